package com.zendavia.cloudtech.activity.control

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

import com.core.network.callback.IView
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.web.webutils.WebViewPool
import com.zendavia.cloudtech.activity.web.webutils.WebActivityHelper
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.Tool
import com.joyark.cloudgames.community.menubar.webutils.BaseWebView

import org.json.JSONObject

import com.zendavia.cloudtech.utils.ActivityTracker

/**
 * Shows a group-control web page in a WebView taken from WebViewPool. launch passes the URL and
 * title as extras, and initView reads them back. initView then attaches the WebView to
 * web_frame_layout, extends the layout under the system bars with bottom-inset padding, and wires
 * a progress bar. Last, loadData resets the cookies and loads the URL. The WebView is created
 * lazily and handed back to the pool in onDestroy, before the superclass teardown. copyToDevice
 * pushes the clipboard text into a page-side JavaScript function.
 */
class GroupControlWebViewActivity : BaseActivity<IPresenter<IView>>(){

    companion object {
        private const val URL = "url"
        private const val TITLE = "group_title"
        const val TAG = "mWebViewActivity"

        @JvmStatic
        fun launch(mContext : Context, url: String, title: String = "") {
            var intent = Intent(mContext, GroupControlWebViewActivity::class.java)
            intent.putExtra(URL, url)
            intent.putExtra(TITLE, title)
            mContext.startActivity(intent)
        }
    }

    private var url: String = ""
    private var mTitle: String = ""

    /**
     * 粘贴到设备
     * */
    private fun copyToDevice(){
        val content = Tool.getClipboardContent()
        // Empty or null clipboard content sends nothing; JSONObject.quote escapes the text into a
        // JavaScript string literal, so quotes or newlines in it cannot break the call.
        if (!TextUtils.isEmpty(content)) {
            mWebView.evaluateJavascript("javascript:sendInputClipper(" + JSONObject.quote(content) + ");", null)
        }
    }

    private fun loadData() {
        // Skips loading once the activity is finishing.
        if (isFinishing) {
            return
        }
        // Cookies are set before loadUrl so that the very first request carries them.
        setCookie()
        mWebView?.loadUrl(url)
    }

    private fun setCookie() {
        CookieSyncManager.createInstance(MyApp.inst.applicationContext)
        // Clears every existing cookie first, so only the three cookies below are present for the
        // host.
        CookieManager.getInstance().removeAllCookie()
        CookieManager.getInstance().removeSessionCookie()
        val cookieManager = CookieManager.getInstance()
        // Lollipop and later use the async removal and flush; older versions fall back to
        // CookieSyncManager.sync.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.removeSessionCookies(null)
            cookieManager.flush()
        } else {
            cookieManager.removeSessionCookie()
            CookieSyncManager.getInstance().sync()
        }
        cookieManager.setAcceptCookie(true)
        val cookie1 = "userInfo=" + SPUtilsUser.getUserInfo() + ";Domain=.cloudhost.example;path=/"
        cookieManager.setCookie("cloudhost.example", cookie1)

        val isControlStop = "isControlStop=" +
                (SPUtilsUser.getUser("CLICK_CLOSE_GROUP_CONTROL", false) as Boolean) + ";Domain=.cloudhost.example;path=/"
        cookieManager.setCookie("cloudhost.example", isControlStop)

        val temp = "inNativeApp=true;Domain=.cloudhost.example;path=/"
        // Marks the page as running inside the native app.
        cookieManager.setCookie("cloudhost.example", temp)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    /**
     * The first access takes a WebView from the pool; initView touches it first, so onDestroy
     * recycles that same instance.
     */
    val mWebView: BaseWebView by lazy {
        WebViewPool.getInstance().getWebView(mContext)
    }

    override fun initView() {
        intent.getStringExtra(URL)?.let {
            url = it
        }
        // url and mTitle are only replaced when the matching extra exists; otherwise they stay
        // empty.
        intent?.let {
            it.getStringExtra(URL)?.let { url = it }
            it.getStringExtra(TITLE)?.let { mTitle = it }
        }
        mWebView?.setBackgroundColor(resources.getColor(R.color.white))
        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        // Any failure while attaching is swallowed, and setup continues without the view in the
        // frame.
        try {
            val mWebViewLayout = findViewById<FrameLayout>(R.id.web_frame_layout)
            mWebViewLayout?.addView(mWebView, params)
        } catch (e: Exception) {
        }

        // 全面屏适配, 布局延伸到状态栏和导航栏下方
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN

        // The layout flags let content draw under the navigation bar, so the frame is padded at
        // the bottom by the system-bar inset to keep the page above it.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<FrameLayout>(R.id.web_frame_layout)) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(0, 0, 0, systemBars.bottom)
            insets
        }

        mWebView?.webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                return super.onConsoleMessage(consoleMessage)
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The bar is hidden once loading reaches 100; at any lower value it is shown with
                // that progress.
                if (newProgress == 100) {
                    val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
                    progressBar.visibility = View.GONE
                } else {
                    val progressBar = findViewById<ProgressBar>(R.id.progress_bar)
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                }
            }
        }
        loadData()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WebActivityHelper.setup(this)
    }

    override fun onDestroy() {
        val webView = mWebView
        // Returns the WebView to the pool before the activity's own teardown runs.
        WebViewPool.getInstance().recycle(webView)
        super.onDestroy()
        ActivityTracker.getInstance().onActivityDestroyed(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            Handler().postDelayed({
            }, 1500)
        }
    }
}
