package com.zendavia.cloudtech.activity.download

import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.transmission.TransmissionActivity
import com.zendavia.cloudtech.bean.PakPicBean
import com.zendavia.cloudtech.fragment.history.HistoryFragment
import com.zendavia.cloudtech.fragment.upload.UploadFragment
import com.zendavia.cloudtech.net.NetWorkManager
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.stub.BackendStub
import com.zendavia.cloudtech.upload.entity.TaskEntity
import com.zendavia.cloudtech.utils.AppDataManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** Picking files to upload (MD5 de-dup, three at a time) and the upload queue with its history (issue 13). */
@RunWith(RobolectricTestRunner::class)
class UploadJobTest {
    private val stub = BackendStub().also { System.setProperty("cloudtech.backend", it.start()) }
    @After fun down() { System.clearProperty("cloudtech.backend"); stub.shutdown() }

    private fun login() {
        val api = NetWorkManager.instance().getMyService()
        val slide = api.sendSlideYzm(mapOf("phone" to "13800000001", "act_type" to "yzm_login")).blockingFirst()!!.data
        SPUtilsUser.putUser("token", api.pwdLogin(mapOf("phone" to "13800000001", "code" to slide, "pwd" to "abc123456",
            "platform" to "android", "channel_code" to "", "appkey" to "")).blockingFirst()!!.data!!.token)
    }

    private fun waitFor(cond: () -> Boolean) {
        for (i in 0..250) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); if (cond()) return; Thread.sleep(20) }
        println(stub.calls())
        assertTrue(cond())
    }

    private fun file(name: String, text: String) = File(Environment.getExternalStorageDirectory(), name).also { it.writeText(text) }

    @Test
    fun pickAtMostThree_knownMd5RegisteredAtOnce_restQueued() {
        login()
        listOf("a", "bb", "ccc", "dddd").forEach { file("$it.apk", it) } // "a" has the MD5 of the stand-in's stored demo.apk
        val c = Robolectric.buildActivity(FileUploadActivity::class.java).create()
        // FolderFragment (page 3) needs the PathSelector's JitPack deps, absent from this build: keep it unbuilt
        c.get().findViewById<ViewPager>(R.id.viewPager).apply { offscreenPageLimit = 1; currentItem = 1 }
        val a = c.start().resume().visible().get()
        val f = a.supportFragmentManager.fragments.filterIsInstance<InstallPakFragment>().single()
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rv_install_pak)
        waitFor { (rv.adapter?.itemCount ?: 0) == 4 }
        fun pick(name: String) {
            val ad = rv.adapter as ListAdapter
            val i = ad.getDataList().indexOfFirst { it.name == name }
            Thread.sleep(510)
            (ad.createViewHolder(rv, 0).also { ad.bindViewHolder(it, i) } as RecyclerView.ViewHolder).itemView.findViewById<View>(R.id.rl_item).performClick()
            ShadowLooper.idleMainLooper()
        }
        listOf("a.apk", "bb.apk", "ccc.apk", "dddd.apk").forEach { pick(it) }
        assertEquals("一次最多选择三个文件", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(true, true, true, false), listOf("a", "bb", "ccc", "dddd").map { n ->
            (rv.adapter as ListAdapter).getDataList().first { it.name == "$n.apk" }.selected })
        Thread.sleep(510)
        f.requireView().findViewById<View>(R.id.tv_upload).performClick()
        waitFor { a.isFinishing }
        assertTrue(stub.calls().any { it.startsWith("file/upload_checkV2 {file_size=6, file_md5_list=0cc175b9c0f1b6a831c399e269772661,") })
        assertEquals(TransmissionActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertEquals(listOf("bb.apk", "ccc.apk"), AppDataManager.getInstance().uploadList.map { it.fileName })
        waitFor { stub.calls().any { it.startsWith("file/upload_file {title=a.apk, file_name=demo.apk") } }
        AppDataManager.getInstance().setUploadList(ArrayList())
    }

    @Test
    fun unfinishedUploadResumes_throughTosWithProgress_thenListedInHistory() {
        login()
        val bytes = "x".repeat(50_000)
        val src = file("big.apk", bytes)
        SPUtilsUser.addUnFinishUploadList(listOf(TaskEntity().apply { // left by an earlier session
            setTaskId("t1"); setFileName("big.apk"); setTitle("big.apk"); setFilePath(src.path); setFileSize(src.length())
            setFileType(3); setMd5("md5-big"); setStatus(2)
        }))
        val a = Robolectric.buildActivity(TransmissionActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val queue = a.supportFragmentManager.fragments.filterIsInstance<UploadFragment>().single().requireView().findViewById<RecyclerView>(R.id.rv_upload)
        assertEquals(1, queue.adapter!!.itemCount)
        assertEquals(a.getString(R.string.about_upload_unfinish, "1"), a.findViewById<TextView>(R.id.tv_upload).text.toString())
        waitFor { SPUtilsUser.getUnFinishUploadList().isEmpty() }
        assertEquals(bytes, stub.stored("/dlyphoneapps/dlyphoneapps/big.apk")!!.utf8())
        assertTrue(stub.calls().any { it.startsWith("file/upload_file {title=big.apk, file_name=big.apk") && it.contains("file_md5=md5-big") })
        val h = a.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().single()
        waitFor { h.requireView().findViewById<RecyclerView>(R.id.rv_history).adapter!!.itemCount == 1 }
        assertEquals(listOf(2 to 100), SPUtilsUser.getUploadList()!!.map { it.status to it.progress })
    }
}
