package com.zendavia.cloudtech.activity.web.webutils

import http.FetchRequest
import http.ParamMap
import http.TargetUrl
import okhttp3.ResponseBody

interface WebApiService {
    @FetchRequest
    suspend fun download(
        @TargetUrl url: String = "",
        @ParamMap params: Map<String, String>
    ): ResponseBody?
}
