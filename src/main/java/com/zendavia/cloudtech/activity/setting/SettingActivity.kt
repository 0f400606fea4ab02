/*
 * Settings screen: it styles the status bar, makes the title bar's back button close the screen,
 * and opens the password-change and phone-update screens. It also shows the two boolean
 * preferences "IPAD_STATUS" and "LD_DIS_CONNECT" as the selected state of two toggle images. Each
 * toggle flips its state on click and writes the new value back under the same key, so the view
 * and the stored value stay in step.
 */
package com.zendavia.cloudtech.activity.setting

import android.content.Context
import android.content.Intent
import com.core.network.callback.IView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.alterpwd.AlterPwdActivity
import com.zendavia.cloudtech.activity.updatephone.UpdatePhoneActivity
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.AppTitleBar
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_setting.*

class SettingActivity : BaseActivity<IPresenter<IView>>() {


    // The layout is not fitted to the system windows. The status bar uses dark text on the main
    // background colour.
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_main_bg)
            .init()
    }


    override fun initView() {
        // The status bar is styled first, before the views are set up.
        initImmersionBar()
        title_bar.setTitle(getString(R.string.setting))
        title_bar.setOnBackClickListener {
            finish()
        }
        // A missing key reads as false, so on first use the switch starts off.
        iv_pad_switch.isSelected = PreferenceUtils.getPreference("IPAD_STATUS", false)
        iv_pad_switch.onClick {
            // The view is flipped first and then the flipped state is stored. For example, false
            // becomes selected true, and true is written.
            iv_pad_switch.isSelected = !iv_pad_switch.isSelected
            PreferenceUtils.putPreference("IPAD_STATUS", iv_pad_switch.isSelected)
        }
        // Same read-flip-store pattern as the pad switch, under its own key.
        iv_show_shop.isSelected = PreferenceUtils.getPreference("LD_DIS_CONNECT", false)
        iv_show_shop.onClick {
            iv_show_shop.isSelected = !iv_show_shop.isSelected
            PreferenceUtils.putPreference("LD_DIS_CONNECT", iv_show_shop.isSelected)
        }
        ll_alter_pwd.onClick {
            AlterPwdActivity.launch(this)
        }
        ll_update_phone.onClick {
            UpdatePhoneActivity.launch(this)
        }
    }

    override fun getLayoutId() = R.layout.activity_setting

    companion object {
        /**
         * Starts the screen with a plain Intent that carries no extras or flags.
         */
        fun launch(context: Context) {
            context.startActivity(Intent(context, SettingActivity::class.java))
        }
    }
}
