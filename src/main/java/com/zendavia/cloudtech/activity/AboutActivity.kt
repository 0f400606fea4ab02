/*
 * Shows the about screen: a title bar whose back button closes the activity, the app version, and
 * an agreement text. The agreement wording and its linked titles come from one of two string sets,
 * picked by Tool.isHw(). The same flag also picks the logo image and whether the app-name image is
 * shown. Two tap counters reveal hidden values: three logo taps write the partner id into
 * tv_flavor, and two version taps write the stored oaid into tv_oaid. Each counter returns to zero
 * once its value appears.
 */
package com.zendavia.cloudtech.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.core.network.callback.IView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.PartnerManager
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension
import com.zendavia.cloudtech.utils.ViewExtension.formatTextColorAndClickListener
import com.zendavia.cloudtech.widget.AppTitleBar
import com.zendavia.cloudtech.widget.RoundImageView
import com.gyf.immersionbar.ImmersionBar

/**
 * 关于我们
 */
class AboutActivity : BaseActivity<IPresenter<IView>>() {

    /**
     * Counts logo taps only; version taps use their own counter. Nothing resets it over time.
     */
    var count: Int = 0
    /**
     * Counts taps on the version text. It goes back to zero each time the oaid is shown, so the
     * second, fourth and later even-numbered taps refresh it.
     */
    private var versionCount: Int = 0
    //hw 渠道协议
    private val mSlyStr by lazy {
        "《远帆终端用户协议》《远帆终端隐私政策》\n\n" +
            "《远帆终端免责声明》"
    }

    //默认协议
    private val mtextStr by lazy {
        "《星桥终端用户协议》《星桥终端隐私政策》\n\n" +
                "《星桥终端免责声明》"
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    /**
     * Makes the status bar transparent with dark icons and lets content extend under it, since
     * fitsSystemWindows is false.
     */
    override fun initImmersionBar() {
        //设置共同沉浸式样式
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.transparent)
            .init()
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        initImmersionBar()

        findViewById<AppTitleBar>(R.id.about_titlebar).setTitle("关于我们")
        findViewById<AppTitleBar>(R.id.about_titlebar).setOnBackClickListener { finish() }
        //版本号
        findViewById<TextView>(R.id.about_tv_version).text = "version:${with(ViewExtension) { getVersionName() }}"

        val hw = Tool.isHw()
        // Each title passed after the full text is a substring of the chosen text, so hw picks a
        // whole matching set, for example all three 远帆 titles together with mSlyStr.
        findViewById<TextView>(R.id.about_tv_agreement).formatTextColorAndClickListener(
            this,
            if (hw) mSlyStr else mtextStr, false,
            if (hw) "《远帆终端用户协议》" else "《星桥终端用户协议》",
            if (hw) "《远帆终端隐私政策》" else "《星桥终端隐私政策》",
            if (hw) "《远帆终端免责声明》" else "《星桥终端免责声明》")

        //连续点击 logo 显示渠道号
        findViewById<RoundImageView>(R.id.about_iv_logo).setOnClickListener {
            // Three logo taps are needed. The count resets only
            // after the channel number is shown.
            count++
            if (count >= 3) {
                findViewById<TextView>(R.id.tv_flavor).text = "渠道号：${PartnerManager.getPartnerId()}"
                count = 0
            }
        }

        //连续点击版本号显示 oaid
        findViewById<TextView>(R.id.about_tv_version).setOnClickListener {
            // The threshold here is two version taps; logo taps do not count toward it.
            versionCount++
            if (versionCount >= 2) {
                findViewById<TextView>(R.id.tv_oaid).text = SPUtilsUser.getOaid()
                versionCount = 0
            }
        }

        // GONE also frees the app-name image's layout space rather than only hiding it.
        if (Tool.isHw()) {
            findViewById<RoundImageView>(R.id.about_iv_logo).setImageResource(R.mipmap.bg_huawei)
            findViewById<ImageView>(R.id.about_iv_appname).visibility = View.GONE
        } else {
            findViewById<RoundImageView>(R.id.about_iv_logo).setImageResource(R.mipmap.bg_launcher)
            findViewById<ImageView>(R.id.about_iv_appname).visibility = View.VISIBLE
        }


    }

}
