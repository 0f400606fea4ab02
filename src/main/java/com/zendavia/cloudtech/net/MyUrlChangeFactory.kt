/*
 * Wraps an OkHttp call factory so that a request carrying a BaseUrl header is sent to the host
 * named in that header. Requests without the header pass straight through to the delegate.
 */
package com.zendavia.cloudtech.net

import android.text.TextUtils
import okhttp3.Call
import okhttp3.Request

class MyUrlChangeFactory(val delegate: Call.Factory) : Call.Factory {

    companion object{
        const val BASE_URL = "BaseUrl"
    }

    private val TAG = "UrlChangeFactory"

    override fun newCall(request: Request): Call {
        val methodTag: String? = request.header(BASE_URL)
        var apiHost: String?
        apiHost = if (!TextUtils.isEmpty(methodTag)) {
            methodTag
        } else {
            return delegate.newCall(request)
        }
        val oldUrl = request.url.toUrl().toString()
        // A plain, case-sensitive replacement of every occurrence of the default base URL; if the
        // URL does not contain it, the URL comes out the same.
        val newUrl = oldUrl.replace(NetWorkManager.instance().getMyBaseUrl(), apiHost.toString(), ignoreCase = false)
        // The rebuilt request keeps all headers, including BaseUrl.
        val newBuilder = request.newBuilder().url(newUrl).build()
        return delegate.newCall(newBuilder)
    }
}
