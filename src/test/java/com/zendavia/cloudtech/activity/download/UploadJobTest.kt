/*
 * Drives file picking and upload under Robolectric against a BackendStub server. openUpload signs
 * in, marks storage and all-files access as granted, and reaches FileUploadActivity through the
 * cloud space's upload button and its notice dialog. One test picks APKs from the install-package
 * tab, one uses the folder picker tab, where a file whose MD5 the server already knows is
 * registered without being sent, and one resumes an upload left unfinished in SPUtilsUser. Results
 * come from the stub's stored files and request lines, from SPUtilsUser's unfinished and finished
 * upload lists, and from the transmission screen's history list.
 */
package com.zendavia.cloudtech.activity.download

import android.app.AppOpsManager
import android.os.Environment
import com.hjq.permissions.Permission
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.molihuan.pathselector.utils.MConstants
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.cloudspace.CloudSpaceActivity
import com.zendavia.cloudtech.activity.transmission.TransmissionActivity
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
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** Picking files to upload (MD5 de-dup, three at a time) and the upload queue with its history. */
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
        // Unlike a plain idle, each round also moves the looper clock forward 20 ms, so delayed
        // tasks come due.
        for (i in 0..250) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); if (cond()) return; Thread.sleep(20) }
        println(stub.calls())
        assertTrue(cond())
    }

    /**
     * Writes the text into a file at the root of the external storage directory and returns that
     * File.
     */
    private fun file(name: String, text: String) = File(Environment.getExternalStorageDirectory(), name).also { it.writeText(text) }

    /** Logs in, then cloud space → 上传文件 → 我知道了, as the app opens the upload screen (all four tabs built). */
    private fun openUpload(): ActivityController<FileUploadActivity> {
        login()
        val app = RuntimeEnvironment.getApplication() // a phone whose user allowed storage and all-files access
        // The external dir, the runtime storage permissions and the manage-external-storage app op
        // are all set before any screen checks them.
        ShadowEnvironment.addExternalDir("ext")
        shadowOf(app).grantPermissions(*Permission.Group.STORAGE)
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode("android:manage_external_storage", app.applicationInfo.uid, app.packageName, AppOpsManager.MODE_ALLOWED)
        toast.ToastUtils.init(MyApp.inst)
        val space = Robolectric.buildActivity(CloudSpaceActivity::class.java).setup().get()
        // Each click waits 510 ms for the repeat-tap guard; the second one confirms the dialog the
        // upload button opens.
        Thread.sleep(510); space.findViewById<View>(R.id.tv_upload).performClick()
        Thread.sleep(510); ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ensure).performClick()
        // The upload screen is built from the intent the cloud space started.
        return Robolectric.buildActivity(FileUploadActivity::class.java, shadowOf(space).nextStartedActivity).setup()
    }

    /** The upload screen closes itself; Android then destroys it (it leaves the event bus). */
    private fun closed(c: ActivityController<FileUploadActivity>) { waitFor { c.get().isFinishing }; c.pause().stop().destroy() }

    @Test
    fun pickAtMostThree_eachUploadedInTurnIntoHistory() {
        // Four APKs of 1 to 4 bytes, each file containing its own base name.
        listOf("a", "bb", "ccc", "dddd").forEach { file("$it.apk", it) }
        val c = openUpload()
        val a = c.get()
        assertEquals(4, a.supportFragmentManager.fragments.count { it.view != null })
        val f = a.supportFragmentManager.fragments.filterIsInstance<InstallPakFragment>().single()
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rv_install_pak)
        waitFor { (rv.adapter?.itemCount ?: 0) == 4 }
        // Binds a fresh view holder to the named file's position and clicks it, so the pick
        // doesn't depend on which rows are laid out.
        fun pick(name: String) {
            val ad = rv.adapter as ListAdapter
            val i = ad.getDataList().indexOfFirst { it.name == name }
            Thread.sleep(510)
            (ad.createViewHolder(rv, 0).also { ad.bindViewHolder(it, i) } as RecyclerView.ViewHolder).itemView.findViewById<View>(R.id.rl_item).performClick()
            ShadowLooper.idleMainLooper()
        }
        // The fourth pick, a.apk, goes over the limit of three and is refused with a toast.
        listOf("bb.apk", "ccc.apk", "dddd.apk", "a.apk").forEach { pick(it) }
        assertEquals("一次最多选择三个文件", ShadowToast.getTextOfLatestToast())
        Thread.sleep(510)
        f.requireView().findViewById<View>(R.id.tv_upload).performClick()
        closed(c)
        val tc = Robolectric.buildActivity(TransmissionActivity::class.java, shadowOf(a).nextStartedActivity).setup()
        val h = tc.get().supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().single()
        // The queue is done once no unfinished uploads remain and three finished ones are saved.
        waitFor { SPUtilsUser.getUnFinishUploadList().isEmpty() && SPUtilsUser.getUploadList()?.size == 3 }
        listOf("bb", "ccc", "dddd").forEach { n ->
            assertEquals(n, stub.stored("/dlyphoneapps/dlyphoneapps/$n.apk")!!.utf8())
            assertTrue(stub.calls().any { it.startsWith("file/upload_file {title=$n.apk, file_name=$n.apk") })
        }
        waitFor { h.requireView().findViewById<RecyclerView>(R.id.rv_history).adapter!!.itemCount == 3 }
        tc.pause().stop().destroy() // the user leaves the transmission screen
    }

    @Test
    fun folderTabPicker_knownMd5RegisteredAtOnce_newFileQueued() {
        val dir = File(MConstants.DEFAULT_ROOTPATH, "picks").also { it.mkdirs() } // the picker's root: the device's storage
        File(dir, "a.apk").writeText("a") // the MD5 of the stand-in's stored demo.apk
        File(dir, "notes.txt").writeText("new")
        val c = openUpload()
        val a = c.get()
        // Tab 3 is the folder tab; once it is shown, FolderFragment.selector holds its picker.
        Thread.sleep(510); a.findViewById<TabLayout>(R.id.tabLayout).getTabAt(3)!!.select()
        val picker = FolderFragment.selector!!.requireView()
        val files = picker.findViewById<RecyclerView>(R.id.recv_file_show)
        fun row(name: String) = (0 until files.childCount).map { files.getChildAt(it) }
            .firstOrNull { it.findViewById<TextView>(R.id.tv_item_file_name).text.toString() == name }
        waitFor { row("picks") != null }
        // Opens the picks folder; the wait below ends when its files are listed.
        Thread.sleep(510); row("picks")!!.performClick()
        waitFor { row("notes.txt") != null }
        Thread.sleep(510); row("a.apk")!!.performLongClick(); ShadowLooper.idleMainLooper() // multiple selection, a.apk ticked
        Thread.sleep(510); row("notes.txt")!!.performClick(); ShadowLooper.idleMainLooper()
        // The first handle button must be the upload action, as the next assertion checks.
        val upload = picker.findViewById<RecyclerView>(R.id.recv_handle).getChildAt(0)
        assertEquals("上传", upload.findViewById<TextView>(R.id.item_handle_tv_mlh).text.toString())
        Thread.sleep(510); upload.performClick()
        closed(c)
        // One upload_checkV2 request has file_size 4, the two picked files' sizes together (1 + 3
        // bytes), and carries the given MD5.
        assertTrue(stub.calls().any { it.startsWith("file/upload_checkV2 {file_size=4,") && it.contains("0cc175b9c0f1b6a831c399e269772661") })
        // a.apk is registered at once through upload_file under the stored name demo.apk.
        assertTrue(stub.calls().any { it.startsWith("file/upload_file {title=a.apk, file_name=demo.apk") })
        assertEquals(TransmissionActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // Only notes.txt ends up queued for upload.
        assertEquals(listOf("notes.txt"), AppDataManager.getInstance().uploadList.map { it.fileName })
        // Empties the shared upload queue so it doesn't carry over into other tests.
        AppDataManager.getInstance().setUploadList(ArrayList())
    }

    @Test
    fun unfinishedUploadResumes_throughTosWithProgress_thenListedInHistory() {
        login()
        // Content that is later compared in full with what the stub stores.
        val bytes = "x".repeat(50_000)
        val src = file("big.apk", bytes)
        SPUtilsUser.addUnFinishUploadList(listOf(TaskEntity().apply { // left by an earlier session
            setTaskId("t1"); setFileName("big.apk"); setTitle("big.apk"); setFilePath(src.path); setFileSize(src.length())
            setFileType(3); setMd5("md5-big"); setStatus(2)
        }))
        stub.puts = java.util.concurrent.CountDownLatch(1) // the upload waits in the storage until the queue is seen
        val a = Robolectric.buildActivity(TransmissionActivity::class.java).setup().get()
        // Moves the clock 100 ms so the queue is shown while the upload is still held back.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
        val queue = a.supportFragmentManager.fragments.filterIsInstance<UploadFragment>().single().requireView().findViewById<RecyclerView>(R.id.rv_upload)
        assertEquals(1, queue.adapter!!.itemCount)
        // The upload tab's title counts one unfinished upload.
        assertEquals(a.getString(R.string.about_upload_unfinish, "1"), a.findViewById<TextView>(R.id.tv_upload).text.toString())
        // Lets the held upload go through.
        stub.puts.countDown()
        waitFor { SPUtilsUser.getUnFinishUploadList().isEmpty() }
        assertEquals(bytes, stub.stored("/dlyphoneapps/dlyphoneapps/big.apk")!!.utf8())
        assertTrue(stub.calls().any { it.startsWith("file/upload_file {title=big.apk, file_name=big.apk") && it.contains("file_md5=md5-big") })
        val h = a.supportFragmentManager.fragments.filterIsInstance<HistoryFragment>().single()
        waitFor { h.requireView().findViewById<RecyclerView>(R.id.rv_history).adapter!!.itemCount == 1 }
        // The finished entry is saved with status 2 and progress 100.
        assertEquals(listOf(2 to 100), SPUtilsUser.getUploadList()!!.map { it.status to it.progress })
    }
}
