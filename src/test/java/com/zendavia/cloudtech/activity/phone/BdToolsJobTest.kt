/*
 * Exercises the float menu of PhoneRunningActivity and the bars of ProfessionBdActivity through
 * BdPlayJobTest's companion helpers, which own the BackendStub. The menu helper taps the menu
 * button and waits for the stub to record a new call before it reads the latest dialog. item finds
 * grid rows by their label after lay has given the dialog's list a size. Confirm dialogs are
 * answered by ensure, and dialog fragments are reached by tag through frag. Results are checked on
 * the stub's recorded calls and device fields, on PreferenceUtils, on the SDK session and on the
 * activity each tap starts.
 */
package com.zendavia.cloudtech.activity.phone

import android.app.Activity
import android.app.Dialog
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.buy.BuyActivity
import com.zendavia.cloudtech.activity.cloudspace.CloudSpaceActivity
import com.zendavia.cloudtech.activity.newserver.NewServerActivity
import com.zendavia.cloudtech.activity.phone.BdPlayJobTest.Companion.calls
import com.zendavia.cloudtech.activity.phone.BdPlayJobTest.Companion.clip
import com.zendavia.cloudtech.activity.phone.BdPlayJobTest.Companion.device
import com.zendavia.cloudtech.activity.phone.BdPlayJobTest.Companion.enter
import com.zendavia.cloudtech.activity.phone.BdPlayJobTest.Companion.session
import com.zendavia.cloudtech.activity.phone.BdPlayJobTest.Companion.start
import com.zendavia.cloudtech.activity.phone.BdPlayJobTest.Companion.stub
import com.zendavia.cloudtech.activity.phone.BdPlayJobTest.Companion.waitFor
import com.zendavia.cloudtech.activity.replacephone.ReplacePhoneActivity
import com.zendavia.cloudtech.activity.upgradepackage.UpgradePackageActivity
import com.zendavia.cloudtech.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** In-session tools of the "bd" players: the float menu (ProFloatMenuView) and the pro screen's bars. */
@RunWith(RobolectricTestRunner::class)
class BdToolsJobTest {
    /**
     * stub is assigned by enter, which every test reaches through normal or directly.
     */
    @After fun down() { System.clearProperty("cloudtech.backend"); stub.shutdown() }
    /** A tap after the app's 500 ms double-tap guard. */
    private fun View.tap() { Thread.sleep(510); ShadowLooper.idleMainLooper(); performClick(); ShadowLooper.idleMainLooper() }

    /** The normal player on BD100001, playing. */
    private fun normal(setup: (com.zendavia.cloudtech.stub.BackendStub) -> Unit = {}): PhoneRunningActivity {
        // setup edits the fresh stub before the login and the home list load.
        val p = enter(0, setup).get() as PhoneRunningActivity
        waitFor { p.findViewById<View>(R.id.float_menu).visibility == View.VISIBLE }
        return p
    }

    /** Opens the float menu (it refreshes the device and its neighbours first); returns the menu's view. */
    private fun menu(p: Activity): View {
        // The call count is taken before the tap. Waiting for a larger count makes sure the menu's
        // refresh request went out before the dialog is read.
        val n = stub.calls().size
        p.findViewById<View>(R.id.img_main_menu).tap()
        waitFor { stub.calls().size > n }
        ShadowLooper.idleMainLooper()
        // Returns the root view of the grid's dialog, so switches and text views outside the grid
        // can be found as well.
        return ShadowDialog.getLatestDialog().findViewById<View>(R.id.rv_function).rootView
    }

    private fun item(p: Activity, label: String) {
        // first throws NoSuchElementException when no row carries the label.
        val rv = lay(menu(p).findViewById(R.id.rv_function))
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_text).text == label }.tap()
    }

    /** Lays out a list in a dialog (Robolectric draws no dialog window) so that its rows exist. */
    private fun lay(rv: RecyclerView): RecyclerView {
        // Width is exactly 1080 px and height at most 2000 px. Laying out from the top left
        // creates the rows that getChildAt reads.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight)
        return rv
    }

    private fun ensure() {
        // Waits until the latest dialog has a tv_ensure view, then taps it. Only the newest dialog
        // is considered.
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_ensure) != null } // the confirm dialog is up
        (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(R.id.tv_ensure).tap()
    }

    /**
     * requireView throws if the tagged fragment has no view yet. The cast throws if nothing
     * carries the tag.
     */
    private fun frag(a: FragmentActivity, tag: String) = (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()

    /**
     * Removes and returns the next started intent, or null when none was started.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity

    @Test
    fun menuGrid_restartResetEnhance_renewUpgradeReplaceNewUpload() {
        val p = normal()
        // Seeds a preference so that the factory reset below can be seen to remove it.
        PreferenceUtils.putPreference("D2026120100001_5001", "x")
        // Restart, reset and enhance each need the confirm dialog. The restart toast is checked
        // once its request is recorded.
        item(p, "重启"); ensure()
        waitFor { calls("res/restart_arm_server").isNotEmpty() }
        assertEquals(p.getString(R.string.string_restart_toast), ShadowToast.getTextOfLatestToast())
        item(p, "恢复出厂"); ensure()
        item(p, "强化真机"); ensure()
        waitFor { calls("res/server_device_enhanced").isNotEmpty() && calls("res/reset_arm_server").isNotEmpty() }
        // Each request names only BD100001, and the three arrive in tap order.
        assertEquals(listOf("res/restart_arm_server {server_list=BD100001}", "res/reset_arm_server {server_list=BD100001}",
            "res/server_device_enhanced {server_list=BD100001}"), stub.calls().filter { it.contains("arm_server") || it.contains("enhanced") })
        assertEquals("", PreferenceUtils.getPreference("D2026120100001_5001", "")) // reset drops the device's stored key

        item(p, "续费")
        // Renewal and upgrade are waited for with peek, which does not remove the intent. started
        // then consumes it. The next three are asserted right after their taps.
        waitFor { shadowOf(p).peekNextStartedActivity() != null }
        assertEquals(BuyActivity::class.java.name, started(p).component!!.className)
        item(p, "升级套餐")
        waitFor { shadowOf(p).peekNextStartedActivity() != null }
        assertEquals(UpgradePackageActivity::class.java.name, started(p).component!!.className)
        listOf("更换云机" to ReplacePhoneActivity::class.java, "一键新机" to NewServerActivity::class.java,
            "文件上传" to CloudSpaceActivity::class.java).forEach { (label, cls) ->
            item(p, label); assertEquals(cls.name, started(p).component!!.className) }

        // The next menu opening refreshes the device and picks up sub_status 1. The renewal is
        // then refused with a toast and no activity is started.
        stub.setDevice("BD100001", "sub_status", 1) // auto-renewal on: the menu's refresh brings it, renewal is refused
        item(p, "续费")
        assertEquals(p.getString(R.string.device_cancel_renewal), ShadowToast.getTextOfLatestToast())
        assertNull(started(p))
    }

    @Test
    fun menuSwitches_rootMuteNavKeyboardRename_qualityPerDevice_copySn() {
        val p = normal()
        // Two seconds let the stored settings reach the session, where a stored voice value of 0
        // leaves the audio paused.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS) // the stored settings reach the session: voice 0 mutes
        assertTrue(session().audioPaused)
        // Each switch reopens the menu through menu, so every tap waits for a fresh device
        // refresh.
        fun switch(id: Int) = menu(p).findViewById<View>(id).tap()
        // Turning root on shows a disclaimer that must be confirmed. Turning it off, below, takes
        // effect without one.
        switch(R.id.iv_root_switch); ensure() // the disclaimer dialog
        switch(R.id.iv_cloud_device_sound_off_switch)
        switch(R.id.iv_hide_home_switch)
        switch(R.id.iv_local_keyboard)
        // After the four switches the device fields read root 1, voice 1, home_hide 1 and keyboard
        // 2.
        waitFor { listOf("root", "voice", "home_hide", "keyboard").map { device("BD100001").get(it).asInt } == listOf(1, 1, 1, 2) }
        assertEquals(View.GONE, p.findViewById<View>(R.id.nav_bar).visibility)
        assertEquals(listOf(false, true), listOf(session().audioPaused, session().remoteKeyboardActive))
        switch(R.id.iv_root_switch) // on → off at once
        waitFor { device("BD100001").get("root").asInt == 0 }

        menu(p).findViewById<View>(R.id.tv_edit).tap()
        // The name is typed with surrounding spaces, and the stub receives it trimmed.
        frag(p, "bd_edit_name").apply { findViewById<EditText>(R.id.tv_content).setText(" 我的云机 "); findViewById<View>(R.id.tv_ensure).tap() }
        waitFor { device("BD100001").get("server_title").asString == "我的云机" }
        menu(p).findViewById<View>(R.id.tv_edit).tap()
        // Twenty-one characters, one over the limit the toast states, so the toast appears.
        frag(p, "bd_edit_name").apply { findViewById<EditText>(R.id.tv_content).setText("一二三四五六七八九十一二三四五六七八九十一"); findViewById<View>(R.id.tv_ensure).tap() }
        waitFor { ShadowToast.getTextOfLatestToast() == "名称不能超过20个字" }

        menu(p).findViewById<View>(R.id.tv_clarity).tap()
        // Choosing tv_hd sets session level 2 and stores 1 under the device's serial. A reopened
        // menu labels the choice 高清.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_hd).tap()
        assertEquals(2, session().videoLevel) // 高清 (1) is the SDK's level 2
        assertEquals(1, PreferenceUtils.getPreference<Int>("BD100001", 3))
        assertEquals("高清", menu(p).findViewById<TextView>(R.id.tv_clarity).text)

        // Copying puts the serial on the local clipboard and on the remote one.
        menu(p).findViewById<View>(R.id.tv_copy).tap()
        assertEquals(listOf("BD100001", "BD100001"), listOf(clip(), session().remoteClipboard))
    }

    @Test
    fun share_refusedWithoutAgreement_thenSmsCodeConfirms() {
        val p = normal()
        // The 授权 row opens the fragment tagged "accredit".
        item(p, "授权")
        frag(p, "accredit").apply {
            findViewById<EditText>(R.id.et_phone).setText("13800000002")
            findViewById<View>(R.id.btn_ensure_accredit).tap()
            // Without the agreement ticked, the confirm tap sends no share request.
            assertTrue(calls("user/server_share {").isEmpty()) // the agreement is not ticked
            findViewById<CheckBox>(R.id.accredit_cb_privacy).isChecked = true
            findViewById<View>(R.id.btn_ensure_accredit).tap()
        }
        waitFor { p.supportFragmentManager.findFragmentByTag("accreditCode") != null }
        // Exactly one share request is made, with one unit of time for the typed number.
        assertEquals("user/server_share {server_list=BD100001, to_user=13800000002, num=1, time_unit=1}", calls("user/server_share {").single())
        val code = frag(p, "accreditCode")
        code.findViewById<View>(R.id.tv_send_code).tap()
        // The SMS code is issued to the logged-in account's phone under "server_share", not to the
        // recipient.
        waitFor { stub.smsCode("13800000001", "server_share") != null }
        code.findViewById<EditText>(R.id.et_code).setText(stub.smsCode("13800000001", "server_share"))
        code.findViewById<View>(R.id.btn_ensure).tap()
        waitFor { ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title)?.text == p.getString(R.string.accredit_success_title) }
        // The confirmation carries a trade number beginning with S.
        assertTrue(calls("user/server_share_confirm").single().startsWith("user/server_share_confirm {trade_no=S"))
    }

    @Test
    fun neighboursAndModeSwitch_inPlaceOrOtherScreen() {
        // Giving BD100002 mode 0 lets "下一台" reconnect inside the same normal player.
        val p = normal { it.setDevice("BD100002", "server_mode", 0) } // same family and mode: reconnects in place
        item(p, "上一台")
        // BD100001 is the first device, so "上一台" only toasts.
        assertEquals(p.getString(R.string.string_no_previous_toast), ShadowToast.getTextOfLatestToast())
        item(p, "下一台")
        // A second token fetch for the next device, with root_layout hidden again, marks the
        // reconnection in place.
        waitFor { calls("res/fetch_flow_token").size == 2 && p.findViewById<View>(R.id.root_layout).visibility == View.GONE }
        assertEquals("res/fetch_flow_token {server_sn=BD100002, client_type=android}", calls("res/fetch_flow_token")[1])
        assertEquals("BD100002", com.zendavia.cloudtech.activity.phone.BdPlayJobTest.Companion.run {
            app.sdk.SdkManager.getInstance(com.zendavia.cloudtech.MyApp.inst).remoteDevice.deviceInfo.deviceId })

        // Switching to the pro screen sets the device's server_mode to 1 and starts
        // ProfessionBdActivity.
        menu(p).findViewById<View>(R.id.tv_switch_device).tap() // 切换专业版
        waitFor { device("BD100002").get("server_mode").asInt == 1 }
        val pro = start(p).get() as ProfessionBdActivity
        waitFor { pro.findViewById<View>(R.id.fl_loading).visibility == View.GONE }
        pro.findViewById<View>(R.id.tv_in_focus).tap()
        // The quality picked on the pro screen is stored under BD100002. BD100001 still reads its
        // default of 3.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ls).tap()
        assertEquals(4, PreferenceUtils.getPreference<Int>("BD100002", 3)) // stored for this device only
        assertEquals(3, PreferenceUtils.getPreference<Int>("BD100001", 3))

        // Switching back sets mode 0 and starts the normal player again.
        pro.findViewById<View>(R.id.tv_switch).tap() // back to the normal screen
        waitFor { device("BD100002").get("server_mode").asInt == 0 }
        assertEquals(PhoneRunningActivity::class.java.name, started(pro).component!!.className)
    }

    @Test
    fun proSwitchDialog_picksADeviceAcrossGroups_samePlayerReconnects() {
        // Giving BD100001 mode 1 makes it a target the pro player reconnects to itself rather than
        // starting another screen.
        val pro = enter(1) { it.setDevice("BD100001", "server_mode", 1) }.get() as ProfessionBdActivity // on BD100002
        waitFor { pro.findViewById<View>(R.id.fl_loading).visibility == View.GONE }
        pro.findViewById<View>(R.id.ic_switch).tap()
        val d = frag(pro, "switch")
        d.findViewById<View>(R.id.iv_switch).tap()
        // Confirming with nothing selected only toasts.
        assertEquals("请选择要切换的云机", ShadowToast.getTextOfLatestToast())
        // Index 1 is the second group in the list. The device in use is left out of that group.
        val group = lay(d.findViewById(R.id.rv_list)).getChildAt(1) // 被授权设备, 默认分组 (less the device in use), 工作室
        group.findViewById<View>(R.id.ll_show).tap()
        // The first device shown in that group is BD100001.
        lay(group.findViewById(R.id.rv_device)).getChildAt(0).findViewById<View>(R.id.ll_box).tap() // BD100001
        d.findViewById<View>(R.id.iv_switch).tap()
        waitFor { calls("res/fetch_flow_token").size == 2 && pro.findViewById<View>(R.id.fl_loading).visibility == View.GONE }
        assertEquals("res/fetch_flow_token {server_sn=BD100001, client_type=android}", calls("res/fetch_flow_token")[1])
        // The pro player is still open after fetching a token for BD100001, showing the same
        // activity reconnected.
        assertTrue(!pro.isFinishing)
    }
}
