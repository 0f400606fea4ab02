/*
 * Entry screen: it shows an image chosen by Tool.isHw(), then checks a stored consent flag before
 * going anywhere. Without consent it shows a two-button dialog. Accepting stores consent, calls
 * MyApp.inst.initSdk() and continues; refusing stores false and closes the app screen. With
 * consent, launchActivity initialises SecurityHelper, writes a device identifier if none exists,
 * and after 500 ms opens the main screen when logged in, or the login screen otherwise. The
 * delayed step runs on mainScope, which onDestroy cancels, so no screen opens after this one is
 * destroyed.
 */
package com.zendavia.cloudtech.activity.start

import android.text.TextUtils
import android.view.View
import com.core.network.callback.IView
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.login.LoginActivity
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.widget.dialog.TwoButtonDialog
import kotlinx.android.synthetic.main.activity_splash.*
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import security.SecurityHelper
import util.RandomStringUtil

class SplashActivity : BaseActivity<IPresenter<IView>>() {

    private val mainScope = MainScope()


    /**
     * The dialog is only built on first use, which happens only when consent is missing.
     */
    private val mPrivacyDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        TwoButtonDialog(this)
    }

    /**
     * Fills the placeholders of privacy_content with the two bracketed labels, which are also
     * passed to showDialog as link texts. The resource must hold no more than two placeholders, or
     * format throws.
     */
    private val mPrivacyContentStr by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val privacyContent = mContext.resources.getString(R.string.privacy_content)
        privacyContent.format(
            "《用户协议》",
            "《隐私政策》"
        )
    }
    /**
     * Same as above, but uses the variant resource that is chosen when Tool.isHw() is true.
     */
    private val mHWPrivacyContentStr by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val privacyContent = mContext.resources.getString(R.string.privacy_content_hw)
        privacyContent.format(
            "《用户协议》",
            "《隐私政策》"
        )
    }

    private fun launchActivity() {
        SecurityHelper(
            null,
            "msaoaidsec"
        ).initialize(this)
        // Generate a device identifier once and keep it
        if (TextUtils.isEmpty(PreferenceUtils.getPreference(this, "DEVICE_ONLY_NUMBER", ""))) {
            PreferenceUtils.putPreference(
                this,
                "DEVICE_ONLY_NUMBER",
                RandomStringUtil.randomString(32)
            )
        }
        mainScope.launch {
            // If the activity is destroyed during this wait, the cancelled scope skips the
            // navigation below.
            delay(500L)
            if (SPUtilsUser.isLogin()) {
                MainActivity.launch(this@SplashActivity)
            } else {
                LoginActivity.launch(this@SplashActivity)
            }
            // Finishing after starting the next screen keeps back navigation from returning here.
            finish()
        }
    }

    override fun getLayoutId() = R.layout.activity_splash

    override fun onDestroy() {
        // Cancelled before super.onDestroy so no pending launch outlives the activity.
        mainScope.cancel()
        super.onDestroy()
    }


    override fun initView() {
        if (Tool.isHw()) {
            iv_icon.setImageResource(R.drawable.cloud_bg)
            iv_title.visibility = View.GONE
        } else {
            iv_icon.setImageResource(R.drawable.start)
            iv_title.visibility = View.VISIBLE
        }
        // Ask for privacy consent until the user has agreed
        if (PreferenceUtils.getPreference("sp_key_already_agree_use_app", false) == false) {
            // This one listener handles both buttons, not only the right one.
            mPrivacyDialog.setOnRightClickListener(object : TwoButtonDialog.OnDialogClickListener {
                override fun onLeftClick() {
                    // False is stored explicitly, so the dialog appears again next time. The
                    // screen then closes without navigating.
                    PreferenceUtils.putPreference("sp_key_already_agree_use_app", false)
                    mPrivacyDialog.dismiss()
                    finish()
                }

                override fun onRightClick() {
                    // Consent is saved before the SDK starts and before navigation.
                    PreferenceUtils.putPreference("sp_key_already_agree_use_app", true)
                    MyApp.inst.initSdk()
                    mPrivacyDialog.dismiss()
                    launchActivity()
                }
            })
            // Title and button texts are empty. The last two arguments match the labels formatted
            // into the content.
            mPrivacyDialog.showDialog(
                "",
                if (Tool.isHw()) mHWPrivacyContentStr else mPrivacyContentStr,
                "",
                "",
                "《用户协议》",
                "《隐私政策》"
            )
        } else {
            launchActivity()
        }
    }
}
