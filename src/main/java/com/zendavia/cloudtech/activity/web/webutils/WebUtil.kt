/*
 * Applies one fixed WebView setup: JavaScript with the JSInterface bridge, user-agent edits, zoom
 * and overscroll off, DOM storage on, and media playback only after a user gesture. Where a
 * setting is assigned twice, the later value is the one that stays. It also creates the web_cache
 * directory, and getWebViewCachePath returns that same path.
 */
package com.zendavia.cloudtech.activity.web.webutils

import android.content.Context
import android.os.Build
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import com.zendavia.cloudtech.activity.web.webutils.http.CacheUtils
import java.io.File

object WebUtil {
    fun defaultSettings(context: Context, webView: WebView) {
        val ws = webView.settings
        //去掉.wv标示
        ws.userAgentString = ws.userAgentString.replace("; wv", "")
        // webkit内核的插件
        ws.pluginState = WebSettings.PluginState.ON
        // 支持js
        ws.javaScriptEnabled = true
        //js是否可以直接打开新窗口
        ws.javaScriptCanOpenWindowsAutomatically = true

        // 默认缓存模式
        ws.cacheMode = WebSettings.LOAD_DEFAULT
        // The text is added straight onto the user agent that already had "; wv" removed.
        ws.userAgentString = ws.userAgentString + "Bearer"
        // Page scripts can now call the @JavascriptInterface methods as
        // window.zendavia.methodName.
        webView.addJavascriptInterface(JSInterface(webView), JSInterface.NAME)

        // 编码
        ws.defaultTextEncodingName = "utf-8"
        ws.textZoom = 100
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ws.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // 关闭Overscroll
        webView.overScrollMode = View.OVER_SCROLL_NEVER
        webView.isNestedScrollingEnabled = false
        // 缩放至屏幕的大小
        ws.useWideViewPort = true
        ws.loadWithOverviewMode = true

        // 其他细节操作
        ws.setSupportZoom(false) //不支持缩放
        ws.builtInZoomControls = false //设置内置的缩放控件
        ws.displayZoomControls = false //隐藏原生的缩放控件
        ws.savePassword = false
        ws.allowFileAccess = true //设置可以访问文件
        ws.loadsImagesAutomatically = true //支持自动加载图片
        ws.blockNetworkImage = false //加载时不阻塞网络图片
        ws.layoutAlgorithm = WebSettings.LayoutAlgorithm.NORMAL
        ws.domStorageEnabled = true //本地存储开启
        ws.databaseEnabled = true //打开本地缓存提供JS调用
        // This replaces the compatibility mode set above, so mixed content is blocked on every API
        // level.
        ws.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW // 是否允许HTTPS脚本（script）访问HTTP（不安全）内容

        // 设置缓存模式
        ws.cacheMode = WebSettings.LOAD_NO_CACHE

        // 确保缓存目录存在
        val dirPath = CacheUtils.getDirPath(context, "web_cache")
        val file = File(dirPath)
        // The directory is only created here; none of these settings point the WebView at it.
        if (!file.exists() && !file.isDirectory) {
            file.mkdirs()
        }

        //用户手势触摸(点击)才会播放视频
        ws.mediaPlaybackRequiresUserGesture = true
    }

    /**
     * 获取加速缓存目录路径
     */
    fun getWebViewCachePath(context: Context): String {
        return CacheUtils.getDirPath(context, "web_cache")
    }
}
