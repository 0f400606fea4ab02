/*
 * Covers MainActivity's home tab against a BackendStub that starts before each test and is wired
 * in through the cloudtech.backend property. The areas tested are listing, entry checks, the
 * device detail page, groups, filters, layouts, sorting, auto refresh and group control. Every
 * test begins with main(), which fetches a slide code and logs in through the service API, passes
 * the result to LoginActivity.getCloudToken, then builds MainActivity from the intent login
 * starts. Replies arrive off the main thread, so rows and waitFor poll by idling the looper and
 * sleeping 20 ms, up to 250 times (about five seconds). Assertions read both the screen and the
 * backend's device records and call log, which shows what the app actually requested.
 */
package com.zendavia.cloudtech.fragment.cloud

import android.app.Activity
import android.content.ClipboardManager
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.control.GroupControlWebViewActivity
import com.zendavia.cloudtech.activity.control.NewGroupControlActivity
import com.zendavia.cloudtech.activity.device.NewDeviceActivity
import com.zendavia.cloudtech.activity.group.GroupActivity
import com.zendavia.cloudtech.activity.login.LoginActivity
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.activity.managegroup.ManageGroupActivity
import com.zendavia.cloudtech.activity.phone.PhoneRunningActivity
import com.zendavia.cloudtech.activity.web.webutils.JSInterface
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.net.NetWorkManager
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.stub.BackendStub
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.widget.GalleryLayoutManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Main tab 0: the user's devices from the stand-in, and entering a device. */
@RunWith(RobolectricTestRunner::class)
class HomeJobTest {
    private val backend = BackendStub()
    /**
     * JUnit makes a new instance per test, so each test gets its own backend and device data. The
     * property is set before any screen is built.
     */
    @Before fun up() { System.setProperty("cloudtech.backend", backend.start()) }
    /**
     * Clearing the property and stopping the server keeps one test's backend from leaking into the
     * next.
     */
    @After fun down() { System.clearProperty("cloudtech.backend"); backend.shutdown() }

    /** Logs in with the stand-in's first account as LoginActivity does, and opens main. */
    private fun main(phone: String = "13800000001", pwd: String = "abc123456"): Activity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val api = NetWorkManager.instance().getMyService()
        // The slide code returned here is sent as code to pwdLogin. blockingFirst makes both calls
        // synchronous.
        val slide = api.sendSlideYzm(mapOf("phone" to phone, "act_type" to "yzm_login")).blockingFirst()!!.data
        // The login data is handed to getCloudToken directly instead of going through the form.
        // The 600 ms advance then lets it start the next screen.
        login.getCloudToken(api.pwdLogin(mapOf("phone" to phone, "code" to slide, "pwd" to pwd,
            "platform" to "android", "channel_code" to "", "appkey" to "")).blockingFirst()!!.data!!)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    private fun rows(main: Activity): RecyclerView {
        val rv = main.findViewById<RecyclerView>(R.id.rv_home)
        // Gives up quietly after 250 tries, so the caller's own assertions report an empty list.
        for (i in 0 until 250) { ShadowLooper.idleMainLooper(); if ((rv.adapter?.itemCount ?: 0) > 0) break; Thread.sleep(20) }
        return rv
    }

    private fun waitFor(cond: () -> Boolean) {
        for (i in 0 until 250) { ShadowLooper.idleMainLooper(); if (cond()) return; Thread.sleep(20) }
        // Reached only when all 250 polls fail. The printed call log shows what the app did send
        // before the final assertion fails.
        println(backend.calls()); assertTrue(cond())
    }

    /** A tap after the app's 500 ms double-tap guard (FastClickUtil). */
    private fun View.tap() { Thread.sleep(510); ShadowLooper.idleMainLooper(); performClick(); ShadowLooper.idleMainLooper() }
    private fun Activity.tap(id: Int) = findViewById<View>(id).tap()

    /** Row i of a list: the laid-out one, else one bound as the list would. */
    private fun row(rv: RecyclerView, i: Int): View = (rv.findViewHolderForAdapterPosition(i)
        ?: rv.adapter!!.let { a -> a.createViewHolder(rv, a.getItemViewType(i)).also { a.bindViewHolder(it, i) } }).itemView

    /**
     * Returns each device's server_sn in adapter order.
     */
    private fun sns(rv: RecyclerView) = (rv.adapter as NewCloudPhoneAdapter).getDataList().map { it.server_sn }
    private fun <T : Activity> next(from: Activity, cls: Class<T>): T =
        Robolectric.buildActivity(cls, shadowOf(from).nextStartedActivity.also { assertEquals(cls.name, it.component!!.className) }).setup().get()
    private fun popup() = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView
    /**
     * Finds the dialog fragment by tag. requireView throws if its view does not exist yet.
     */
    private fun dialog(a: FragmentActivity, tag: String) = (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    @Test
    fun homeListsTheFirstGroupsDevices() {
        val main = main()
        val rv = rows(main)
        // The header shows the first group's title with its device count, here 3.
        assertEquals("默认分组(3)", main.findViewById<android.widget.TextView>(R.id.tv_group).text.toString())
        assertEquals(listOf("BD100001", "BD100002", "LD300002"), (0 until rv.adapter!!.itemCount).map {
            (rv.adapter as NewCloudPhoneAdapter).getDataList()[it].server_sn })
        assertEquals(listOf("默认分组", "工作室"), AppDataManager.getInstance().getGroupList().map { it.group_title })
    }

    @Test
    fun entryRefusedWhenSwappingSharedOutOrGroupControlled_elseRoutedToPlayer() {
        // use_status 3 on BD100002 is what makes row 1 refused with app_server_change.
        backend.setDevice("BD100002", "use_status", 3)
        val main = main()
        val rv = rows(main)
        fun click(i: Int): String? {
            ShadowToast.reset()
            val a = rv.adapter!!
            // A fresh holder is bound for each click, so any row can be clicked whether laid out
            // or not.
            a.createViewHolder(rv, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView.performClick()
            ShadowLooper.idleMainLooper()
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals(main.getString(R.string.app_server_change), click(1))
        // Row 2 is LD300002, which is shared out, so entry is refused with a literal message.
        assertEquals("被授权的设备无法进入", click(2))
        // Saving BD100001 as a group-controlled device makes its entry refused. clearAllGroupInfo
        // below lets it reach PhoneRunningActivity.
        SPUtilsUser.saveMoreDevice("BD100001")
        assertEquals(main.getString(R.string.app_detail_contorl_dialog_error), click(0))
        assertNull(shadowOf(main).nextStartedActivity)
        SPUtilsUser.clearAllGroupInfo()
        click(0)
        assertEquals(PhoneRunningActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun deviceInRepairIsListedWithoutScreenshot_entryRefused() {
        // With repair_status 2 the device stays in the list, but with an empty url and a label.
        backend.setDevice("BD100002", "repair_status", 2)
        val main = main()
        val rv = rows(main)
        assertEquals(listOf("BD100001", "BD100002", "LD300002"), sns(rv))
        assertEquals("", (rv.adapter as NewCloudPhoneAdapter).getDataList()[1].url)
        assertEquals("维护中", row(rv, 1).findViewById<TextView>(R.id.tv_label).text.toString())
        ShadowToast.reset()
        row(rv, 1).performClick()
        assertEquals(main.getString(R.string.app_server_repair), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun deviceDetail_labelsCopySwitchAndRename_sharedOutIgnoresSwitches() {
        val main = main()
        val rv = rows(main)
        row(rv, 2).findViewById<View>(R.id.iv_detail).tap() // LD300002, shared out
        var d = next(main, NewDeviceActivity::class.java)
        // Waits for the page's group_id=0 list request before reading its fields.
        waitFor { backend.calls().any { it.startsWith("user/user_server_group {group_id=0}") } }
        ShadowLooper.idleMainLooper()
        assertTrue(!d.isFinishing)
        // the owner's list carries the share's trade_no, which this page reads as its own (it ranks before share_data)
        assertEquals(listOf("LD专业版", "云机编号：LD300002", "被授权"), listOf(text(d, R.id.tv_title), text(d, R.id.tv_uid), text(d, R.id.tv_label)))
        // Two day/hour readings are accepted, so the check holds however much time passed since
        // the backend set an expiry about ten days ahead.
        assertTrue(Regex("剩余时长：(9天23|10天0)小时").matches(text(d, R.id.tv_time)))
        d.tap(R.id.iv_hide_home_switch)
        // For a shared-out device the switch sends no server_home_hide request.
        assertTrue(backend.calls().none { it.startsWith("res/server_home_hide") })

        row(rv, 0).findViewById<View>(R.id.iv_detail).tap() // BD100001
        d = next(main, NewDeviceActivity::class.java)
        d.tap(R.id.tv_copy)
        assertEquals("BD100001", (d.getSystemService(ClipboardManager::class.java)).primaryClip!!.getItemAt(0).text)
        d.tap(R.id.iv_hide_home_switch)
        // For BD100001 the same switch does set home_hide to 1 on the backend.
        waitFor { backend.device("BD100001")!!.get("home_hide")?.asInt == 1 }
        d.tap(R.id.tv_edit)
        val edit = dialog(d, "edit_name")
        // The name is padded with spaces. The page and the backend both end up with it trimmed.
        edit.findViewById<EditText>(R.id.tv_content).setText(" 工作机 ")
        edit.findViewById<View>(R.id.tv_ensure).tap()
        waitFor { text(d, R.id.tv_title) == "工作机" }
        assertEquals("工作机", backend.device("BD100001")!!.get("server_title").asString)
    }

    @Test
    fun groupsCreateRenameDelete_emptyTitleRefused() {
        val main = main()
        rows(main)
        main.tap(R.id.rl_group)
        popup().findViewById<View>(R.id.tvGroup).tap()
        val g = next(main, GroupActivity::class.java)
        val rv = g.findViewById<RecyclerView>(R.id.rv_batch)
        fun titles() = (rv.adapter as BaseAdapter<com.zendavia.cloudtech.bean.GroupDeviceBean>).getDataList().map { it.group_title }
        waitFor { titles() == listOf("默认分组", "工作室") }
        g.tap(R.id.iv_add_group)
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS) // the dialog fills its field after 100 ms
        val create = dialog(g, "create_group")
        create.findViewById<View>(R.id.tv_complete).tap() // empty title
        // A non-empty message means the empty title was refused and the dialog stayed open.
        waitFor { create.findViewById<TextView>(R.id.tv_msg).text.isNotEmpty() } // refused: the dialog stays with the reason
        create.findViewById<EditText>(R.id.et_name).setText("新组")
        create.findViewById<View>(R.id.tv_complete).tap()
        waitFor { titles() == listOf("默认分组", "工作室", "新组") }
        // Row 2 is the group just created. Editing reuses the create_group dialog, hence the same
        // tag.
        row(rv, 2).findViewById<View>(R.id.iv_edit_group).tap()
        ShadowLooper.idleMainLooper(150, TimeUnit.MILLISECONDS)
        dialog(g, "create_group").findViewById<EditText>(R.id.et_name).setText("改名组")
        dialog(g, "create_group").findViewById<View>(R.id.tv_complete).tap()
        waitFor { titles() == listOf("默认分组", "工作室", "改名组") }
        row(rv, 2).findViewById<View>(R.id.iv_delete_group).tap()
        // Deletion is confirmed through a plain Dialog's tv_ensure.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ensure).tap()
        waitFor { titles() == listOf("默认分组", "工作室") }
    }

    @Test
    fun moveSelectedDevicesIntoAnotherGroup() {
        val main = main()
        rows(main)
        main.tap(R.id.rl_group)
        popup().findViewById<View>(R.id.tvGroup).tap()
        val g = next(main, GroupActivity::class.java)
        val rv = g.findViewById<RecyclerView>(R.id.rv_batch)
        waitFor { (rv.adapter?.itemCount ?: 0) == 2 }
        // The move button stays disabled until something is selected.
        assertTrue(!g.findViewById<View>(R.id.btn_move).isEnabled)
        // Selecting a group row selects all of its devices.
        row(rv, 0).findViewById<View>(R.id.ll_box).tap() // the whole 默认分组
        g.tap(R.id.btn_move)
        val m = next(g, ManageGroupActivity::class.java)
        val groups = m.findViewById<RecyclerView>(R.id.rv_manage_group)
        waitFor { (groups.adapter?.itemCount ?: 0) == 1 } // the devices' own group is left out
        row(groups, 0).findViewById<View>(R.id.ll_box).tap()
        m.tap(R.id.btn_ensure)
        waitFor { m.isFinishing }
        // The only target offered was the other group, whose id on the backend is 2, so all three
        // devices now carry it.
        assertEquals(listOf(2, 2, 2), listOf("BD100001", "BD100002", "LD300002").map { backend.device(it)!!.get("group_id").asInt })
    }

    @Test
    fun filterByGroup() {
        val main = main()
        val rv = rows(main)
        main.tap(R.id.rl_group)
        // Row 1 of the popup's group list is the second group.
        row(popup().findViewById(R.id.rvGroup), 1).tap() // 工作室
        waitFor { sns(rv) == listOf("RC200001", "LD300001") }
        assertEquals("工作室(2)", text(main, R.id.tv_group))
    }

    @Test
    fun filterDevicesSharedToMe() {
        val main = main("13800000002", "xyz654321")
        // The second account's first device title confirms its list has loaded.
        waitFor { text(main, R.id.tv_title) == "云手机A" }
        main.tap(R.id.rl_group)
        popup().findViewById<View>(R.id.tvAccredit).tap()
        waitFor { text(main, R.id.tv_title) == "LD专业版" }
        assertEquals("被授权", text(main, R.id.tv_status))
    }

    @Test
    fun layoutChoiceIsStoredAndApplied() {
        val main = main()
        val rv = rows(main)
        main.tap(R.id.iv_type)
        val types = popup().findViewById<RecyclerView>(R.id.rv)
        // Row 3 sets a five-span grid and stores the row's title under HOME_LAYOUT_STATUS.
        row(types, 3).tap() // 小图标视图
        assertEquals(5, (rv.layoutManager as GridLayoutManager).spanCount)
        assertEquals("小图标视图", PreferenceUtils.getPreference("HOME_LAYOUT_STATUS", ""))
        // A new MainActivity reads the stored choice and applies five spans without any tap.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        assertEquals(5, (rows(again).layoutManager as GridLayoutManager).spanCount)
        // The earlier popup's list is still usable. Row 0 switches the first main screen to
        // GalleryLayoutManager.
        row(types, 0).tap() // 单卡片视图
        assertTrue(rv.layoutManager is GalleryLayoutManager)
    }

    @Test
    fun moveToTopIsSortedByTheBackend_iconRefreshShowsIt() {
        val main = main()
        val rv = rows(main)
        val r = row(rv, 2) // LD300002
        r.findViewById<View>(R.id.iv_menu).tap()
        r.findViewById<View>(R.id.tv_move_top).tap()
        // Move-to-top sends position=1. The list order only changes once a refresh reloads it from
        // the backend.
        waitFor { backend.calls().any { it.startsWith("user/user_server_sort {server_sn=LD300002, position=1}") } }
        ShadowToast.reset()
        main.tap(R.id.iv_refresh)
        waitFor { sns(rv) == listOf("LD300002", "BD100001", "BD100002") }
        assertEquals(main.getString(R.string.app_success), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun autoRefreshReloadsEvery15s_untilSwitchedOff() {
        val main = main()
        rows(main)
        // Counts list reloads that use no group filter.
        fun reloads() = backend.calls().count { it.startsWith("user/user_server_group {}") }
        main.tap(R.id.tv_resfresh)
        assertEquals(main.getString(R.string.app_close), text(main, R.id.tv_resfresh))
        val n = reloads()
        // Advancing 15 seconds fires the scheduled reload. The requests finish on other threads,
        // hence waitFor.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS)
        waitFor { reloads() >= n + 2 } // the groups and the list again
        main.tap(R.id.tv_resfresh)
        assertEquals(main.getString(R.string.app_start_refresh), text(main, R.id.tv_resfresh))
        // The pause lets requests already in flight finish, so late replies are not counted after
        // the baseline.
        Thread.sleep(300); ShadowLooper.idleMainLooper()
        val off = reloads()
        // Two full periods pass with no new reload once the switch is off.
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        Thread.sleep(300); ShadowLooper.idleMainLooper()
        assertEquals(off, reloads())
    }

    @Test
    fun groupControlOfSameFamily_thenStopped() {
        // Moving LD300001 into group 1 gives four devices there. Leaving out the shared-out one
        // leaves three.
        backend.setDevice("LD300001", "group_id", 1)
        val main = main()
        rows(main)
        main.tap(R.id.iv_group_control)
        val gc = next(main, NewGroupControlActivity::class.java)
        val rvMain = gc.findViewById<RecyclerView>(R.id.rv_main)
        waitFor { (rvMain.adapter?.itemCount ?: 0) == 3 } // LD300002, shared out, is left out
        row(rvMain, 0).findViewById<View>(R.id.iv_device_box).tap() // BD100001 drives
        gc.tap(R.id.tv_next)
        val rvMore = gc.findViewById<RecyclerView>(R.id.rv_more)
        assertEquals(1, rvMore.adapter!!.itemCount) // BD100002 only: the LD device is another family
        row(rvMore, 0).findViewById<View>(R.id.iv_device_box).tap()
        gc.tap(R.id.tv_ensure)
        val url = shadowOf(gc).nextStartedActivity.also { assertEquals(GroupControlWebViewActivity::class.java.name, it.component!!.className) }.getStringExtra("url")!!
        // The URL names the driving device, the controlled device and the server type.
        assertTrue(url.contains("mainControlServerSn=BD100001&controledServerSn=BD100002&serverType=bd"))
        // the control page opens a session and reports it through the app's JS bridge
        val session = NetWorkManager.instance().getMyService().fetchFlowToken(mapOf("server_sn" to "BD100001", "client_type" to "android"))
            .blockingFirst()!!.data!!.resultInfo.sessionId
        JSInterface(WebView(gc)).setControlInfo("{\"sessionIds\":\"$session\",\"paas\":\"1\",\"type\":\"bd\"}")
        // Tapping group control while a main device is saved stops control: the saved main device
        // is cleared and disconnect_shared is sent with the session.
        main.tap(R.id.iv_group_control)
        waitFor { SPUtilsUser.getMainDevice().isEmpty() }
        assertTrue(backend.calls().any { it.startsWith("res/disconnect_shared {sessionIds=$session") })
    }
}
