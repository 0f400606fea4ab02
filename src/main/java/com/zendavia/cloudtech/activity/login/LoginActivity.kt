/*
 * Runs the login screen, which offers SMS-code login and password login, and switches between them
 * with mType (1 means SMS, 0 means password). In SMS mode, the send-code button opens a sliding
 * dialog. Reaching progress 200 there asks the presenter for slide verification, yzmSlideCode
 * sends the SMS, and sendVerifyCodeSuccess starts the 60-second countdown run by mHandlerS. In
 * password mode, the inline seek bar must be dragged to its end with an 11-character phone number.
 * That calls slideSendCode, and callBackSlideCode stores mSlideCode, which bt_login requires. A
 * successful login saves the user fields, opens MainActivity and finishes this screen.
 */
package com.zendavia.cloudtech.activity.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.SeekBar

import androidx.core.content.ContextCompat

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.activity.resetpwd.ResetPwdActivity
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.CheckVersionResponse
import com.zendavia.cloudtech.bean.LoginBean
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.AppVersionUtils
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.formatTextColorAndClickListener
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.dialog.SlidingVerificationDialog
import com.zendavia.cloudtech.widget.dialog.UpdateAppDialog

import kotlinx.android.synthetic.main.activity_login.*

import util.JsonUtils
import toast.ToastUtils

class LoginActivity : BaseActivity<LoginPresenter>(), ILoginView {

    /**
     * Seconds left on the send-code countdown; setSendCode sets it to 60 and mHandlerS counts it
     * down.
     */
    private var curTime = 0
    private var isPwdShow = false//密码默认为隐藏
    private var mType = 1//1.短信方式登录  0.密码方式登录
    /**
     * Empty means the password-mode slide has not been verified; bt_login refuses password login
     * until callBackSlideCode fills it, and resetSlide empties it again.
     */
    private var mSlideCode: String = ""//滑动验证成功的code值
    private val mSlidingVerificationDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SlidingVerificationDialog(this)
    }
    private val mPrivacyContentStr by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        String.format("登录注册即代表我已阅读并同意%s、%s和%s", "《用户协议》", "《隐私政策》", "《甲方科技平台免责声明》")
    }
    private val mSlyPrivacyContentStr by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        String.format("登录注册即代表我已阅读并同意%s、%s和%s", "《用户协议》", "《隐私政策》", "《乙方科技免责声明》")
    }
    private val INTERVAL = 1
    /**
     * Each INTERVAL message shows curTime, reschedules itself one second later and then
     * decrements. Starting from 60, the button shows 60s down to 0s, which is 61 ticks. When
     * curTime reaches -1, setSendCode(false) re-enables the button.
     */
    var mHandlerS: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == INTERVAL) {
                if (curTime >= 0) {
                    bt_validate_code.setText("" + curTime + "s")
                    sendEmptyMessageDelayed(INTERVAL, 1000)
                    curTime--
                } else {
                    setSendCode(false)
                }
            }
        }
    }

    companion object {
        fun launch(context: Context?) {
            val intent = Intent(context, LoginActivity::class.java)
            // CLEAR_TASK together with NEW_TASK removes every activity in the existing task, so
            // this screen becomes the root. When context is null, the safe call skips
            // startActivity and nothing is launched.
            intent.flags =
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK//清空任务栈
            context?.startActivity(intent)
        }

        const val TAG = "LoginActivity"
    }

    override fun getLayoutId() = R.layout.activity_login

    private fun initListener() {
        if (Tool.isHw()) {
            tv_title.text = getString(R.string.sly_app_name)//另一品牌包时显示对应的应用名
        } else {
            tv_title.text = getString(R.string.app_name)
        }
        //发送验证码
        bt_validate_code.onClick {
            // verifyPhone returns true for an invalid number, so a true result stops the click
            // before the dialog opens.
            if (verifyPhone()) return@onClick
            mSlidingVerificationDialog.show(supportFragmentManager, "sliding")
        }
        //登录
        bt_login.onClick {
            // Passing false skips the separate empty check, but an empty field still fails the
            // length check and shows the "check the number" toast instead.
            if (verifyPhone(false)) return@onClick
            if (!login_cb_privacy.isChecked) {
                showToast("请先勾选协议！")
                return@onClick
            }
            if (mType == 1) {//验证码方式登录
                mPresenter?.verifyLogin(et_phone_num.text.toString(), et_validate_code.text.toString())
            } else {//密码方式登录
                val pwd = et_pwd.text.toString().trim()
                val mPhone = et_phone_num.text.toString().trim()
                if (TextUtils.isEmpty(pwd)) {
                    ToastUtils.show(getString(R.string.tip_enter_pwd))
                    return@onClick
                }
                if (TextUtils.isEmpty(mSlideCode)) {
                    ToastUtils.show(getString(R.string.please_slide_qualify))
                    return@onClick
                }
                mPresenter?.pwdLogin(mPhone, mSlideCode, pwd)
            }
        }
        //切换登录方式
        tv_switch.onClick {
            // Toggles between the two modes; only the visible input row, the reset-password link
            // and the switch label change, while typed text and mSlideCode are kept.
            when (mType) {
                1 -> {//短信方式登录
                    mType = 0
                    ll_pwd.visibility = View.VISIBLE
                    ll_validate_code.visibility = View.GONE
                    tv_reset_pwd.visibility = View.VISIBLE
                    tv_switch.text = getString(R.string.sms_login)
                }

                0 -> { //密码方式登录
                    mType = 1
                    ll_pwd.visibility = View.GONE
                    ll_validate_code.visibility = View.VISIBLE
                    tv_reset_pwd.visibility = View.GONE
                    tv_switch.text = getString(R.string.pwd_login)
                }
            }
        }
        //显示密码
        ll_show.onClick {
            //选择状态 显示明文--设置为可见的密码 和原来的状态相反
            if (!isPwdShow) {
                // A null transformation method makes the EditText show plain text; restoring
                // PasswordTransformationMethod masks it again.
                et_pwd.transformationMethod = null
                iv_show.setImageResource(R.drawable.icon_pwd_show)
            } else {
                //选择状态 显示密码--设置为隐藏的密码
                et_pwd.transformationMethod = PasswordTransformationMethod.getInstance()
                iv_show.setImageResource(R.drawable.icon_pwd_hide)
            }
            //选择状态 更新记录状态
            isPwdShow = !isPwdShow
        }
        //忘记密码
        tv_reset_pwd.onClick {
            ResetPwdActivity.launch(this@LoginActivity)
        }
        mSlidingVerificationDialog.setOnSlidingListener(object : SlidingVerificationDialog.OnSlidingListener {
            override fun onSlide(progress: Int) {
                // The dialog reports its progress here; only the exact value 200 triggers slide
                // verification for the current phone field.
                if (progress == 200) {
                    mPresenter?.slideVer(et_phone_num.text.toString())
                }
            }
        })
        //滑动进度条
        slide()
    }

    /**
     * 重置滑动状态
     */
    private fun resetSlide() {
        // Puts the seek bar back into its initial draggable state so the user can slide again
        // after a failure or an invalid number.
        mSlideCode = ""//清空滑动的ver值
        sb_progress.thumb = ContextCompat.getDrawable(this, R.drawable.icon_nor_slide)
        sb_progress.thumbOffset = (0)
        sb_progress.progress = (0)
        sb_progress.isEnabled = true
        tv_des.text = getString(R.string.touch_drag)
        tv_des.setTextColor(ContextCompat.getColor(this, R.color.h2))
    }

    /*
         设置发送验证码按钮状态
         true为正在倒计时中，发送验证码按钮不可点击
         false为倒计时完成
          */
    private fun setSendCode(z: Boolean) {
        // curTime is reset on both branches, so a later countdown always starts again from 60.
        curTime = 60//倒计时秒数
        if (z) {
            //正在倒计时中，发送验证码按钮不可点击
            mHandlerS?.sendEmptyMessage(INTERVAL)
            bt_validate_code.setTextColor(resources.getColor(R.color.c4))
            bt_validate_code.setClickable(false)
            bt_validate_code.setEnabled(false)
        } else {
            //倒计时完成
            bt_validate_code.setTextColor(resources.getColor(R.color.b7))
            bt_validate_code.setText("重新发送")
            bt_validate_code.setClickable(true)
            bt_validate_code.setEnabled(true)
        }
    }

    /**
     * 滑动验证
     */
    private fun slide() {
        sb_progress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val mPhone = et_phone_num.text.toString().trim()
                // Only recolours the hint while the thumb sits at the end with a short or empty
                // number; resetting the bar is left to onStopTrackingTouch.
                if (sb_progress.progress >= sb_progress.max
                    && (TextUtils.isEmpty(mPhone) || mPhone.length < 11)
                ) {
                    tv_des.text = getString(R.string.unqualified)
                    tv_des.setTextColor(ContextCompat.getColor(this@LoginActivity, R.color.t11))
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // The slide counts only when the thumb is released at max; any release short of it
                // snaps the bar back to 0, so partial drags never send anything.
                if (sb_progress.progress >= sb_progress.max) {
                    val mPhone = et_phone_num.text.toString().trim()
                    // Only the trimmed length is checked, not the characters, so any 11 or more
                    // characters pass.
                    if (TextUtils.isEmpty(mPhone) || mPhone.length < 11) {//输入的手机号不合法，重置滑动状态
                        resetSlide()
                    } else {
                        sb_progress.thumb = (ContextCompat.getDrawable(
                            this@LoginActivity, R.drawable.icon_slide_success
                        ))
                        // Moves the thumb offset by its own width and pins progress at max, so the
                        // success icon stays at the right edge.
                        sb_progress.thumbOffset =
                            sb_progress.thumb.intrinsicWidth
                        sb_progress.progress = (sb_progress.max)
                        tv_des.text = getString(R.string.qualified)
                        tv_des.setTextColor(
                            ContextCompat.getColor(this@LoginActivity, R.color.t11)
                        )
                        //发送滑动验证成功的手机号
                        mPresenter?.slideSendCode(et_phone_num.text.toString().trim())
                    }
                } else {
                    sb_progress.progress = (0)
                }
            }
        })
    }

    /**
     * 验证输入的手机号是否正确
     * @param pwdLogin 为true时先校验手机号是否为空
     * @return true手机号不正确
     *         false手机号正确
     */
    private fun verifyPhone(pwdLogin: Boolean = true): Boolean {
        // The default true is used by the send-code button and adds the empty-field toast. For
        // example, a 10-character number such as "1380013800" fails the length check, and the
        // method returns true.
        if (pwdLogin) {
            if (TextUtils.isEmpty(et_phone_num.text.toString())) {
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
        // Listeners are attached before the presenter calls below, so the views can already react
        // when callbacks arrive.
        initListener()
        //是否为另一品牌包
        val isHw = Tool.isHw()
        // The agreement text and the third clickable title both depend on Tool.isHw(), and the
        // title must match a phrase inside the chosen string.
        login_tv_privacy_content.formatTextColorAndClickListener(
            this, if (isHw) mSlyPrivacyContentStr else mPrivacyContentStr, true, "《用户协议》", "《隐私政策》",
            if (isHw) "《乙方科技免责声明》" else "《甲方科技平台免责声明》"
        )
        //上报安装时的oaid
        mPresenter?.setInstallOaid()
        //检测app版本更新
        mPresenter?.checkUpdate()
    }

    /**
     * 发送短信验证码成功回调
     */
    override fun sendVerifyCodeSuccess() {
        setSendCode(true)
    }

    //滑动验证回调
    override fun callBackSlideCode(slideCode: String?) {
        // A null code means slide verification failed, so the bar is reset for another attempt.
        if (slideCode != null) {
            mSlideCode = slideCode
        } else {
            resetSlide()
            ToastUtils.show(getString(R.string.str_verification_failed))
        }
    }

    //登录成功回调
    override fun getCloudToken(token: LoginBean) {
        //保存用户信息
        SPUtilsUser.putUser("userInfo", JsonUtils.toJson(token))
        // The whole LoginBean is stored as JSON under "userInfo", and the individual fields are
        // also stored under their own keys.
        SPUtilsUser.putUser("token", token.token)
        SPUtilsUser.putUser("phone", token.phone)
        SPUtilsUser.putUser("uname", token.username)
        SPUtilsUser.putUser("wss_token", token.wss_token)
        //登录完成后上报oaid
        mPresenter?.setLoginOaid()
        MainActivity.launch(this)
        // finish removes the login screen, so back navigation from MainActivity does not return
        // here.
        finish()
    }

    override fun callBackError(code: Int, msg: String) {
        // Codes 0 and 1 both reset the slide state, so a fresh slide is needed. Code 0 shows a
        // generic failure message and code 1 shows the server message. Any other code only shows
        // the message and keeps mSlideCode.
        when (code) {
            0 -> {//验证失败
                resetSlide()
                ToastUtils.show(getString(R.string.str_verification_failed))
            }

            1 -> {
                resetSlide()
                ToastUtils.show(msg)
            }

            else -> ToastUtils.show(msg)
        }
    }

    //滑动验证成功回调
    override fun yzmSlideCode(slideCode: String?) {
        //滑动验证成功之后执行发送验证码操作
        val mPhone = et_phone_num.text.toString()
        mPresenter?.sendSms(mPhone, slideCode!!)
    }

    override fun checkUpdate(data: CheckVersionResponse) {
        // Both version and upversion must be non-empty before any comparison is made; otherwise no
        // dialog appears.
        if (!TextUtils.isEmpty(data.version) && !TextUtils.isEmpty(data.upversion)) {
            val mVersionName =
                AppVersionUtils.getVersionName(mContext, mContext.packageName)
            // Each dot-separated part is compared as a whole number from left to right, and a
            // missing part counts as 0. A version part that is not a digit makes parseInt throw
            // NumberFormatException.
            if (AppVersionUtils.compareVersion(mVersionName, data.version) < 0) {
                val activity = mContext as Activity
                // Showing a dialog on an activity that is finishing would fail, so in that case
                // the update prompt is skipped.
                if (!activity.isFinishing) {
                    val mUpdateDialog = UpdateAppDialog(mContext)
                    mUpdateDialog.setUpdateInfo(data)
                    mUpdateDialog.show()
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        if (mHandlerS != null) {
            // Removing the pending INTERVAL message ends the self-rescheduling countdown, so no
            // tick touches the views after destroy.
            mHandlerS?.removeMessages(INTERVAL)
            mHandlerS = null
        }
    }
}
