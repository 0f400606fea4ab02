/*
 * Plays devices end to end against BackendStub. enter() logs in through the API, stores the token
 * and name, opens MainActivity and taps the device's row to get the player intent. The tests then
 * start GamePlayActivity, ProfessionLdActivity or PhoneRunningActivity with that intent. They
 * drive each player by calling the SDK render callback with event codes, clicking views and
 * sending keys, and read the results from ShadowLog's sdk- tags, from toasts and dialogs, and from
 * the stub's call list.
 */
package third.activity

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorManager
import android.text.InputType
import android.view.KeyEvent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.activity.phone.PhoneRunningActivity
import com.zendavia.cloudtech.activity.phone.startCloudPhoneRoutine
import app.camera.CameraStreamer
import app.api.AccessTokenHolder
import app.sdk.SdkManager
import com.zendavia.cloudtech.activity.setting.SettingActivity
import com.zendavia.cloudtech.fragment.cloud.NewCloudPhoneAdapter
import com.zendavia.cloudtech.net.NetWorkManager
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.stub.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.ShadowToast
import toast.ToastUtils
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit

/** Playing an LD device (res_factory 3): normal GamePlayActivity and professional ProfessionLdActivity. */
@RunWith(RobolectricTestRunner::class)
class LdPlayJobTest {
    /**
     * The stub starts while the test object is built, so its URL is in cloudtech.backend before
     * enter() or any activity calls the backend; down() clears both.
     */
    private val stub = BackendStub().also { System.setProperty("cloudtech.backend", it.start()) }
    @After fun down() { System.clearProperty("cloudtech.backend"); stub.shutdown() }

    /**
     * Up to 251 rounds of draining the main looper and sleeping 20 ms, roughly five seconds, so
     * that background threads can finish; then it fails with "timed out".
     */
    private fun until(ok: () -> Boolean) {
        for (i in 0..250) { ShadowLooper.idleMainLooper(); if (ok()) return; Thread.sleep(20) }
        assertTrue("timed out", ok())
    }

    /** Logs in, opens home and taps the LD device's row; returns the intent of the player it starts. */
    private fun enter(sn: String): Intent {
        val api = NetWorkManager.instance().getMyService()
        // The data returned by sendSlideYzm is passed to pwdLogin as code.
        val slide = api.sendSlideYzm(mapOf("phone" to "13800000001", "act_type" to "yzm_login")).blockingFirst()!!.data
        val user = api.pwdLogin(mapOf("phone" to "13800000001", "code" to slide, "pwd" to "abc123456",
            "platform" to "android", "channel_code" to "", "appkey" to "")).blockingFirst()!!.data!!
        SPUtilsUser.putUser("token", user.token); SPUtilsUser.putUser("uname", user.username) // as LoginActivity stores them
        ToastUtils.init(MyApp.inst)
        stub.setDevice(sn, "group_id", 1) // shown in the first group, which home opens with
        // Home loads its device list from the stub after setup, so the row is polled for below.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val rv = main.findViewById<RecyclerView>(R.id.rv_home)
        // Index of the device in the adapter's list, or -1 while the adapter or its list is not
        // there yet or does not hold the device.
        fun row() = (rv.adapter as NewCloudPhoneAdapter?)?.getDataList()?.indexOfFirst { it.server_sn == sn } ?: -1
        until { row() >= 0 }
        val a = rv.adapter!!
        val i = row()
        // A holder for that position is created and bound directly, so the click does not depend
        // on the row being laid out. The click starts the player whose intent is returned.
        a.createViewHolder(rv, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView.performClick()
        return shadowOf(main).nextStartedActivity
    }

    /**
     * setup takes the activity through create, start and resume. Draining the looper afterwards
     * lets work posted by those callbacks run before the assertions.
     */
    private fun <T : Activity> play(cls: Class<T>, intent: Intent): T =
        Robolectric.buildActivity(cls, intent).setup().get().also { ShadowLooper.idleMainLooper() }

    /** The SDK got a connect for the device with the user's name and token (ConnectInfo.AuthParams). */
    private fun connectedAsTheUser() = ShadowLog.getLogsForTag("sdk-LdCloudSdkApi").any { it.msg.startsWith("connect LD-7001") &&
        it.msg.endsWith(" auth {\"uid\":\"${SPUtilsUser.getUserName()}\",\"token\":\"${SPUtilsUser.getToken()}\",\"deviceId\":\"LD-7001\"}") }

    /**
     * Messages under the render manager's log tag, in order; the tests cut each one at the device
     * id to compare the keys and text sent.
     */
    private fun sdk() = ShadowLog.getLogsForTag("sdk-LdCloudRenderManager").map { it.msg }

    /**
     * Clears toasts so that getTextOfLatestToast reads only what this event causes. It then
     * delivers event e with value v and msg as UTF-8 bytes, and drains the looper so the screen
     * reacts.
     */
    private fun event(cb: com.ld.sdk_api.LdCloudRenderManager.NotifyCallback, e: Int, v: Int, msg: String = "") {
        ToastUtils.cancel(); ShadowToast.reset()
        cb.notify(e, v, ByteBuffer.wrap(msg.toByteArray())); ShadowLooper.idleMainLooper()
    }

    /**
     * One normal player session: token connect, the SDK's first event, nav buttons, hardware keys,
     * text, rotation, idle handling, the timeout dialog and each closing event.
     */
    @Test
    fun normalPlayer_connectsWithToken_eventsKeysAndText() {
        val intent = enter("LD300001")
        // Without server_mode set on the device, its row opens the normal player.
        assertEquals(GamePlayActivity::class.java.name, intent.component!!.className)
        val g = play(GamePlayActivity::class.java, intent)
        // The connect log carries the stored user name and token, so enter()'s SPUtilsUser writes
        // reach the SDK.
        assertTrue(connectedAsTheUser())
        assertEquals(View.GONE, g.findViewById<View>(R.id.loading_ll).visibility) // event 1 (0) from the SDK
        assertEquals(View.VISIBLE, g.findViewById<View>(R.id.float_menu).visibility)
        // keys: nav buttons, volume, enter
        for (id in listOf(R.id.ic_back, R.id.ic_home, R.id.ic_menu)) { Thread.sleep(510); g.findViewById<View>(id).performClick() }
        // Volume and Enter go through the activity's key handlers, which send them to the device.
        g.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))
        g.onKeyDown(KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        g.onKeyUp(KeyEvent.KEYCODE_ENTER, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER))
        // text through the hidden field: appended text is sent, emptying it and delete on empty send DEL (67)
        val edit = g.findViewById<EditText>(R.id.edit)
        edit.setText("ab"); edit.append("c"); edit.setText("")
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        edit.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
        // Traced order: ic_back, ic_home and ic_menu give function keys 4, 3 and 187; volume up
        // gives 24; Enter down and up give one key 66. The two texts follow, then 67 from emptying
        // the field and 67 from DEL on the empty field.
        assertEquals(listOf("function key 4", "function key 3", "function key 187", "function key 24", "key 66",
            "text ab", "text c", "function key 67", "function key 67"), sdk().map { it.substringAfter("LD-7001 ") })
        // rotate: landscape shows the right bar
        event(g, 3, 1)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, g.requestedOrientation)
        assertEquals(View.VISIBLE, g.findViewById<View>(R.id.rightView).visibility)
        assertEquals(View.GONE, g.findViewById<View>(R.id.bottomView).visibility)
        // idle: only a toast unless the settings switch says to disconnect
        event(g, 5, 0)
        assertEquals("画面长时间未操作", ShadowToast.getTextOfLatestToast()); assertFalse(g.isFinishing)
        // timeout dialog: left reconnects
        event(g, 109, 0)
        Thread.sleep(510); ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_cancel).performClick(); ShadowLooper.idleMainLooper()
        // Two connect lines: the one at start and the one from the dialog's left button.
        assertEquals(2, ShadowLog.getLogsForTag("sdk-LdCloudSdkApi").count { it.msg.startsWith("connect LD-7001") })
        // Clicking iv_show_shop on the settings screen turns on disconnect-when-idle, so the same
        // idle event 5 now finishes the player.
        Thread.sleep(510); Robolectric.buildActivity(SettingActivity::class.java).setup().get().findViewById<View>(R.id.iv_show_shop).performClick()
        event(g, 5, 0)
        assertTrue(g.isFinishing)
        // closing events: each closes the screen with its toast
        for ((e, v, msg) in listOf(Triple(4, 1, "设备已重启"), Triple(4, 11, "初始化中"), Triple(2, 0, "画面正常关闭"),
                Triple(2, 1, "画面异常断开"), Triple(1, 1, "画面连接失败"))) {
            // A fresh player for each event, since every one of these events finishes its screen.
            val p = play(GamePlayActivity::class.java, intent)
            event(p, e, v)
            assertEquals(msg, ShadowToast.getTextOfLatestToast()); assertTrue(p.isFinishing)
        }
    }

    @Test
    fun proPlayer_connectsListsTheGroup_pingRotateKeysTextClose() {
        // Setting server_mode to 1 on the device makes its row start ProfessionLdActivity.
        stub.setDevice("LD300001", "server_mode", 1)
        val intent = enter("LD300001")
        assertEquals(ProfessionLdActivity::class.java.name, intent.component!!.className)
        // Counts the stub calls made before the player starts, so only the player's own group
        // requests count.
        val n = stub.calls().size
        val p = play(ProfessionLdActivity::class.java, intent)
        until { stub.calls().drop(n).any { it.startsWith("user/user_server_group") } } // neighbours for 上一台/下一台
        assertTrue(connectedAsTheUser())
        assertEquals(View.GONE, p.findViewById<View>(R.id.loading_ll).visibility)
        // Event 0 carries the ping in its value: 35 becomes the delay label.
        event(p, 0, 35)
        assertEquals("延迟：35ms", p.findViewById<android.widget.TextView>(R.id.tv_delay).text.toString())
        event(p, 3, 1)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.requestedOrientation)
        // On landscape the professional screen swaps nav_bar for nav_bar_land.
        assertEquals(View.VISIBLE, p.findViewById<View>(R.id.nav_bar_land).visibility)
        assertEquals(View.GONE, p.findViewById<View>(R.id.nav_bar).visibility)
        Thread.sleep(510); p.findViewById<View>(R.id.ic_back_land).performClick()
        p.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN))
        p.onKeyUp(KeyEvent.KEYCODE_DPAD_UP, KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_UP))
        p.findViewById<EditText>(R.id.edit).setText("你好")
        // ic_back_land gives function key 4, volume down gives 25 and a DPAD_UP key-up gives key
        // 19. The text that was set goes out as one text send.
        assertEquals(listOf("function key 4", "function key 25", "key 19", "text 你好"), sdk().map { it.substringAfter("LD-7001 ") })
        event(p, 2, 1)
        // Event 2 with value 1 closes this screen too, with the same toast as on the normal
        // player.
        assertEquals("画面异常断开", ShadowToast.getTextOfLatestToast()); assertTrue(p.isFinishing)
    }

    /** The system's answer to the activity's last permission request, delivered as the system does. */
    private fun answer(a: Activity, grant: Boolean) {
        // Answers every permission of the last request with one result: 0 for granted or -1 for
        // denied, the PackageManager values.
        val r = shadowOf(a).lastRequestedPermission
        // dispatchRequestPermissionsResult is the hidden Activity entry point the system uses, so
        // calling it by reflection runs the activity's normal result handling.
        ReflectionHelpers.callInstanceMethod<Any>(a, "dispatchRequestPermissionsResult", ClassParameter.from(Int::class.java, r.requestCode),
            ClassParameter.from(Intent::class.java, Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, r.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, intArrayOf(if (grant) 0 else -1))))
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun cameraAndMicPush_askPermissionThenStartOnTheSdk_keyboardMessage() {
        shadowOf(MyApp.inst.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_LIGHT)) // a phone
        val g = play(GamePlayActivity::class.java, enter("LD300001"))
        fun api() = ShadowLog.getLogsForTag("sdk-LdCloudSdkApi").last().msg
        // Event 40 carries a JSON request in msg. A camera start first asks for permission through
        // the app's dialog, before anything is pushed.
        event(g, 40, 0, """{"typestr":"camera","start":1,"facing":1,"width":640,"height":480}""")
        val d = ShadowDialog.getLatestDialog()
        assertEquals("相机权限申请", d.findViewById<android.widget.TextView>(R.id.tv_title).text.toString())
        // tv_ensure leads to the system permission request, which answer() then grants.
        Thread.sleep(510); d.findViewById<View>(R.id.tv_ensure).performClick()
        answer(g, true)
        // The push uses the request's facing 1 as the front camera and its 640x480 size.
        assertEquals("camera push LD-7001 front 640x480@1000000", api())
        event(g, 40, 0, """{"typestr":"camera","start":0}""")
        // A start value of 0 stops the same push.
        assertEquals("camera push stopped: LD-7001 front 640x480@1000000", api())
        event(g, 4, 4); event(g, 4, 3) // the pushed size is dropped: the default one
        assertEquals("camera push LD-7001 front 1280x720@1000000", api())
        val mic = """{"typestr":"microphone","start":1,"sample_rate":16000,"channels":1,"bits_per_sample":16,"devtype":1}"""
        // Denied: the toast asks the user to turn on the record permission.
        event(g, 40, 0, mic); answer(g, false)
        assertEquals("请开启录音权限", ShadowToast.getTextOfLatestToast())
        event(g, 40, 0, mic); answer(g, true)
        // The recorder targets one more than the port the SDK gives for the device, on loopback.
        val port = com.ld.sdk_api.LdCloudSdkApi.instance().native_get_port_tob("", "LD-7001") + 1
        assertTrue(ShadowLog.getLogsForTag("sdk-LdRecoder").any { it.msg == "start recording final par, ip:127.0.0.1:$port, " +
            "sampleRate:16000, channels:1, bitsPerSample:16, devType:1" })
        fun rec() = ShadowLog.getLogsForTag("sdk-LdRecoder").map { it.msg }
        until { rec().any { it.startsWith("thread start recording") } } // the recorder thread runs
        event(g, 4, 13) // the device turns the microphone off
        until { rec().contains("thread stop recording") } // its loop ends, whichever thread logs last
        // The last stop-end line comes after the start-parameters line, so the recording that
        // stopped is this one.
        assertTrue(rec().lastIndexOf("stop record end!") > rec().indexOfFirst { it.startsWith("start recording final par") })
        // The SDK API also logs that recording stopped for that address and port.
        assertTrue(ShadowLog.getLogsForTag("sdk-LdCloudSdkApi").any { it.msg.startsWith("record stopped 127.0.0.1:$port") })
        event(g, 40, 0, """{"IMEIsActive":true,"inputType":2}""") // the device's input field wants numbers
        val edit = g.findViewById<EditText>(R.id.edit)
        // inputType 2 becomes TYPE_CLASS_NUMBER, and the hidden field takes focus for typing.
        assertEquals(InputType.TYPE_CLASS_NUMBER, edit.inputType); assertTrue(edit.hasFocus())
    }

    @Test
    fun bdCameraRequest_permissionDialogThenMediaManagerOpensTheCamera() {
        SdkManager.getInstance(MyApp.inst).initWithDefaults("test", 1) // MyApp.initSdk's SDK line
        // The row for BD100001 starts PhoneRunningActivity rather than an LD player.
        val p = play(PhoneRunningActivity::class.java, enter("BD100001"))
        startCloudPhoneRoutine(p) // what the session's camera request (sensor 212, stage 1) runs
        ShadowLooper.idleMainLooper()
        val d = ShadowDialog.getLatestDialog()
        assertEquals("相机权限申请", d.findViewById<android.widget.TextView>(R.id.tv_title).text.toString())
        Thread.sleep(510); d.findViewById<View>(R.id.tv_ensure).performClick()
        assertNull(CameraStreamer.cameraHandler) // MediaManager keeps the request until the permission comes
        answer(p, true)
        // After the grant, the held request runs and the camera handler is set.
        assertNotNull(CameraStreamer.cameraHandler)
        CameraStreamer.stopCamera() // later test classes share this sandbox: no open camera, SDK not started
        // Clears the token and the preload flag left by this test's SDK start, for classes that
        // run later.
        AccessTokenHolder.token = ""; SdkManager.getInstance(MyApp.inst).preloaded = false
    }
}
