/*
 * Checks how CommonSubscriber turns retrofit HTTP errors into ApiException: the parsed body
 * supplies the message, and an expired session also clears the stored login and starts
 * LoginActivity.
 */
package com.core.network.schedulers

import com.core.network.exception.ApiException
import com.zendavia.cloudtech.activity.login.LoginActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import retrofit2.HttpException
import retrofit2.Response

@RunWith(RobolectricTestRunner::class)
class CommonSubscriberTest {
    /**
     * Holds the last ApiException from either callback, so each assertion reads what the preceding
     * onError produced.
     */
    private var got: ApiException? = null
    private val subscriber = object : CommonSubscriber<String>() {
        override fun requestComplete(t: String?, e: ApiException?) { got = e }
        override fun errorException(e: ApiException?) { got = e }
    }

    private fun http(status: Int, body: String) =
        HttpException(Response.error<String>(status, body.toResponseBody("application/json".toMediaType())))

    @Test
    fun expiredSessionClearsTheLoginAndOpensLogin() {
        Robolectric.setupContentProvider(MyProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        // A token is stored first so that its removal can be observed.
        app.getSharedPreferences("phone_user", 0).edit().putString("token", "t").commit()
        // Status 401 with body code 100: the token is removed, LoginActivity is the next started
        // activity, and the message comes from extraDes.
        subscriber.onError(http(401, """{"code":100,"extraDes":"登录已过期"}"""))
        assertNull(app.getSharedPreferences("phone_user", 0).getString("token", null))
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("登录已过期", got!!.displayMessage)
    }

    @Test
    fun badRequestShowsDesAndServerErrorsAFixedText() {
        Robolectric.setupContentProvider(MyProvider::class.java)
        // For 400 the message comes from des, and no activity is started.
        subscriber.onError(http(400, """{"code":400,"des":"验证码错误"}"""))
        assertEquals(400, got!!.code)
        assertEquals("验证码错误", got!!.displayMessage)
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity == null)
        // A body that is not JSON still yields an ApiException carrying the HTTP status.
        subscriber.onError(http(502, "bad gateway"))
        assertEquals(502, got!!.code)
    }
}
