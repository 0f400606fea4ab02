package com.zendavia.cloudtech.net

import c3.BdyApi
import com.zendavia.cloudtech.websocket.HeaderInterceptor
import converter.ResponseConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

/**
 * Builds the Retrofit services on the hosts that Contact picks. The hosts are read each time a
 * service is asked for (IPresenter.attachView), over one shared OkHttp client.
 */
class NetWorkManager private constructor() {

    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .addInterceptor(HeaderInterceptor())
        // The login token stored by LoginActivity goes with every request as the "token" header.
        .addInterceptor { it.proceed(it.request().newBuilder().header("token", SPUtilsUser.getToken()).build()) }
        .build()

    // Host of the base (cloud-phone) service; UrlChangeFactory swaps it for a BaseUrl header.
    val baseUrl: String
        get() = Contact.bdyUrl

    // Host of the app backend; MyUrlChangeFactory swaps it for a BaseUrl header.
    fun getMyBaseUrl(): String = Contact.myUrl

    // Contact names a single cloud-phone host, so every api type is served from it.
    fun getBaseService(type: Int): BdyApi = create(baseUrl, UrlChangeFactory(client), BdyApi::class.java)

    fun getMyService(): DlyApi = create(getMyBaseUrl(), MyUrlChangeFactory(client), DlyApi::class.java)

    fun getNetBoomService(): NetBoomApi = create(Contact.netBoomUrl, client, NetBoomApi::class.java)

    private fun <T> create(host: String, callFactory: Call.Factory, service: Class<T>): T =
        Retrofit.Builder()
            .baseUrl(host)
            .callFactory(callFactory)
            .addConverterFactory(ResponseConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(service)

    companion object {
        private val manager by lazy { NetWorkManager() }

        @JvmStatic
        fun instance(): NetWorkManager = manager
    }
}
