/*
 * Wraps another OkHttp Call.Factory: a request carrying a BaseUrl header gets NetWorkManager's
 * baseUrl replaced in its URL by that header's value, and other requests pass through.
 */
package com.zendavia.cloudtech.net

import android.text.TextUtils
import okhttp3.Call
import okhttp3.Request

class UrlChangeFactory(val delegate: Call.Factory) : Call.Factory {
    companion object {
        const val BASE_URL = "BaseUrl"
    }
    private val TAG = "UrlChangeFactory"
    override fun newCall(request: Request): Call {
        val baseUrl = request.header(BASE_URL)

        if (!TextUtils.isEmpty(baseUrl)) {
            val url = request.url.toUrl().toString()
            // Only that substring changes, and the header stays on the rebuilt request.
            val newUrl = url.replace(NetWorkManager.instance().baseUrl, baseUrl.toString())
            return delegate.newCall(request.newBuilder().url(newUrl).build())
        }
        return delegate.newCall(request)
    }
}
