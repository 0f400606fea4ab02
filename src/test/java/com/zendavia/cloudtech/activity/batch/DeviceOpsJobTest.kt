/*
 * Exercises device operations against a fresh BackendStub per test, with its address put in
 * "cloudtech.backend" before the first request. Each test logs in through the API and opens
 * screens with Robolectric in one of three ways: directly, as the device page for a chosen current
 * device, or from the intent the previous screen started. Taps wait out the repeat-tap guard.
 * Outcomes are checked by polling the stub's device records and its call log, whose entries read
 * as the endpoint followed by its parameter map.
 */
package com.zendavia.cloudtech.activity.batch

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.accredit.AccreditListActivity
import com.zendavia.cloudtech.activity.batchreplacedevice.BatchReplaceDeviceActivity
import com.zendavia.cloudtech.activity.device.NewDeviceActivity
import com.zendavia.cloudtech.activity.mergersplit.MergerSplitActivity
import com.zendavia.cloudtech.activity.mergersplit.MergerSplitFragment
import com.zendavia.cloudtech.activity.newserver.NewServerActivity
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.activity.releaseshare.ReleaseShareDeviceActivity
import com.zendavia.cloudtech.fragment.accredit.AccreditListFragment
import com.zendavia.cloudtech.fragment.replacedevice.ReplaceDeviceFragment
import hardware.adapter.FunctionItemAdapter
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.net.NetWorkManager
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.stub.BackendStub
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/**
 * Device operations: restart/reset/strengthen/root in batch and on the device page, one-click new device,
 * sharing (single with an SMS code, batch without), revoking and the share records, transfer, replace, split/merge, RC connect.
 */
@RunWith(RobolectricTestRunner::class)
class DeviceOpsJobTest {
    /**
     * JUnit makes a new instance for each test, so every test starts a stub of its own; down
     * clears the property and stops the stub.
     */
    private val stub = BackendStub().also { System.setProperty("cloudtech.backend", it.start()) }
    @After fun down() { System.clearProperty("cloudtech.backend"); stub.shutdown() }

    private fun login(phone: String, pwd: String) {
        val api = NetWorkManager.instance().getMyService()
        // sendSlideYzm hands back the code in data, which pwdLogin takes as "code"; the token is
        // saved under "token".
        val slide = api.sendSlideYzm(mapOf("phone" to phone, "act_type" to "yzm_login")).blockingFirst()!!.data
        SPUtilsUser.putUser("token", api.pwdLogin(mapOf("phone" to phone, "code" to slide, "pwd" to pwd,
            "platform" to "android", "channel_code" to "", "appkey" to "")).blockingFirst()!!.data!!.token)
    }

    private fun waitFor(cond: () -> Boolean) {
        // At most 251 polls 20 ms apart, about five seconds, idling the main looper before each
        // check so that posted results are applied.
        for (i in 0..250) { ShadowLooper.idleMainLooper(); if (cond()) return; Thread.sleep(20) }
        // On timeout the call log is printed, and then the assertion fails on the condition's last
        // value.
        println(stub.calls())
        assertTrue(cond())
    }

    /** A tap after the app's 500 ms double-tap guard (FastClickUtil) has passed. */
    private fun View.tap() { Thread.sleep(510); ShadowLooper.idleMainLooper(); performClick() }

    /**
     * Entries look like "server/rc_batch_reset {serid_list=6001}"; a prefix ending in a space, as
     * in "user/server_share ", keeps out longer endpoints such as user/server_share_confirm.
     */
    private fun called(prefix: String) = stub.calls().filter { it.startsWith(prefix) }

    private fun <T : Activity> open(cls: Class<T>, vararg extra: Pair<String, Int>): T {
        // Only Int extras are supported; setup() runs the activity through create, start and
        // resume.
        val intent = Intent(RuntimeEnvironment.getApplication(), cls).apply { extra.forEach { putExtra(it.first, it.second) } }
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** Builds the screen that [a] started last, from the intent it sent. */
    @Suppress("UNCHECKED_CAST")
    private fun next(a: Activity): FragmentActivity = Shadows.shadowOf(a).nextStartedActivity.let {
        // The class comes from the started intent's component, and the cast assumes a
        // FragmentActivity.
        Robolectric.buildActivity(Class.forName(it.component!!.className) as Class<FragmentActivity>, it).setup().get() }

    /** Taps row [pos] of a list (or its view [id]) once the list has laid it out. */
    private fun row(rv: RecyclerView, pos: Int, id: Int = View.NO_ID) {
        // A row exists only once the adapter has data and the list has laid it out; a position of
        // -1, as from a label that indexOfFirst did not find, never binds, so the wait fails.
        waitFor { rv.findViewHolderForAdapterPosition(pos) != null }
        // With NO_ID the whole row is tapped; otherwise the child with that id is tapped.
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.let { if (id == View.NO_ID) it else it.findViewById(id) }.tap()
    }

    /** The device page as the home list opens it (group 0), for the device the home list hands over. */
    private fun detail(json: String): NewDeviceActivity {
        // The device is made current before the page is created, with group 0 in the intent.
        AppDataManager.getInstance().setCurrentDevice(Gson().fromJson(json, DeviceStateInfo::class.java))
        return open(NewDeviceActivity::class.java, NewDeviceActivity.KEY_GROUP_ID to 0)
    }

    /**
     * The function item is picked by its bottomStr label, so tests name items by their shown text.
     */
    private fun item(a: Activity, label: String) = a.findViewById<RecyclerView>(R.id.rv_device_function).let { rv ->
        row(rv, (rv.adapter as FunctionItemAdapter).data.indexOfFirst { it.bottomStr == label }) }

    /** Fills the share dialog: agreement ticked, the phone, then the confirm button. */
    private fun share(a: FragmentActivity, phone: String) = fragmentView(a, "accredit").run {
        // Looks up the dialog tagged "accredit" each time, so share can be called again after a
        // refused attempt, as the SMS test does.
        findViewById<CheckBox>(R.id.accredit_cb_privacy).isChecked = true
        findViewById<EditText>(R.id.et_phone).setText(phone)
        findViewById<View>(R.id.btn_ensure_accredit).tap()
    }

    /**
     * Null when no dialog has been shown or the view is missing, so waits on it keep polling.
     */
    private fun dialogText(id: Int) = (ShadowDialog.getLatestDialog() as Dialog?)?.findViewById<TextView>(id)?.text?.toString()

    private fun str(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /** Opens the batch screen in a mode, selects every device and presses the batch button. */
    private fun batch(status: Int): BatchActivity {
        val a = open(BatchActivity::class.java, BatchActivity.KEY_STATUS to status)
        // The title counts devices; a slash followed by 1 to 9, as in "/3", means at least one is
        // listed.
        waitFor { Regex("/[1-9]").containsMatchIn(a.findViewById<TextView>(R.id.tv_title).text) } // the devices are listed
        assertFalse(a.findViewById<View>(R.id.btn_batch).isEnabled) // nothing selected: the button stays off
        a.findViewById<View>(R.id.tv_all_select).tap()
        a.findViewById<View>(R.id.btn_batch).tap()
        // Idling lets the confirm dialog opened by the batch button show before dialogClick looks
        // for it.
        ShadowLooper.idleMainLooper()
        return a
    }

    private fun dialogClick(id: Int) = (ShadowDialog.getLatestDialog() as Dialog).findViewById<View>(id).tap()

    private fun fragmentView(a: FragmentActivity, tag: String): View {
        // DialogFragments are added by a fragment transaction, so the view is waited for.
        waitFor { a.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        return (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }

    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    /**
     * A device without a root field counts as 0.
     */
    private fun root(sn: String) = stub.device(sn)!!.get("root")?.asInt ?: 0

    @Test
    fun batchRootResetRestartStrengthen_rcDevicesGoToRcEndpoints() {
        login("13800000001", "abc123456")
        batch(5)
        dialogClick(R.id.tv_ensure)
        // After mode 5 is confirmed, the test waits for root to read 1 on BD100001 and then checks
        // the rest.
        waitFor { root("BD100001") == 1 }
        assertEquals(listOf(1, 1, 0), listOf(root("BD100002"), root("RC200001"), root("LD300001"))) // LD devices are left out of root

        batch(2)
        dialogClick(R.id.tv_ensure)
        // Mode 2 resets: root goes back to 0 on both a BD and an RC device.
        waitFor { root("BD100001") == 0 && root("RC200001") == 0 }
        // RC devices are reset through their own endpoint by serid, while the ARM reset list
        // leaves RC200001 out.
        assertEquals(listOf("server/rc_batch_reset {serid_list=6001}"), called("server/rc_batch_reset"))
        assertFalse(called("res/reset_arm_server").single().contains("RC200001"))

        batch(1)
        dialogClick(R.id.tv_ensure)
        // Mode 1 restarts through both endpoints; waiting on both keeps the checks from reading
        // the log before each call is made.
        waitFor { called("server/rc_batch_reboot").isNotEmpty() && called("res/restart_arm_server").isNotEmpty() }
        assertEquals("server/rc_batch_reboot {serid_list=6001}", called("server/rc_batch_reboot").single())
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.restart_phone_toast), toast())

        batch(6)
        dialogClick(R.id.tv_ensure)
        // Mode 6 is checked by identity turning 1 on BD100001.
        waitFor { stub.device("BD100001")!!.get("identity")?.asInt == 1 }
    }

    @Test
    fun newDeviceShowsIdentityAndRecreates() {
        login("13800000001", "abc123456")
        // Only server_sn is set; the brand comes from the stub, as the next check shows.
        AppDataManager.getInstance().setDeviceInfo(Gson().fromJson("{\"server_sn\":\"BD100001\"}", DeviceStateInfo::class.java))
        val a = open(NewServerActivity::class.java)
        waitFor { a.findViewById<TextView>(R.id.tv_brand).text.isNotEmpty() }
        assertEquals(stub.device("BD100001")!!.get("brand").asString, a.findViewById<TextView>(R.id.tv_brand).text)
        a.findViewById<View>(R.id.btn_new_server).tap()
        ShadowLooper.idleMainLooper()
        // The button shows the "NewServer" dialog, and tv_next confirms it.
        fragmentView(a, "NewServer").findViewById<View>(R.id.tv_next).tap()
        // The page finishes after the request, and the stub then reports identity 1.
        waitFor { a.isFinishing }
        assertEquals(1, stub.device("BD100001")!!.get("identity").asInt)
        assertTrue(called("res/new_arm_server").single().contains("app_op=none, reboot=1, clear_sd_card=0"))
    }

    @Test
    fun shareOneDeviceWithSmsCode_emptyPhoneRefused() {
        login("13800000001", "abc123456")
        val a = detail("{\"server_sn\":\"BD100001\",\"res_factory\":1}")
        // The "授权" item opens the share dialog tagged "accredit".
        item(a, "授权")
        share(a, "")
        // An empty phone is refused with the input_phone toast.
        assertEquals(str(R.string.input_phone), toast())
        fragmentView(a, "accredit").findViewById<View>(R.id.ll_add_day).tap() // 2 days
        share(a, "13800000002")
        // A single device needs a second step: a dialog tagged "accreditCode" that asks for an SMS
        // code.
        val c = fragmentView(a, "accreditCode")
        c.findViewById<View>(R.id.tv_send_code).tap()
        // The code is looked up in the stub for the logged-in account under "server_share".
        waitFor { stub.smsCode("13800000001", "server_share") != null }
        c.findViewById<EditText>(R.id.et_code).setText(stub.smsCode("13800000001", "server_share"))
        c.findViewById<View>(R.id.btn_ensure).tap()
        waitFor { dialogText(R.id.tv_title) == str(R.string.accredit_success_title) }
        // num=2 comes from the one ll_add_day tap.
        assertTrue(called("user/server_share ").single().endsWith("to_user=13800000002, num=2, time_unit=2}"))
    }

    @Test
    fun batchShareConfirmsWithoutCode() {
        login("13800000001", "abc123456")
        // Mode 7 is the batch share.
        val a = open(BatchActivity::class.java, BatchActivity.KEY_STATUS to 7)
        row(a.findViewById(R.id.rv_batch), 1, R.id.ll_box) // the group "工作室": RC200001, LD300001
        a.findViewById<View>(R.id.btn_batch).tap()
        share(a, "13800000002")
        waitFor { dialogText(R.id.tv_title) == str(R.string.accredit_success_title) }
        // Both devices of the group go in one server_share call with num=1 and time_unit=1, the
        // values left as shown.
        assertTrue(called("user/server_share ").single().endsWith("server_list=RC200001,LD300001, to_user=13800000002, num=1, time_unit=1}"))
        // The batch confirm is sent with an empty code.
        assertTrue(called("user/server_share_confirm").single().endsWith("code=}"))
    }

    @Test
    fun shareRecordsInTwoTabs_revokeNeedsASelection() {
        login("13800000001", "abc123456")
        val l = open(AccreditListActivity::class.java)
        // Re-reads both AccreditListFragment views on every call.
        val tabs = { l.supportFragmentManager.fragments.filterIsInstance<AccreditListFragment>().map { it.requireView() } }
        waitFor { tabs().size == 2 && tabs()[1].findViewById<View>(R.id.tv_content).visibility == View.VISIBLE } // nothing shared to me
        // The first tab lists the stub's share, with the recipient shown as a label plus phone.
        waitFor { tabs()[0].findViewById<TextView>(R.id.tv_user_id)?.text == "被授权用户：13800000002" }

        val main = open(MainActivity::class.java) // home: LD300002 is shared out, its row offers the release icon
        val home = main.findViewById<RecyclerView>(R.id.rv_home)
        waitFor { (home.adapter?.itemCount ?: 0) == 3 }
        // The third home row is labelled "授权中" and carries the release icon.
        assertEquals("授权中", home.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<TextView>(R.id.tv_label).text)
        row(home, 2, R.id.iv_release)
        val r = next(main)
        assertTrue(r is ReleaseShareDeviceActivity)
        // The release screen's list is loaded from user/server_share_list; tapping before it
        // arrives would find no rows.
        waitFor { called("user/server_share_list").isNotEmpty() }
        r.findViewById<View>(R.id.tv_ensure).tap()
        // With nothing ticked, the release is refused with please_check_release_device.
        assertEquals(str(R.string.please_check_release_device), toast())
        row(r.findViewById(R.id.rv_device_list), 0, R.id.ll_box)
        r.findViewById<View>(R.id.tv_ensure).tap()
        waitFor { r.isFinishing }
        assertEquals(str(R.string.success_release_authorization), toast())
        // The selected LD300002 is released with an empty code.
        assertEquals("user/server_share_release {server_list=LD300002, code=}", called("user/server_share_release").single())
    }

    @Test
    fun transferChecksTheAccount_orderStaysUnpaid() {
        login("13800000001", "abc123456")
        // The controller is kept so that the test can pause and resume the screen later.
        val c = Robolectric.buildActivity(BatchActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), BatchActivity::class.java).putExtra(BatchActivity.KEY_STATUS, 12)).setup()
        // Mode 12 is transfer; tapping row 1's group box selects its devices.
        row(c.get().findViewById(R.id.rv_batch), 1, R.id.ll_box)
        c.get().findViewById<View>(R.id.btn_batch).tap()
        val v = fragmentView(c.get(), "transfer")
        v.findViewById<View>(R.id.tv_verity).tap()
        assertEquals("手机号不能为空", toast())
        v.findViewById<EditText>(R.id.et_phone).setText("13900000009")
        v.findViewById<View>(R.id.tv_verity).tap()
        waitFor { dialogText(R.id.tv_title) == "对方账号不存在" }
        // For an unknown account, the pay button stays disabled.
        assertFalse(v.findViewById<View>(R.id.btn_ensure_pay).isEnabled)
        v.findViewById<EditText>(R.id.et_phone).setText("13800000002")
        v.findViewById<View>(R.id.tv_verity).tap()
        // A known account enables it.
        waitFor { v.findViewById<View>(R.id.btn_ensure_pay).isEnabled }
        v.findViewById<View>(R.id.btn_ensure_pay).tap()
        val sn = { PreferenceUtils.getPreference("PAY_ORDER", "") } // the order the payment page was opened for
        // The stub holds the order with kind "transfer".
        waitFor { stub.order(sn())?.get("kind")?.asString == "transfer" }
        c.pause().resume() // back from the payment page: the order is checked
        waitFor { called("order/fetch").isNotEmpty() }
        assertFalse(c.get().isFinishing)
        // After the resume the order is still status 1 and RC200001's uid reads 1, while the batch
        // screen stays open.
        assertEquals(1, stub.order(sn())!!.get("order_status").asInt)
        assertEquals(1, stub.device("RC200001")!!.get("uid").asInt)
    }

    @Test
    fun deviceDetailRestartRootReset() {
        login("13800000001", "abc123456")
        val a = detail("{\"server_sn\":\"BD100001\",\"res_factory\":1}")
        item(a, "重启")
        dialogClick(R.id.tv_ensure)
        waitFor { called("res/restart_arm_server").isNotEmpty() }
        // Confirming the restart item's dialog sends a restart call and shows cloud_restared.
        assertEquals(str(R.string.cloud_restared), toast())
        a.findViewById<View>(R.id.iv_root_switch).tap()
        dialogClick(R.id.tv_ensure) // the root disclaimer
        // The root switch asks for the disclaimer first; after it is confirmed, root reads 1.
        waitFor { root("BD100001") == 1 }
        item(a, "恢复出厂")
        dialogClick(R.id.tv_ensure)
        waitFor { root("BD100001") == 0 } // the reset clears root
        // The reset sends only BD100001, and root reads 0 afterwards.
        assertEquals("res/reset_arm_server {server_list=BD100001}", called("res/reset_arm_server").single())
    }

    @Test
    fun rcDeviceConnectsFromTheDevicePage() {
        login("13800000001", "abc123456")
        // An RC device carries serid 6001 and res_factory 2; its "进入云机" item connects through the
        // RC endpoint by serid, not by the device sn.
        item(detail("{\"server_sn\":\"RC200001\",\"serid\":6001,\"res_factory\":2}"), "进入云机")
        waitFor { called("server/rc_server_connect").isNotEmpty() }
        assertEquals("server/rc_server_connect {serid=6001}", called("server/rc_server_connect").single())
    }

    @Test
    fun replaceDeviceRoom_thenBatchPerProduct() {
        login("13800000001", "abc123456")
        val d = detail("{\"server_sn\":\"BD100001\",\"res_factory\":1}")
        item(d, "更换云机")
        // The "更换云机" item starts a screen, which next builds from the intent.
        val r = next(d)
        r.findViewById<View>(R.id.btn_ensure).tap()
        assertEquals(str(R.string.select_one), toast()) // no room picked
        row(r.findViewById(R.id.rv_select_area), 0, R.id.ll_box) // 华东二区, with backup
        // Ticking the data box sends backup=1.
        r.findViewById<View>(R.id.ll_data_box).tap()
        r.findViewById<View>(R.id.btn_ensure).tap()
        dialogClick(R.id.tv_ensure)
        // idc_id is stored as a string, hence the comparison with "4".
        waitFor { stub.device("BD100001")!!.get("idc_id").asString == "4" }
        assertTrue(called("user/switch_server ").single().endsWith("idc_id=4, backup=1}"))

        val b = open(BatchReplaceDeviceActivity::class.java)
        waitFor { b.findViewById<com.google.android.material.tabs.TabLayout>(R.id.vip_tab).tabCount == 3 } // a tab per product
        // Only the first tab's fragment is used, and its list holds two devices.
        val f = b.supportFragmentManager.fragments.filterIsInstance<ReplaceDeviceFragment>().first().requireView()
        waitFor { f.findViewById<RecyclerView>(R.id.rv_list).adapter!!.itemCount == 2 }
        assertFalse(f.findViewById<View>(R.id.btn_next).isEnabled)
        // Tapping the first ll_box in the tab enables next; the batch call then names both
        // BD100001 and BD100002.
        f.findViewById<View>(R.id.ll_box).tap()
        f.findViewById<View>(R.id.btn_next).tap()
        dialogClick(R.id.tv_ensure)
        // Waiting until BD100002 leaves serid 5002 shows that the stub has applied the switch.
        waitFor { stub.device("BD100002")!!.get("serid").asInt != 5002 }
        assertEquals("user/switch_server_batch {server_list=BD100001,BD100002}", called("user/switch_server_batch").single())
    }

    @Test
    fun splitThenMergeRemainingTime() {
        login("13800000001", "abc123456")
        val m = open(MergerSplitActivity::class.java)
        // Looks the list up again on each call instead of keeping one view.
        val rv = { m.supportFragmentManager.fragments.filterIsInstance<MergerSplitFragment>().first().requireView().findViewById<RecyclerView>(R.id.rv_main) }
        waitFor { m.supportFragmentManager.fragments.any { it is MergerSplitFragment && it.view != null } && rv().adapter!!.itemCount == 2 }
        m.findViewById<View>(R.id.tv_split).tap()
        // A split with nothing selected is refused with hint_split.
        assertEquals(str(R.string.hint_split), toast())
        row(rv(), 0, R.id.ll_box)
        row(rv(), 1, R.id.ll_box)
        m.findViewById<View>(R.id.tv_split).tap()
        val split = fragmentView(m, "split") // 720 h + 12 h left (the stand-in answers seconds, as Tool.getTime reads them)
        // The pattern accepts 30 days and 10, 11 or 12 hours; 720 h is 30 days.
        assertTrue(Regex("总时长：30天1[0-2]小时").matches(split.findViewById<TextView>(R.id.tv_all_time).text))
        split.findViewById<View>(R.id.tv_ensure).tap()
        waitFor { toast() == str(R.string.merge_success) } // split, and the list is reloaded unselected
        waitFor { rv().findViewHolderForAdapterPosition(0)?.itemView?.findViewById<View>(R.id.iv_device_box)?.isSelected == false }
        // After the split, both devices share the same end_ms.
        assertEquals(stub.device("BD100001")!!.get("end_ms"), stub.device("BD100002")!!.get("end_ms"))

        row(rv(), 0, R.id.ll_box) // the target
        m.findViewById<View>(R.id.tv_merge).tap()
        // tv_merge starts the merge screen; row 0 of its rv_more is the device that is merged in.
        val g = next(m)
        row(g.findViewById(R.id.rv_more), 0, R.id.ll_box)
        g.findViewById<View>(R.id.tv_ensure_merge).tap()
        fragmentView(g, "merge").findViewById<View>(R.id.tv_ensure).tap()
        waitFor { g.isFinishing }
        // After the merge, BD100002 is gone from the stub, and the call names BD100001 as the
        // target.
        assertEquals(null, stub.device("BD100002"))
        assertTrue(called("user/user_server_merge ").single().endsWith("server_list=BD100002, target_server_sn=BD100001}"))
    }
}
