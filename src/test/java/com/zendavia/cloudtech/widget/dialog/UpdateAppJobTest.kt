/*
 * Runs the app update flow against BackendStub. A first LoginActivity is polled until
 * version_config has been called; the stub then answers with a higher version and a message, and a
 * second LoginActivity shows UpdateAppDialog. Confirming without all-files access opens that
 * access's settings page and shows a toast. Once access is allowed, the dialog downloads the APK
 * through FileDownloader's service, closes, and starts an install intent for the saved file.
 */
package com.zendavia.cloudtech.widget.dialog

import android.app.AppOpsManager
import org.robolectric.shadows.ShadowEnvironment
import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import android.view.View
import com.liulishuo.filedownloader.services.FileDownloadService
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.login.LoginActivity
import com.zendavia.cloudtech.stub.BackendStub
import com.zendavia.cloudtech.utils.DownloadManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.util.concurrent.TimeUnit

/** App update: a newer version_config opens the dialog, which downloads the APK from the stand-in and installs it. */
@RunWith(RobolectricTestRunner::class)
class UpdateAppJobTest {
    /**
     * The stub's URL goes into cloudtech.backend while the test object is built, before any
     * activity calls out; down() clears both.
     */
    private val stub = BackendStub().also { System.setProperty("cloudtech.backend", it.start()) }
    @After fun down() { System.clearProperty("cloudtech.backend"); stub.shutdown() }

    /**
     * Up to 251 rounds, each advancing the main looper 20 ms and sleeping 20 ms so that network
     * and download threads get real time. The final assert fails the test if the condition never
     * held.
     */
    private fun waitFor(cond: () -> Boolean) {
        for (i in 0..250) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); if (cond()) return; Thread.sleep(20) }
        assertTrue(cond())
    }

    /**
     * Sets the app-op behind MANAGE_EXTERNAL_STORAGE for this app's uid and package;
     * Environment.isExternalStorageManager() answers from this value.
     */
    private fun allFilesAccess(mode: Int) = RuntimeEnvironment.getApplication().let {
        shadowOf(it.getSystemService(AppOpsManager::class.java)).setMode("android:manage_external_storage", it.applicationInfo.uid, it.packageName, mode)
    }

    /**
     * Only the update dialogs among all the dialogs shown in this test.
     */
    private fun dialogs() = ShadowDialog.getShownDialogs().filterIsInstance<UpdateAppDialog>()

    @Test
    fun newerVersionDownloadsAndInstalls_sameVersionNoDialog() {
        toast.ToastUtils.init(MyApp.inst)
        val app = RuntimeEnvironment.getApplication()
        // the service that FileDownloader's AAR declares, bound as Android would bind it
        val svc = FileDownloadService.SeparateProcessService::class.java
        // Registers the binder of a set-up service for that component, so a bindService to it
        // returns this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, svc), Robolectric.setupService(svc).onBind(Intent()))
        Robolectric.buildActivity(LoginActivity::class.java).setup() // the stand-in answers version 1.0.0, the app's own
        waitFor { stub.calls().any { it.startsWith("version_config") } }
        stub.setVersion("version", "1.1") // newer than 1.0.0 part by part
        stub.setVersion("msg", "新版本")
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        waitFor { dialogs().isNotEmpty() }
        val d = dialogs().single()
        assertEquals("新版本", d.findViewById<android.widget.TextView>(R.id.update_dialog_content)!!.text.toString())
        val confirm = d.findViewById<View>(R.id.update_dialog_confirmBtn)!!
        ShadowEnvironment.addExternalDir("ext") // a mounted shared-storage volume, which Environment.isExternalStorageManager() reads
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED)
        // one storage root per process: DownloadManager fixed its folder when first loaded (maybe in an earlier test's sandbox)
        ShadowEnvironment.setExternalStorageDirectory(File(DownloadManager.cloudPcDir).parentFile!!.toPath())
        // Set to errored first so that the first click takes the no-access path.
        allFilesAccess(AppOpsManager.MODE_ERRORED)
        Thread.sleep(510); confirm.performClick() // no all-files access yet: its settings page opens
        assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, shadowOf(login).nextStartedActivity.action)
        assertEquals(login.getString(R.string.text_cant_write_sdcard), ShadowToast.getTextOfLatestToast())
        allFilesAccess(AppOpsManager.MODE_ALLOWED) // the user allows it there
        Thread.sleep(510); confirm.performClick()
        // The progress layout shows as soon as the permitted click happens. waitFor then lets the
        // download run until the dialog closes.
        assertEquals(View.VISIBLE, d.findViewById<View>(R.id.update_dialog_progress_layout)!!.visibility)
        waitFor { !d.isShowing }
        val install = shadowOf(login).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "application/vnd.android.package-archive", install.action to install.type)
        // The install data is a content URI from the app's file provider, pointing at app.apk in
        // DownloadManager's download folder.
        assertEquals("content://com.zendavia.cloudtech.fileprovider/external/cloudpc/download/app.apk", install.data.toString())
        // The saved file holds the text BackendStub served, so the bytes came through the
        // download.
        assertEquals("stand-in APK of the app update", File(DownloadManager.getLocalPath("app.apk")).readText())
    }
}
