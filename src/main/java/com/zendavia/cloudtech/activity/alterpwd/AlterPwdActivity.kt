/*
 * Screen for changing the logged-in user's password with an SMS code that is gated by a slide
 * check. Tapping the code button opens the sliding dialog, and a passing slide makes the
 * presenter's slideVer fetch a token. That token comes back through yzmSlideCode and is sent with
 * sendSms. A successful send arrives as callBackCodeSuccess and locks the button for 60 seconds.
 * Confirm validates the fields and calls alterPwd, and a 200 result clears the stored session and
 * opens login.
 */
package com.zendavia.cloudtech.activity.alterpwd

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import androidx.core.content.ContextCompat
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.login.LoginActivity
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.dialog.SlidingVerificationDialog
import kotlinx.android.synthetic.main.activity_alter_pwd.*
import io.reactivex.disposables.Disposable
import com.gyf.immersionbar.ImmersionBar
import toast.ToastUtils

class AlterPwdActivity : BaseActivity<AlterPwdPresenter>(), IAlterPwdView {
    /**
     * These flags track whether each password field currently shows plain text; each eye toggle
     * flips its own flag after swapping the transformation.
     */
    private var isPwdAgainShow = false
    private var isPwdShow = false

    //验证码倒计时
    private var countdownDisposable: Disposable? = null

    //滑动验证dialog
    private val mSlidingVerificationDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Built lazily on first use, after the activity exists, and reused for every slide
        // attempt.
        SlidingVerificationDialog(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_alter_pwd
    }

    companion object {
        fun launch(context: Context) {
            context.startActivity(Intent(context, AlterPwdActivity::class.java))
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(false).statusBarColor(R.color.white).init()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so its callbacks no longer update the views of a destroyed activity.
        countdownDisposable?.dispose()
        ToastUtils.cancel()
    }

    private fun ensure() {
        val pwd = et_new_pwd.text.toString().trim()
        val pwdAgain = et_new_pwd_again.text.toString().trim()
        val code = et_validate_code.text.toString().trim()

        // Checks run in order and stop at the first failure: empty passwords, then a mismatch,
        // then an empty code. For example, "abc" and "abd" report the mismatch even when the code
        // is blank. Input is trimmed first, so a field holding only spaces counts as empty.
        if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(pwdAgain)) {
            ToastUtils.d(getString(R.string.pwd_not_empty))
            return
        }

        if (pwd != pwdAgain) {
            ToastUtils.d(getString(R.string.pwd_not_same))
            return
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtils.d(getString(R.string.code_not_empty))
            return
        }

        mPresenter?.alterPwd(pwd, pwdAgain, code)
    }

    @SuppressLint("SetTextI18n")
    private fun startCountdown() {
        // Each tick shows its value with an "s" suffix, such as "45s", and disables the button;
        // the final callback restores the resend text and colour and enables it again.
        countdownDisposable = Tool.startCountdown(60, {
            bt_validate_code.text = "${it}s"
            bt_validate_code.setTextColor(ContextCompat.getColor(this, R.color.hui_ac3b4b8))
            bt_validate_code.isClickable = false
            bt_validate_code.isEnabled = false
        }, {
            bt_validate_code.text = "重新发送"
            bt_validate_code.setTextColor(ContextCompat.getColor(this, R.color.lv_000000))
            bt_validate_code.isClickable = true
            bt_validate_code.isEnabled = true
        })
    }

    override fun callBackCodeSuccess() {
        startCountdown()
    }

    /**
     * 状态回调
     */
    override fun callBackStatus(code: Int, msg: String) {
        // The presenter passes 200 only for a successful change; any other code shows the server
        // message or the fallback message.
        if (code == 200) {
            ToastUtils.d(getString(R.string.alter_success))
            logOut()
        } else {
            ToastUtils.d(msg)
        }
    }


    override fun yzmSlideCode(code: String) {
        // Reached after slideVer succeeds; the token from the slide check is sent with the stored
        // phone number to request the SMS.
        val userPhone = SPUtilsUser.getUserPhone()
        mPresenter?.sendSms(userPhone, code)
    }

    override fun initView() {
        initImmersionBar()

        title_bar.setTitle(getString(R.string.alter_pwd_title))
        title_bar.setOnBackClickListener { finish() }

        bt_validate_code.onClick {
            mSlidingVerificationDialog.show(supportFragmentManager, "alter_pwd_slide")
        }

        tv_ensure.onClick { ensure() }

        ll_show_new_pwd.onClick {
            if (!isPwdShow) {
                // A null transformation shows the text in clear, and the password transformation
                // masks it again.
                et_new_pwd.transformationMethod = null
                iv_show_new_pwd.setImageResource(R.drawable.icon_eye_open)
            } else {
                et_new_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_show_new_pwd.setImageResource(R.drawable.icon_eye_close)
            }
            isPwdShow = !isPwdShow
        }

        ll_show.onClick {
            if (!isPwdAgainShow) {
                et_new_pwd_again.transformationMethod = null
                iv_show.setImageResource(R.drawable.icon_eye_open)
            } else {
                et_new_pwd_again.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_show.setImageResource(R.drawable.icon_eye_close)
            }
            isPwdAgainShow = !isPwdAgainShow
        }

        mSlidingVerificationDialog.setOnSlidingListener(object : SlidingVerificationDialog.OnSlidingListener {
            override fun onSlide(i: Int) {
                // Only a 200 from the dialog starts verification with the server; other values are
                // ignored.
                if (i == 200) {
                    val userPhone = SPUtilsUser.getUserPhone()
                    mPresenter?.slideVer(userPhone)
                }
            }
        })

    }

    private fun logOut() {
        // Clears cached app data and the stored user and group info before opening login, so the
        // next session starts from the login screen.
        val mAppDataManager = AppDataManager.getInstance()
        mAppDataManager.clearData()
        val mSpUtilsUser = SPUtilsUser
        mSpUtilsUser.clearAllGroupInfo()
        mSpUtilsUser.clearUser()
        LoginActivity.launch(this)
        finish()
    }
}
