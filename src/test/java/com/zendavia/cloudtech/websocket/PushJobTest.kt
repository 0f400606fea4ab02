package com.zendavia.cloudtech.websocket

import android.content.ContextWrapper
import android.widget.TextView
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.activity.login.LoginActivity
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.activity.setting.SettingActivity
import com.zendavia.cloudtech.net.NetWorkManager
import com.zendavia.cloudtech.stub.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** The push websocket after login: connect with the token, heartbeats, a push to the front screen, reconnect. */
@RunWith(RobolectricTestRunner::class)
class PushJobTest {
    private val backend = BackendStub().also { System.setProperty("cloudtech.backend", it.start()) }

    @After
    fun stop() = stop(true)
    private fun stop(end: Boolean) {
        DLPushDaemoService.stopService(MyApp.inst)
        WebSocketClientWrapperG.getInstance().disConnect()
        if (end) { System.clearProperty("cloudtech.backend"); backend.shutdown() }
    }

    private fun until(tries: Int = 400, cond: () -> Boolean) {
        for (i in 0..tries) { ShadowLooper.idleMainLooper(); if (cond()) return; Thread.sleep(20) }
    }
    private fun expired(txt: String) = backend.push("""{"cmd":"server","data":{"package":{"type":"server_is_expired","data":{"txt":"$txt","uname":"u"}}},"ext":{"msgId":1}}""")
    private fun dialogText(): String? = ShadowAlertDialog.getLatestAlertDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString()

    @Test
    fun connectReceiveReconnect() {
        // a fresh process: no socket or daemon left by earlier test classes (Robolectric keeps statics)
        stop(false)
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val api = NetWorkManager.instance().getMyService()
        val slide = api.sendSlideYzm(mapOf("phone" to "13800000001", "act_type" to "yzm_login")).blockingFirst()!!.data
        login.getCloudToken(api.pwdLogin(mapOf("phone" to "13800000001", "code" to slide, "pwd" to "abc123456",
            "platform" to "android", "channel_code" to "", "appkey" to "")).blockingFirst()!!.data!!)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup()
        // the keep-alive daemon dials with the login's token; the app's first frame is an (encrypted) heartbeat
        until { backend.frames().isNotEmpty() }
        assertEquals("""{"cmd":"heart","data":{},"ext":{}}""", backend.frames().first())
        assertEquals(1, expired("服务已到期"))
        until { dialogText() == "服务已到期" }
        assertEquals("服务已到期", dialogText())
        // the server drops the socket; the daemon's next 10 s check reconnects, and only the screen in front gets the push
        val n = backend.frames().size
        assertTrue(backend.dropSockets() > 0)
        main.pause()
        val next = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        until(700) { backend.frames().size > n }
        assertEquals(1, expired("再次到期"))
        until { dialogText() == "再次到期" }
        assertEquals("再次到期", dialogText())
        assertTrue((ShadowAlertDialog.getLatestAlertDialog().context as ContextWrapper).baseContext === next)
    }
}
