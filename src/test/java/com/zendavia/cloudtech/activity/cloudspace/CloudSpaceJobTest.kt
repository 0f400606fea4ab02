/*
 * Drives the cloud space screen and sending an uploaded APK to devices under Robolectric, against
 * a BackendStub server reached through the cloudtech.backend property. open() signs in through the
 * app's own service, opens the screen and waits until its pager has an adapter and the quota text
 * is set; rows() then lays out one tab's list so its children exist. The tests compare the
 * displayed sizes and per-tab counts with the stub's files, and check deletions and downloads
 * through the request lines the stub records and through log output.
 */
package com.zendavia.cloudtech.activity.cloudspace

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.fragment.space.CloudSpaceFragment
import com.zendavia.cloudtech.net.NetWorkManager
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.stub.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.Shadows.shadowOf
import com.zendavia.cloudtech.activity.devicelist.DeviceListActivity

/** Cloud space: four tabs by file type, used space against the quota, deleting a file. */
@RunWith(RobolectricTestRunner::class)
class CloudSpaceJobTest {
    private val stub = BackendStub().also { System.setProperty("cloudtech.backend", it.start()) }
    @After fun down() { System.clearProperty("cloudtech.backend"); stub.shutdown() }

    /**
     * Runs the main looper and checks cond up to 251 times, 20 ms apart, then asserts it one last
     * time.
     */
    private fun waitFor(cond: () -> Boolean) {
        for (i in 0..250) { ShadowLooper.idleMainLooper(); if (cond()) return; Thread.sleep(20) }
        assertTrue(cond())
    }

    /** Logs in with the stand-in's first account and opens the cloud space once its list and quota are in. */
    private fun open(): CloudSpaceActivity {
        toast.ToastUtils.init(MyApp.inst)
        val api = NetWorkManager.instance().getMyService()
        val slide = api.sendSlideYzm(mapOf("phone" to "13800000001", "act_type" to "yzm_login")).blockingFirst()!!.data
        SPUtilsUser.putUser("token", api.pwdLogin(mapOf("phone" to "13800000001", "code" to slide, "pwd" to "abc123456",
            "platform" to "android", "channel_code" to "", "appkey" to "")).blockingFirst()!!.data!!.token)
        val a = Robolectric.buildActivity(CloudSpaceActivity::class.java).setup().get()
        waitFor { a.findViewById<ViewPager>(R.id.vp_list).adapter != null && a.findViewById<TextView>(R.id.tv_total_space).text.isNotEmpty() }
        return a
    }

    /**
     * Picks the tab-th CloudSpaceFragment in fragment-manager order, which assumes the four
     * fragments were added in tab order, and lays its list out at 1080×1920 so getChildAt returns
     * rows.
     */
    private fun rows(a: CloudSpaceActivity, tab: Int) = a.supportFragmentManager.fragments.filterIsInstance<CloudSpaceFragment>()[tab]
        .requireView().findViewById<RecyclerView>(R.id.rv_list).also { it.measure(0, 0); it.layout(0, 0, 1080, 1920) }

    /**
     * Sleeps past the app's 500 ms repeat-tap guard, clicks, then runs the looper so the click's
     * effects are handled.
     */
    private fun View.tap() { Thread.sleep(510); performClick(); ShadowLooper.idleMainLooper() }

    @Test
    fun tabsByTypeQuotaAndDelete() {
        val a = open()
        val total = a.findViewById<TextView>(R.id.tv_total_space)
        val tabs = a.findViewById<TabLayout>(R.id.tab_type)
        assertEquals(listOf("应用", "安装包", "图片", "文件"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        assertEquals("10.20MB", a.findViewById<TextView>(R.id.tv_use_space).text.toString()) // 10 MB APK + 200 KB picture
        assertEquals("/5.00GB", total.text.toString())
        // Per-tab item counts: one APK under tab 1 and one picture under tab 2.
        assertEquals(listOf(0, 1, 1, 0), (0..3).map { rows(a, it).adapter!!.itemCount })
        val apk = rows(a, 1)
        assertEquals("示例应用", apk.getChildAt(0).findViewById<TextView>(R.id.tv_name).text.toString())
        apk.getChildAt(0).findViewById<View>(R.id.tv_delete).tap()
        waitFor { ShadowToast.getTextOfLatestToast() == "删除成功" }
        // The row is gone from the adapter once the delete succeeds.
        assertEquals(0, apk.adapter!!.itemCount)
        assertEquals("0.20MB", a.findViewById<TextView>(R.id.tv_use_space).text.toString()) // the picture's 200 KB left
        // The delete request names file id 1.
        assertTrue(stub.calls().contains("file/upload_file_del {upload_file_id=1}"))
    }

    @Test
    fun sendApkToDevices_serverDownloadForOthers_ldTransferWithInstall() {
        val a = open()
        // Selecting the APK starts DeviceListActivity, which is built from the started intent.
        rows(a, 1).getChildAt(0).findViewById<View>(R.id.iv_select).tap()
        val d = Robolectric.buildActivity(DeviceListActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        d.findViewById<View>(R.id.tv_ensure).tap()
        // Confirming with no device chosen is refused.
        assertEquals("请选择要上传的云机", ShadowToast.getTextOfLatestToast())
        val rv = d.findViewById<RecyclerView>(R.id.rv_device_list)
        waitFor { (rv.adapter?.itemCount ?: 0) == 2 }
        // Laid out so the group row exists as a child to tap.
        rv.measure(0, 0); rv.layout(0, 0, 1080, 1920)
        rv.getChildAt(0).findViewById<View>(R.id.ll_box).tap() // the whole default group: BD100001, BD100002, LD300002
        // Clears the log so only transfer lines from this send are checked.
        ShadowLog.clear()
        d.findViewById<View>(R.id.tv_ensure).tap()
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("下载到云机中，下载时间取决于文件大小，请稍后到云机内查看。",
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_content).text.toString())
        // Only the BD devices go through server_download; LD300002 is not in server_list.
        assertEquals("file/server_download {server_list=BD100001,BD100002, upload_file_id=1}", stub.calls().last { it.startsWith("file/server_download") })
        // The LD device gets exactly one transfer log line instead, carrying the file's URL on the
        // stub server and an install step.
        assertEquals(listOf("transfer ${System.getProperty("cloudtech.backend")}/files/demo.apk to LD-7002 exec install"),
            ShadowLog.getLogs().map { it.msg }.filter { it.startsWith("transfer ") })
    }
}
