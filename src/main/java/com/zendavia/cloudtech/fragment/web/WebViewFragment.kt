/*
 * Hosts a help page in a WebView and sends its link clicks to other apps. initView sets up the
 * WebView before loading the page, turning on JavaScript, DOM storage and cookies, and installs
 * MyWebViewClient. That client chooses by URL scheme whether to load the link in place or pass it
 * to an ACTION_VIEW intent and then reload the help page.
 */
package com.zendavia.cloudtech.fragment.web

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import com.core.network.callback.IView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.net.IPresenter
import com.zendavia.cloudtech.utils.ActivityTracker
import com.zendavia.cloudtech.utils.Tool
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.fragment_web.*

class WebViewFragment : BaseFragment<IPresenter<IView>>() {

    override fun initView() {
        // Settings and the client must be in place before loadUrl, so that the first page and its
        // links use them.
        initWebView()
        webview.loadUrl("https://help.example/h5/service.html")
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_web
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_191a22)
            .init()
    }

    private fun initWebView() {
        webview.settings.javaScriptEnabled = true
        webview.settings.javaScriptCanOpenWindowsAutomatically = true
        // 允许cookie
        CookieManager.getInstance().setAcceptCookie(true)
        // The third-party cookie setting only exists from API 21, so it is guarded by this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webview, true)
        }
        // 页面使用 DOM storage
        webview.settings.domStorageEnabled = true
        // setVerticalScrollbarOverlay 只有在页面存在滚动条的时候，该方法才会起作用。
        webview.setVerticalScrollbarOverlay(true)
        webview.webViewClient = MyWebViewClient()
        // 使用该方法设置webView拥有调试功能限制
        WebView.setWebContentsDebuggingEnabled(false)

    }

    /**
     * 此处专用于处理app内跳转其他app的链接
     */
    class MyWebViewClient: WebViewClient() {
        /**
         * Page that is loaded again after a link goes to another app, so the WebView shows the
         * help page instead of the clicked link.
         */
        var mUrl: String = "https://help.example/h5/service.html"
        /**
         * Captured once, when the client is built in initWebView, so every intent is started from
         * the activity that was current at that time.
         */
        val curActivity: Activity = ActivityTracker.getInstance().curActivity

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // A URL without a scheme returns false, so the WebView loads it itself.
            val scheme = Uri.parse(url).scheme ?: return false
            return when (scheme) {
                "http", "https" -> {
                    // 此为qq分享客服链接专用处理
                    if (Tool.isInstallApp("com.tencent.mobileqq")) {
                        view.loadUrl(url) // 如果手机安装了QQ则可正常加载
                    } else {
                        // 使用内置系统浏览器打开分享链接
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)//为新的 Activity 设置任务栈
                        intent.type = "*/*" //设置 Intent 要检索的数据类型
                        intent.data = Uri.parse(url) //设置 Intent 要检索的数据的 URI
                        curActivity.startActivity(intent)
                        view.loadUrl(mUrl)
                    }
                    true
                }
                // 此处是打开QQ客服的链接
                "mqqwpa" -> {
                    if (url.startsWith("mqqwpa://") && Tool.isInstallApp("com.tencent.mobileqq")) {
                        curActivity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                        view.loadUrl(mUrl)
                    }
                    true
                }
                else -> {
                    // 使用内置系统浏览器打开分享链接
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)//为新的 Activity 设置任务栈
                    intent.type = "*/*" //设置 Intent 要检索的数据类型
                    intent.data = Uri.parse(url) //设置 Intent 要检索的数据的 URI
                    // If no app handles the link, the error is ignored and the help page is still
                    // reloaded.
                    try {
                        curActivity.startActivity(intent)
                    } catch (e: ActivityNotFoundException) {
                        // 没有可处理该链接的应用
                    }
                    view.loadUrl(mUrl)
                    true
                }
            }
        }
    }
}
