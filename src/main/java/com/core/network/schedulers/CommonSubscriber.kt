/*
 * Abstract subscriber built on NoLeakSubscriber that routes outcomes into requestComplete as a
 * value plus an ApiException. onNext passes the item along with an ApiException coded 200. onError
 * builds the ApiException from the throwable, reading the HTTP error body for codes below 500. It
 * may also clear the stored user preferences and restart at LoginActivity. Completion disposes the
 * subscription, and disposal drops the IView given to setBaseView.
 */
package com.core.network.schedulers

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import com.core.network.callback.IView
import com.core.network.exception.ApiException
import com.zendavia.cloudtech.activity.login.LoginActivity
import org.json.JSONObject
import retrofit2.HttpException

abstract class CommonSubscriber<T> : NoLeakSubscriber<T>() {
    private var mView: IView? = null

    open fun handleHttpException(e: HttpException?) {
        try {
            if (e != null && (e.code() == 401)) {
            } else e!!.code()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handleApiException(e: ApiException?) {
    }

    /**
     * Runs only for a body code of 100. It clears the phone_user preferences and starts
     * LoginActivity in a new task with the old task cleared. FLAG_ACTIVITY_NEW_TASK is required
     * when starting an activity from a non-Activity context.
     */
    private fun loginOut(code: Int) {
        if (code == 100) {
            try {


                MyProvider.mContext
                    .getSharedPreferences(USER, Context.MODE_PRIVATE)
                    .apply {
                        edit().clear().apply()
                    }
                ContextCompat.startActivity(
                    MyProvider.mContext,
                    Intent(MyProvider.mContext, LoginActivity::class.java)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK),
                    null
                )
            } catch (e: ClassNotFoundException) {
                e.printStackTrace()
                e.toString()
            }
        }
    }

    override fun onComplete() {
        dispose()
    }

    override fun onDispose() {
        mView = null
        super.onDispose()
    }

    open fun errorException(e: ApiException?) {}
    override fun onError(e: Throwable) {
        var API: ApiException? = null
        var result: Any? = null

        if (e is ApiException) {
            handleApiException(e)
            var code = e.code
            API = e
        } else if (e is HttpException)  {
            handleHttpException(e)
            var body: String? = null
            try {
                // Status 500 and above gets a fixed message without reading the body. For example,
                // 503 yields ApiException(503, ...) while result stays null.
                if (e.code() >= 500) {
                    API = ApiException(
                        e.code(),
                        "System busy, please try again later..."
                    )
                } else {
                    // Below 500 the error body is parsed as JSON. A 400 takes its message from des
                    // and any other code from extraDes, and the raw body becomes the result. A
                    // null body becomes an empty string, which JSONObject rejects, so control
                    // lands in the catch with result still null.
                    body = e.response()?.errorBody()?.string()
                    val json = JSONObject(body ?: "")
                    if (e.code() == 400) API =
                        ApiException(e.code(), json.optString("des")) else
                        API = ApiException(e.code(), json.optString("extraDes"))


                    loginOut(json.optInt("code"))
                    result = body
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                result = body
            }
        } else {
            if (e is RuntimeException) {
                e.printStackTrace()
            }
        }
        try {
            // When result is null, as for ApiException, non-HTTP errors, 5xx responses or an
            // unparsable body, the !! throws. errorException then receives API instead, and API is
            // null for non-HTTP errors.
            requestComplete(result!! as T, API)
        } catch (e1: Exception) {
            e1.printStackTrace()
            errorException(API)
        }
    }

    open fun requestComplete(t: T?, e: ApiException?) {}
    override fun onNext(t: T) {
        requestComplete(t, ApiException(200,""))
    }

    fun setBaseView(mView: IView?) {
        this.mView = mView
    }

    companion object {
        private const val TAG = "CommonSubscriber"
    }

    /**
     * Name of the preferences file that loginOut clears.
     */
    private val USER = "phone_user"
}
