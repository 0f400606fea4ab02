/*
 * Covers the two players opened from the home list for the BD devices, PhoneRunningActivity and
 * ProfessionBdActivity. The companion holds the BackendStub and the helpers that BdToolsJobTest
 * imports. enter starts a fresh stub and logs in through the app's network service. It then starts
 * the SDK, taps a home row and sets up whatever activity that tap started. session reaches the
 * PlayMCISdkManagerV2 behind SdkManager's remote device, where the tests read the keys and
 * clipboard the remote side received. The players' idle timeouts are checked by advancing looper
 * time.
 */
package com.zendavia.cloudtech.activity.phone

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.sdk.DeviceControl
import app.sdk.SdkManager
import com.nortetec.commonplaysdk.PlayMCISdkManagerV2
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.net.NetWorkManager
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.stub.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import toast.ToastUtils
import java.util.concurrent.TimeUnit

/** The "bd" players: res_factory 1 devices entered from home, streamed through the PlayMCI stand-in. */
@RunWith(RobolectricTestRunner::class)
class BdPlayJobTest {
    /**
     * stub is a lateinit set only inside enter, so every test must call enter first. Otherwise
     * reading it here throws UninitializedPropertyAccessException.
     */
    @After fun down() { System.clearProperty("cloudtech.backend"); stub.shutdown() }
    companion object {
        /**
         * Shared through the companion, so BdToolsJobTest's tests use the same instance that enter
         * assigned.
         */
        lateinit var stub: BackendStub

        /**
         * Polls for about 5 s, idling the looper between 20 ms sleeps. On timeout it prints the
         * stub's recorded calls and then fails through assertTrue, so a stalled flow shows which
         * requests were made.
         */
        fun waitFor(cond: () -> Boolean) {
            for (i in 0..250) { ShadowLooper.idleMainLooper(); if (cond()) return; Thread.sleep(20) }
            println(stub.calls())
            assertTrue(cond())
        }

        /** On a fresh backend stand-in ([setup] edits it): logs in, starts the SDK as the app does once the terms are
         *  agreed, taps home row [row] (默认分组: BD100001 normal, BD100002 pro, LD300002); the player it opens is set up. */
        fun enter(row: Int, setup: (BackendStub) -> Unit = {}): ActivityController<out Activity> {
            // setup runs on the started stub before any request, so device edits made there are
            // already in place for the login and the home list.
            stub = BackendStub().also { System.setProperty("cloudtech.backend", it.start()); setup(it) }
            val api = NetWorkManager.instance().getMyService()
            // The slide code from sendSlideYzm is sent as "code" to pwdLogin, as the login screen
            // does. The token from the reply is stored through SPUtilsUser, so MainActivity starts
            // logged in.
            val slide = api.sendSlideYzm(mapOf("phone" to "13800000001", "act_type" to "yzm_login")).blockingFirst()!!.data
            SPUtilsUser.putUser("token", api.pwdLogin(mapOf("phone" to "13800000001", "code" to slide, "pwd" to "abc123456",
                "platform" to "android", "channel_code" to "", "appkey" to "")).blockingFirst()!!.data!!.token)
            // Without this SDK start, SdkManager has no remote device for the players or for
            // session to use.
            SdkManager.getInstance(MyApp.inst).initWithDefaults("test", 1) // MyApp.initSdk's SDK line
            ToastUtils.init(MyApp.inst)
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            val rv = main.findViewById<RecyclerView>(R.id.rv_home)
            // Waits until the home list has more than row items, so row is a valid adapter
            // position.
            waitFor { (rv.adapter?.itemCount ?: 0) > row }
            val a = rv.adapter!!
            // A holder for the row is created and bound by hand instead of relying on laid-out
            // children, and its item view is clicked.
            a.createViewHolder(rv, a.getItemViewType(row)).also { a.bindViewHolder(it, row) }.itemView.performClick()
            ShadowLooper.idleMainLooper()
            // The activity the home screen started is the player under test.
            return start(main)
        }

        /** Sets up the activity that [from] started. */
        @Suppress("UNCHECKED_CAST")
        fun start(from: Activity): ActivityController<out Activity> {
            // nextStartedActivity removes the intent it returns, so a second call sees the
            // activity started after it.
            val intent = shadowOf(from).nextStartedActivity
            // Building with the same intent passes its extras to the activity. setup() takes it
            // through create, start and resume.
            return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()
        }

        /** The stand-in SDK session, as the remote phone sees it. */
        fun session() = (SdkManager.getInstance(MyApp.inst).remoteDevice as DeviceControl).sdkManager as PlayMCISdkManagerV2

        /**
         * Recorded calls look like "path {params}", for example "res/fetch_flow_token
         * {server_sn=BD100001, client_type=android}".
         */
        fun calls(prefix: String) = stub.calls().filter { it.startsWith(prefix) }

        fun device(sn: String) = stub.device(sn)!!

        /**
         * Throws if nothing has been put on the clipboard yet, since primaryClip is asserted
         * non-null.
         */
        fun clip() = (MyApp.inst.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
    }

    /**
     * Sends a full press, a down event followed by an up event, through the activity's own
     * dispatch.
     */
    private fun key(a: Activity, code: Int) {
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
    }

    @Test
    fun normalPlayer_keysClipboardBothWaysIdleLimits() {
        val c = enter(0)
        val p = c.get() as PhoneRunningActivity
        // The float menu becoming visible is the sign that the player has connected.
        waitFor { p.findViewById<View>(R.id.float_menu).visibility == View.VISIBLE }
        // Exactly one flow token is fetched, for BD100001 as an android client.
        assertEquals(listOf("res/fetch_flow_token {server_sn=BD100001, client_type=android}"), calls("res/fetch_flow_token"))
        assertEquals("BD100001", SdkManager.getInstance(MyApp.inst).remoteDevice.deviceInfo.deviceId)
        listOf(R.id.back_ib, R.id.home_ib, R.id.menu_ib).forEach { p.findViewById<View>(it).performClick() }
        key(p, KeyEvent.KEYCODE_VOLUME_UP)
        key(p, KeyEvent.KEYCODE_A)
        // The expected list fixes the exact order and values the session recorded for the three
        // buttons and the two keys. A change in any mapping or in the event order breaks it.
        assertEquals(listOf("0/158", "1/158", "0/172", "1/172", "0/139", "1/139", "2/24", "0/115", "1/115", "1/24", "2/29", "1/29"),
            session().remoteKeys)

        (MyApp.inst.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", "本地文字"))
        // Regaining window focus sends the local clipboard to the remote side. Idling 1.5 s lets
        // that delayed send run.
        p.onWindowFocusChanged(true)
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS)
        assertEquals("本地文字", session().remoteClipboard)
        // A JSON message with opType "copy" puts only its content on the local clipboard. Plain
        // text is copied as it stands.
        session().remoteCopy("{\"content\":\"远端文字\",\"opType\":\"copy\"}")
        ShadowLooper.idleMainLooper()
        assertEquals("远端文字", clip())
        session().remoteCopy("plain text")
        ShadowLooper.idleMainLooper()
        assertEquals("plain text", clip())

        // Counting from the last key: 1.5 s plus 298 s is 299.5 s, under the 300 s foreground
        // limit, so the player stays open.
        ShadowLooper.idleMainLooper(298, TimeUnit.SECONDS) // 299.5 s since the last key: the foreground limit (300 s) not reached
        key(p, KeyEvent.KEYCODE_B) // input restarts the count
        // Pausing and stopping moves the player to the background, where the 180 s limit applies.
        // At 179 s it is still open; 2 s later, at 181 s, it finishes and toasts.
        c.pause().stop()
        ShadowLooper.idleMainLooper(179, TimeUnit.SECONDS) // background limit 180 s
        assertFalse(p.isFinishing)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertTrue(p.isFinishing)
        assertEquals("长时间无操作退出云机界面", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun proPlayer_sidebarKeys_doubleBackExits() {
        val p = enter(1).get() as ProfessionBdActivity // BD100002, server_mode 1
        waitFor { p.findViewById<View>(R.id.fl_loading).visibility == View.GONE }
        assertEquals("BD100002", SdkManager.getInstance(MyApp.inst).remoteDevice.deviceInfo.deviceId)
        // Each sidebar tap waits 510 ms to stay outside the 500 ms double-tap guard.
        listOf(R.id.ll_add_voice, R.id.ll_minus_voice, R.id.ic_home).forEach { Thread.sleep(510); p.findViewById<View>(it).performClick() }
        key(p, KeyEvent.KEYCODE_VOLUME_DOWN)
        // As with the normal player, the exact recorded sequence is asserted for the three sidebar
        // controls and the volume key.
        assertEquals(listOf("0/115", "1/115", "0/114", "1/114", "0/172", "1/172", "2/25", "0/114", "1/114", "1/25"), session().remoteKeys)
        // The first back press only toasts, and a second press finishes the player.
        p.onBackPressed()
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast())
        assertFalse(p.isFinishing)
        p.onBackPressed()
        assertTrue(p.isFinishing)
    }
}
