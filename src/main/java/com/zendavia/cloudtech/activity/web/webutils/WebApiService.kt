/*
 * Declares a Retrofit GET whose full address comes from url, with params added as query
 * parameters.
 */
package com.zendavia.cloudtech.activity.web.webutils

import retrofit2.http.GET
import retrofit2.http.QueryMap
import retrofit2.http.Url
import okhttp3.ResponseBody

interface WebApiService {
    @GET
    suspend fun download(
        @Url url: String = "",
        @QueryMap params: Map<String, String>
    ): ResponseBody?
}
