/*
 * Builds a Retrofit WebApiService for the given host, backed by an OkHttp client with 30-second
 * connect, read and write timeouts and header logging. Each getApiService call creates a new
 * client and a new Retrofit instance.
 */
package com.zendavia.cloudtech.activity.web.webutils

import converter.ResponseConverterFactory
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit

object HttpUtils {
    private fun getOkHttpClient(
    ): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.readTimeout(30, TimeUnit.SECONDS)
        builder.writeTimeout(30, TimeUnit.SECONDS)
        // HEADERS level logs request and response lines with their headers, but not bodies.
        builder.addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.HEADERS))

        return builder
    }

    fun getApiService(host: String): WebApiService {
        val httpClient = Retrofit.Builder()
            .baseUrl(host)
            .addConverterFactory(ResponseConverterFactory.create())
            .client(getOkHttpClient().build())
            .build()
            .create(WebApiService::class.java)
        return httpClient
    }
}
