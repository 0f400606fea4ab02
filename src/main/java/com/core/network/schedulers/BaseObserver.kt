/*
 * Abstract Rx observer that unwraps a Response envelope into onSuccess and onFailure callbacks
 * supplied by subclasses. An optional Context, given to the constructor or to setContent before
 * subscribing, is read only by the connectivity check in onSubscribe. onNext chooses the callback
 * from the envelope's code and status fields. onError converts the throwable through
 * CustomException.handleException and hands its displayMessage to onFailure. onComplete and
 * onError dereference the disposable stored in onSubscribe with !!, so they need subscription to
 * have happened first.
 */
package com.core.network.schedulers

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.ParseException
import android.os.Build
import com.core.network.exception.ApiException
import com.core.network.exception.CustomException
import com.core.network.response.Response
import com.google.gson.JsonIOException
import com.google.gson.JsonParseException
import com.google.gson.JsonSyntaxException
import com.google.gson.stream.MalformedJsonException
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import java.io.NotSerializableException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import org.json.JSONException

abstract class BaseObserver<T> : Observer<Response<T>> {
    private var disposable: Disposable? = null
    private var mContext: Context? = null

    constructor()
    constructor(context: Context?) {
        mContext = context
    }

    fun setContent(context: Context?) {
        mContext = context
    }

    /**
     * Keeps the disposable so unDispose and the terminal callbacks can reach it later.
     */
    override fun onSubscribe(d: Disposable) {
        disposable = d
        if (!isConnected(mContext) && d.isDisposed) {
            d.dispose()
        }
    }

    abstract fun onSuccess(data: T?)
    abstract fun onFailure(e: Throwable?, msg: String?)
    override fun onComplete() {
        if (disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        hidDialog()
    }

    override fun onError(e: Throwable) {
        if (disposable!!.isDisposed) {
            disposable!!.dispose()
        }
        val responseThrowable: ApiException = CustomException.handleException(e)
        onFailure(e, responseThrowable.displayMessage)
        hidDialog()
    }

    /**
     * Disposes only when a disposable exists and is not yet disposed, so calling this before
     * onSubscribe or calling it repeatedly does nothing.
     */
    fun unDispose() {
        if (disposable != null) {
            if (!disposable!!.isDisposed) {
                disposable!!.dispose()
                hidDialog()
            }
        }
    }

    override fun onNext(response: Response<T>) {
        // Accepted when code is 100 or 200, or status is 10000 or 10001; for example code 0 with
        // status 10001 is accepted. An accepted envelope with null data goes to onFailure with
        // msg. A rejected envelope goes to onFailure with message. The Throwable argument is null
        // in both cases.
        if (response.code == 100 || response.code == 200 || response.status ==10000 || response.status ==10001) { //校验接口返回码
            if (response.data != null) {
                onSuccess(response.data)
            } else {
                onFailure(null, response.msg)
            }
        } else {
            onFailure(null, response.message)
        }
    }

    /**
     * Maps a throwable to a fixed user-facing text by its type, testing the branches in order. The
     * first match wins, and any type not listed gets the generic fallback text.
     */
    private fun handleOtherException(e: Throwable): String {
        val errorMsg: String
        errorMsg = if (e is JsonParseException
            || e is JSONException
            || e is JsonSyntaxException
            || e is JsonIOException
            || e is NotSerializableException
            || e is ParseException
        ) {
            "解析错误"
        } else if (e is ClassCastException) {
            "类型转换错误"
        } else if (e is MalformedJsonException) {
            "Gson识别不了"
        } else if (e is ConnectException) {
            "连接失败"
        } else if (e is SSLHandshakeException) {
            "证书验证失败"
        } else if (e is SocketTimeoutException) {
            "连接超时"
        } else if (e is UnknownHostException) {
            e.printStackTrace()
            "当前网络环境欠佳"
        } else {
            "未知错误ヽ(≧Д≦)ノ"
        }
        return errorMsg
    }

    /**
     * Returns false for a null context. On API 23 and later the active network must exist and
     * offer Wi-Fi, cellular, Ethernet or Bluetooth transport. Older versions rely on the
     * deprecated NetworkInfo.isConnected, and a missing active network gives false.
     */
    private fun isConnected(context: Context?): Boolean {
        if (context != null) {
            val connectivityManager = context.applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
            if (Build.VERSION.SDK_INT >= 23) {
                val network = connectivityManager!!.activeNetwork ?: return false
                val networkCapabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
                return (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                        || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH))
            } else {
                val networkInfo = connectivityManager!!.activeNetworkInfo
                return if (networkInfo == null) {
                    false
                } else {
                    @Suppress("DEPRECATION")
                    networkInfo.isConnected
                }
            }
        }
        return false
    }

    private fun hidDialog() {
    }
}
