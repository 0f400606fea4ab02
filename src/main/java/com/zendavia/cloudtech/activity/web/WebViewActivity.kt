/*
 * Shows a web page in a WebView borrowed from WebViewPool, under a title bar, with the URL and
 * title passed in as Intent extras by launch. onCreate attaches WebActivityHelper. initView reads
 * the extras, picks the status bar style from the title, adds the WebView to the root layout,
 * links page progress to the progress bar, and then calls loadData. loadData wires the back
 * button, replaces the cookies and loads the URL. onDestroy returns the WebView to the pool before
 * the activity is removed from ActivityTracker.
 */
package com.zendavia.cloudtech.activity.web

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar

import com.gyf.immersionbar.BarHide
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.web.webutils.WebActivityHelper
import com.zendavia.cloudtech.activity.web.webutils.WebViewPool
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.widget.AppTitleBar
import com.joyark.cloudgames.community.menubar.webutils.BaseWebView

import com.gyf.immersionbar.ImmersionBar
import com.zendavia.cloudtech.utils.ActivityTracker

class WebViewActivity : BaseActivity<WebPresenter>() {
    private var webFrameLayout: FrameLayout? = null
    private var url = ""
    private var mTitle = ""
    /**
     * The WebView is taken from the pool the first time this is read, using mContext. The same
     * instance goes back to the pool in onDestroy.
     */
    val mWebView: BaseWebView by lazy {
        WebViewPool.getInstance().getWebView(mContext)
    }

    companion object {
        private const val URL = "url"
        private const val TITLE = "group_title"
        const val TAG = "mWebViewActivity"

        @JvmStatic
        fun launch(mContext: Context, url: String, title: String = "") {
            val intent = Intent(mContext, WebViewActivity::class.java)
            intent.putExtra(URL, url)
            intent.putExtra(TITLE, title)
            mContext.startActivity(intent)
        }
    }


    private fun loadData() {
        // Skips all setup, including cookies and page load, when the activity is already
        // finishing.
        if (isFinishing) {
            return
        }
        findViewById<AppTitleBar>(R.id.appTitleBar).setTitle(mTitle)
        val mActivity = this
        findViewById<AppTitleBar>(R.id.appTitleBar).setOnBackClickListener{
            mActivity.finish()
        }
        // Cookies are written before loadUrl so that the first request already carries the
        // userInfo cookie.
        setCookie()
        mWebView?.loadUrl(url)
    }

    private fun setCookie() {
        // CookieSyncManager.getInstance, used on the pre-Lollipop branch, fails unless
        // createInstance has run first.
        CookieSyncManager.createInstance(MyApp.inst.applicationContext)
        CookieManager.getInstance().removeAllCookie()
        CookieManager.getInstance().removeSessionCookie()
        val cookieManager = CookieManager.getInstance()
        // API 21 and later use removeSessionCookies and flush. Older versions fall back to the
        // deprecated removal and CookieSyncManager.sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null)
            cookieManager.flush()
        } else {
            cookieManager.removeSessionCookie()
            CookieSyncManager.getInstance().sync()
        }
        cookieManager.setAcceptCookie(true)
        // The saved user info is placed into the cookie as it is. The leading dot in Domain makes
        // the cookie apply to subdomains as well.
        val cookie = "userInfo=" + SPUtilsUser.getUserInfo() + ";Domain=.webhost.example;path=/"
        cookieManager.setCookie("webhost.example", cookie)
    }

    override fun initView() {
        // On the first run the field is still null, so this does nothing. It only clears children
        // if initView runs again.
        webFrameLayout?.removeAllViews()
        webFrameLayout = findViewById(R.id.webview_root_layout)
        // get url
        val url = intent.getStringExtra(URL)
        if (url != null) {
            this.url = url
        }
        // The extra is read a second time here and overwrites the earlier value. url stays "" when
        // no URL extra was passed.
        if (intent != null) {
            val intentUrl = intent.getStringExtra(URL)
            if (intentUrl != null) {
                this.url = intentUrl
            }
            val title = intent.getStringExtra(TITLE)
            if (title != null)  {
                mTitle = title
            }
        }
        // this title shows the page with the status bar hidden
        if (mTitle == getString(R.string.group_control_title)) {
            // The status bar is hidden with a light font here. The other branch keeps it visible
            // with a dark font.
            ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(false)
                .hideBar(BarHide.FLAG_HIDE_STATUS_BAR)
                .statusBarColor(R.color.theme)
                .init()
        } else {
            ImmersionBar.with(this)
                .fitsSystemWindows(false)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.theme)
                .init()
        }

        mWebView?.setBackgroundColor(resources.getColor(R.color.theme_background))
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        try {
            // addView throws when the WebView already has a parent. That exception is ignored, and
            // setup goes on to set the client and load the page.
            webFrameLayout?.addView(mWebView, params)
        } catch (e: Exception) {
        }
        // This client replaces any chrome client the pooled WebView already had.
        mWebView?.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, progress: Int) {
                // The bar is hidden at 100. Any lower value shows it at that value, so for example
                // 40 shows the bar at 40.
                if (progress == 100) {
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.GONE
                } else {
                    findViewById<ProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                    findViewById<ProgressBar>(R.id.progress_bar).progress = progress
                }
            }

            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }
        }
        loadData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WebActivityHelper.attach(this)
    }

    override fun onDestroy() {
        // Reading mWebView here creates a pooled WebView if none was ever taken, and then recycles
        // it.
        mWebView?.let {
            WebViewPool.getInstance().recycle(it)
        }
        super.onDestroy()
        ActivityTracker.getInstance().remove(this)
    }

    override fun getLayoutId(): Int = R.layout.activity_webview
}
