package com.zendavia.cloudtech.fragment.cloud

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.login.LoginActivity
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.activity.phone.PhoneRunningActivity
import com.zendavia.cloudtech.net.NetWorkManager
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.stub.BackendStub
import com.zendavia.cloudtech.utils.AppDataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Main tab 0: the user's devices from the stand-in, and entering a device. */
@RunWith(RobolectricTestRunner::class)
class HomeJobTest {
    private val backend = BackendStub()
    @Before fun up() { System.setProperty("cloudtech.backend", backend.start()) }
    @After fun down() { System.clearProperty("cloudtech.backend"); backend.shutdown() }

    /** Logs in with the stand-in's first account as LoginActivity does, and opens main. */
    private fun main(): Activity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val api = NetWorkManager.instance().getMyService()
        val slide = api.sendSlideYzm(mapOf("phone" to "13800000001", "act_type" to "yzm_login")).blockingFirst()!!.data
        login.getCloudToken(api.pwdLogin(mapOf("phone" to "13800000001", "code" to slide, "pwd" to "abc123456",
            "platform" to "android", "channel_code" to "", "appkey" to "")).blockingFirst()!!.data!!)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        return Robolectric.buildActivity(MainActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
    }

    private fun rows(main: Activity): RecyclerView {
        val rv = main.findViewById<RecyclerView>(R.id.rv_home)
        for (i in 0 until 250) { ShadowLooper.idleMainLooper(); if ((rv.adapter?.itemCount ?: 0) > 0) break; Thread.sleep(20) }
        return rv
    }

    @Test
    fun homeListsTheFirstGroupsDevices() {
        val main = main()
        val rv = rows(main)
        assertEquals("默认分组(3)", main.findViewById<android.widget.TextView>(R.id.tv_group).text.toString())
        assertEquals(listOf("BD100001", "BD100002", "LD300002"), (0 until rv.adapter!!.itemCount).map {
            (rv.adapter as NewCloudPhoneAdapter).getDataList()[it].server_sn })
        assertEquals(listOf("默认分组", "工作室"), AppDataManager.getInstance().getGroupList().map { it.group_title })
    }

    @Test
    fun entryRefusedWhenSwappingSharedOutOrGroupControlled_elseRoutedToPlayer() {
        backend.setDevice("BD100002", "use_status", 3)
        val main = main()
        val rv = rows(main)
        fun click(i: Int): String? {
            ShadowToast.reset()
            val a = rv.adapter!!
            a.createViewHolder(rv, a.getItemViewType(i)).also { a.bindViewHolder(it, i) }.itemView.performClick()
            ShadowLooper.idleMainLooper()
            return ShadowToast.getTextOfLatestToast()
        }
        assertEquals(main.getString(R.string.app_server_change), click(1))
        assertEquals("被授权的设备无法进入", click(2))
        SPUtilsUser.saveMoreDevice("BD100001")
        assertEquals(main.getString(R.string.app_detail_contorl_dialog_error), click(0))
        assertNull(shadowOf(main).nextStartedActivity)
        SPUtilsUser.clearAllGroupInfo()
        click(0)
        assertEquals(PhoneRunningActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
