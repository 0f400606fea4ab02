/*
 * Keeps a singleton stack of reusable BaseWebView instances, each wrapped in a
 * MutableContextWrapper so its context can be swapped. getWebView pops a pooled view, or builds a
 * new one, then attaches the caller's context and new clients. recycle releases a view and points
 * it back at the application context. It then pushes the view if the pool holds fewer than
 * maxSize, and destroys it otherwise.
 */
package com.zendavia.cloudtech.activity.web.webutils

import android.content.Context
import android.content.MutableContextWrapper
import com.zendavia.cloudtech.activity.web.webutils.http.CacheUtils
import com.joyark.cloudgames.community.menubar.webutils.BaseWebView
import java.util.Stack

class WebViewPool private constructor() {
    private val sPool = Stack<BaseWebView>()
    private val lock = byteArrayOf()
    /**
     * With the default of 1, init() with no size preloads one view, and recycle keeps at most one.
     */
    private var maxSize = 1

    /**
     * 如果缓存内存过去 则执行清空
     */
    fun getWebView(context: Context): BaseWebView {
        synchronized(
            lock
        ) {
            return if (sPool.size > 0) {
                val size = CacheUtils.getTotalSize(context)
                // The cache is cleared only when a pooled view is reused and getTotalSize reaches
                // 2E7.
                if (size >= 2E7){
                    CacheUtils.clearAllCache(context)
                }
                sPool.pop()
            } else {
                BaseWebView(MutableContextWrapper(context))
            }.apply {
                (this.context as MutableContextWrapper).baseContext = context
                webChromeClient = BaseWebChromeClient()
                webViewClient = BaseWebViewClient()
            }
        }
    }

    fun init(context: Context, size: Int = maxSize) {
        for (i in 0 until size) {
            val webView = BaseWebView(MutableContextWrapper(context))
            webView.webChromeClient = BaseWebChromeClient()
            webView.webViewClient = BaseWebViewClient()
            sPool.push(webView)
        }
    }


    fun recycle(webView: BaseWebView) {
        webView.release()
        (webView.context as MutableContextWrapper)
            .baseContext = webView.context.applicationContext
        synchronized(
            lock
        ) {
            if (sPool.size < maxSize) {
                sPool.push(webView)
            } else {
                webView.destroy()
            }
        }
    }

    companion object {
        @Volatile
        private var instance: WebViewPool? = null

        fun getInstance(): WebViewPool =
            instance ?: synchronized(
                this
            ) {
                instance ?: WebViewPool()
                    .also { instance = it }
            }
    }

    fun setMaxPoolSize(size: Int) {
        synchronized(lock) {
            maxSize = size
        }
    }
}
