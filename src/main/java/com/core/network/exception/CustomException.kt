package com.core.network.exception

import android.net.ParseException
import com.google.gson.JsonParseException
import org.json.JSONException
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Maps a stream failure to an [ApiException] whose displayMessage is the text shown to the user.
 */
object CustomException {
    const val UNKNOWN = 1000
    const val PARSE_ERROR = 1001
    const val NETWORK_ERROR = 1002

    /**
     * An ApiException passes through unchanged; an HttpException keeps its HTTP code.
     */
    @JvmStatic
    fun handleException(e: Throwable): ApiException = when (e) {
        is ApiException -> e
        is HttpException -> ApiException(e.code(), e.message(), "网络错误")
        is JsonParseException, is JSONException, is ParseException -> ApiException(PARSE_ERROR, e.message, "解析错误")
        is ConnectException -> ApiException(NETWORK_ERROR, e.message, "连接失败")
        is SocketTimeoutException -> ApiException(NETWORK_ERROR, e.message, "连接超时")
        is UnknownHostException -> ApiException(NETWORK_ERROR, e.message, "当前网络环境欠佳")
        else -> ApiException(UNKNOWN, e.message, "未知错误ヽ(≧Д≦)ノ")
    }
}
