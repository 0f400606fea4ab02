/*
 * Drives the password-reset screen: the user enters a phone number, passes a sliding check, gets
 * an SMS code, then submits a new password with that code. Requesting a code is a chain: the
 * button checks the phone and opens the slide dialog, a passed slide makes the presenter fetch a
 * slide token, the token returns through yzmSlideCode and goes out with the SMS request, and
 * success starts a 60-second countdown on the button. Submitting checks the fields here, calls
 * resetPwd, and closes the screen only when callBackStatus reports 200.
 */
package com.zendavia.cloudtech.activity.resetpwd

import android.content.Context
import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod

import androidx.core.content.ContextCompat

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.dialog.SlidingVerificationDialog

import kotlinx.android.synthetic.main.activity_reset_pwd.*

import com.gyf.immersionbar.ImmersionBar

import toast.ToastUtils

class ResetPwdActivity : BaseActivity<ResetPwdPresenter>(), IResetPwdView {
    private var countDownTimer: CountDownTimer? = null
    /**
     * Holds the time left and is updated on every tick. It goes back to 60000 only in onFinish, so
     * a timer restarted before it finishes resumes from the time left rather than a full minute.
     */
    private var timeLeftInMillis: Long = 60000 // 60秒

    private var isPwdShow = false
    companion object {
        fun launch(context: Context) {
            val intent = Intent(context, ResetPwdActivity::class.java)
            context.startActivity(intent)
        }
    }
    private val mSlidingVerificationDialog : SlidingVerificationDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        SlidingVerificationDialog(this)
    }
    // 开始倒计时
    private fun startTimer() {
        // Cancels any running timer first, so a new timer does not run alongside an old one on the
        // same button.
        countDownTimer?.cancel()
        countDownTimer = object : CountDownTimer(timeLeftInMillis, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timeLeftInMillis = millisUntilFinished
                updateCountdownText()
            }

            override fun onFinish() {
                timeLeftInMillis = 60000 // 重置为60秒
                bt_validate_code.text = "重新发送"
                bt_validate_code.setTextColor(ContextCompat.getColor(this@ResetPwdActivity, R.color.blue_785))
            }
        }.start()
    }

    // 更新倒计时显示
    private fun updateCountdownText() {
        // Integer division truncates, e.g. 59600 ms shows 59.
        val secondsRemaining = (timeLeftInMillis / 1000).toInt()
        bt_validate_code.text = "(${secondsRemaining}秒后) 重新发送"

    }

    override fun callBackStatus(status: Int, msg: String) {
        // Only status 200 closes the screen; msg is ignored and any other status gets the fixed
        // failure text.
        if (status == 200) {
            ToastUtils.d(getString(R.string.reset_pwd_success))
            finish()
        } else {
            ToastUtils.d(getString(R.string.reset_pwd_failed))
        }
    }
    override fun getLayoutId(): Int {
        return R.layout.activity_reset_pwd
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.black)
            .init()
    }

    /**
     * Returns true when the phone is rejected, after showing a toast, so callers stop on true.
     * Passing false skips the empty-number message, but an empty entry still fails the length
     * check. That check counts the untrimmed text, so a 10-character entry is rejected while
     * spaces count toward the 11.
     */
    private fun verifyPhone(isEmpty: Boolean = true): Boolean {
        if (isEmpty) {
            val phone = et_phone_num.text.toString()
            if (TextUtils.isEmpty(phone)) {
                showToast("请输入手机号")
                return true
            }
        }
        if (et_phone_num.text.toString().length < 11) {
            showToast("请确定手机号是否正确")
            return true
        }
        return false
    }
    override fun initView() {
        initImmersionBar()
        title_bar.setTitle(getString(R.string.reset_pwd))
        title_bar.setOnBackClickListener {
            finish()
        }
        bt_validate_code.onClick {
            if(verifyPhone()) return@onClick
            mSlidingVerificationDialog.show(supportFragmentManager, "reset_pwd_slide")

        }
        tv_ensure.onClick {
            val phone = et_phone_num.text.trim().toString()
            val password = et_pwd.text.trim().toString()
            val verifyCode = et_validate_code.text.trim().toString()
            if(verifyPhone()) return@onClick

            if (TextUtils.isEmpty(password)) {
                ToastUtils.d(getString(R.string.hint_forget_input_pwd))
                return@onClick
            }
            if (TextUtils.isEmpty(verifyCode)) {
                ToastUtils.d(getString(R.string.hint_forget_input_verify_code))
                return@onClick
            }
            // Only trimmed values reach the presenter, and its answer comes back through
            // callBackStatus.
            mPresenter?.resetPwd(phone, password, verifyCode)

        }
        ll_show.onClick {
            if (!isPwdShow) {
                // A null transformation shows the password as plain text; the flag flips after
                // each tap, so the next tap reverses it.
                et_pwd.transformationMethod = null
                iv_show.setImageResource(R.mipmap.eye_open)
            } else {
                et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_show.setImageResource(R.mipmap.eye_close)
            }
            isPwdShow = !isPwdShow
        }

        mSlidingVerificationDialog.setOnSlidingListener(object : SlidingVerificationDialog.OnSlidingListener {
            override fun onSlide(status: Int) {
                // Only a slide status of 200 continues toward sending the SMS; other statuses end
                // the chain here.
                if (status == 200) {
                    mPresenter?.slideVer(et_phone_num.text.toString())
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops pending ticks and onFinish from updating the button after the screen is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
        }
    }
    override fun sendVerifyCodeSuccess() {
        bt_validate_code.setTextColor(ContextCompat.getColor(this, R.color.gray_999))
        startTimer()
    }

    /**
     * The slide token is sent as the SMS request's code, with the phone text as it stands now.
     */
    override fun yzmSlideCode(code: String) {
        val phone = et_phone_num.text.toString()
        mPresenter?.sendSms(phone, code)
    }

}
