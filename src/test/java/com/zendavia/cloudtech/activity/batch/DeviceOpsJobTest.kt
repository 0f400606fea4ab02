package com.zendavia.cloudtech.activity.batch

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.newserver.NewServerActivity
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.net.NetWorkManager
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.stub.BackendStub
import com.zendavia.cloudtech.utils.AppDataManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Device operations (issue 10): batch restart/reset/strengthen/root and one-click new device. */
@RunWith(RobolectricTestRunner::class)
class DeviceOpsJobTest {
    private val stub = BackendStub().also { System.setProperty("cloudtech.backend", it.start()) }

    private fun login(phone: String, pwd: String) {
        val api = NetWorkManager.instance().getMyService()
        val slide = api.sendSlideYzm(mapOf("phone" to phone, "act_type" to "yzm_login")).blockingFirst()!!.data
        SPUtilsUser.putUser("token", api.pwdLogin(mapOf("phone" to phone, "code" to slide, "pwd" to pwd,
            "platform" to "android", "channel_code" to "", "appkey" to "")).blockingFirst()!!.data!!.token)
    }

    private fun waitFor(cond: () -> Boolean) {
        for (i in 0..250) { ShadowLooper.idleMainLooper(); if (cond()) return; Thread.sleep(20) }
        println(stub.calls())
        assertTrue(cond())
    }

    /** A tap after the app's 500 ms double-tap guard (FastClickUtil) has passed. */
    private fun View.tap() { Thread.sleep(510); ShadowLooper.idleMainLooper(); performClick() }

    private fun called(prefix: String) = stub.calls().filter { it.startsWith(prefix) }

    private fun <T : Activity> open(cls: Class<T>, vararg extra: Pair<String, Int>): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), cls).apply { extra.forEach { putExtra(it.first, it.second) } }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Opens the batch screen in a mode, selects every device and presses the batch button. */
    private fun batch(status: Int): BatchActivity {
        val a = open(BatchActivity::class.java, BatchActivity.KEY_STATUS to status)
        waitFor { Regex("/[1-9]").containsMatchIn(a.findViewById<TextView>(R.id.tv_title).text) } // the devices are listed
        assertFalse(a.findViewById<View>(R.id.btn_batch).isEnabled) // nothing selected: the button stays off
        a.findViewById<View>(R.id.tv_all_select).tap()
        a.findViewById<View>(R.id.btn_batch).tap()
        ShadowLooper.idleMainLooper()
        return a
    }

    private fun dialogClick(id: Int) = (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(id).tap()

    private fun fragmentView(a: FragmentActivity, tag: String) =
        (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    private fun root(sn: String) = stub.device(sn)!!.get("root")?.asInt ?: 0

    @Test
    fun batchRootResetRestartStrengthen_rcDevicesGoToRcEndpoints() {
        login("13800000001", "abc123456")
        batch(5)
        dialogClick(R.id.tv_ensure)
        waitFor { root("BD100001") == 1 }
        assertEquals(listOf(1, 1, 0), listOf(root("BD100002"), root("RC200001"), root("LD300001"))) // LD devices are left out of root

        batch(2)
        dialogClick(R.id.tv_ensure)
        waitFor { root("BD100001") == 0 && root("RC200001") == 0 }
        assertEquals(listOf("server/rc_batch_reset {serid_list=6001}"), called("server/rc_batch_reset"))
        assertFalse(called("res/reset_arm_server").single().contains("RC200001"))

        batch(1)
        dialogClick(R.id.tv_ensure)
        waitFor { called("server/rc_batch_reboot").isNotEmpty() && called("res/restart_arm_server").isNotEmpty() }
        assertEquals("server/rc_batch_reboot {serid_list=6001}", called("server/rc_batch_reboot").single())
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.restart_phone_toast), toast())

        batch(6)
        dialogClick(R.id.tv_ensure)
        waitFor { stub.device("BD100001")!!.get("identity")?.asInt == 1 }
    }

    @Test
    fun newDeviceShowsIdentityAndRecreates() {
        login("13800000001", "abc123456")
        AppDataManager.getInstance().setDeviceInfo(Gson().fromJson("{\"server_sn\":\"BD100001\"}", DeviceStateInfo::class.java))
        val a = open(NewServerActivity::class.java)
        waitFor { a.findViewById<TextView>(R.id.tv_brand).text.isNotEmpty() }
        assertEquals(stub.device("BD100001")!!.get("brand").asString, a.findViewById<TextView>(R.id.tv_brand).text)
        a.findViewById<View>(R.id.btn_new_server).tap()
        ShadowLooper.idleMainLooper()
        fragmentView(a, "NewServer").findViewById<View>(R.id.tv_next).tap()
        waitFor { a.isFinishing }
        assertEquals(1, stub.device("BD100001")!!.get("identity").asInt)
        assertTrue(called("res/new_arm_server").single().contains("app_op=none, reboot=1, clear_sd_card=0"))
    }
}
