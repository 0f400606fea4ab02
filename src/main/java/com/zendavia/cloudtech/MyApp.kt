/*
 * MyApp is the Android application object: it publishes itself through inst and wires up the app's
 * process-wide helpers at startup. onCreate first sets up screen, preference, activity-tracking,
 * logging and streaming helpers, and starts a background read of the distribution channel. It then
 * calls initSdk, which does nothing until the user-agreement preference is true. Only initSdk
 * creates the main-thread Handler that execute and remove use, so those methods do nothing before
 * it has passed the agreement check.
 */
package com.zendavia.cloudtech

import android.app.Application
import android.content.Context
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import androidx.multidex.MultiDex
import com.zendavia.cloudtech.utils.LogUtils
import com.lornelia.dlbaselib.util.DlPermissionUtil
import com.zendavia.cloudtech.activity.web.webutils.WebViewPool
import com.zendavia.cloudtech.activity.web.webutils.WebViewProcessLock
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.ActivityTracker
import com.zendavia.cloudtech.utils.ChannelReader
import com.zendavia.cloudtech.utils.DownloadManager
import com.zendavia.cloudtech.utils.PartnerManager
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.ScreenUtil
import com.zendavia.cloudtech.websocket.GameStreamInit
import com.ld.sdk_api.LdCloudSdkApi
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.commonsdk.UMConfigure
import app.sdk.SdkManager
import java.io.File
import kotlinx.coroutines.MainScope
import util.JsonUtils
import permission.PermissionUtils
import startup.AppInitializer
import storage.StorageUtils
import toast.ToastUtils
import partner.PartnerInfo
import com.zendavia.cloudtech.utils.ThreadUtil

class MyApp : Application() {
    private val mainScope = MainScope()

    private var sMainHandle: Handler? = null

    private val YOUR_CHANNEL = "release"


    var isUploading = false
    var env: String = "release"
    private val mEnvironment = "release"

    val downloadDir = Environment.getExternalStorageDirectory().toString() + File.separator + "cloudpc" + File.separator + "download" + File.separator

    override fun onCreate() {
        super.onCreate()
        // inst is assigned before any initializer runs; because it is lateinit, reading MyApp.inst
        // before onCreate throws UninitializedPropertyAccessException.
        inst = this

        ScreenUtil.init(this)
        SPUtilsUser.init(this)
        ActivityTracker.getInstance().init(inst)
        AppInitializer.init(inst)
        LogUtils.init(applicationContext)
        // The channel lookup runs asynchronously, so its preferences may be written after initSdk
        // has already read PartnerManager.getChannel().
        setChannel()
        GameStreamInit.init(this)
        //开启sdk
        initSdk()
    }

    val permissionHandler: PermissionUtils? get() = null

    /**
     * The comparison with true means a missing key, which defaults to false, counts as not agreed.
     */
    private fun hasAgree() = PreferenceUtils.getPreference("sp_key_already_agree_use_app", false) == true

    private fun initPartnalData(channel: String) {
        // Partner data is written only when none is stored, so the first channel saved persists
        // and later channels are ignored.
        if (PartnerManager.getPartnerData(this) == null) {
            val partnerData = PartnerInfo()
            partnerData.setChannel(channel)
            PreferenceUtils.putPreference(
                this, "SDK_PartnelData",
                JsonUtils.toJson(
                    partnerData
                )
            )
        }
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Running here, before onCreate, makes classes in secondary dex files loadable during
        // onCreate.
        MultiDex.install(this)
    }

    /**
     * This method is public, so it can be called again once the agreement flag is set; a repeat
     * call re-runs every initializer, but the main Handler is created only once.
     */
    fun initSdk() {
        if (!hasAgree()) {
            return
        }
        SdkManager.getInstance(this).initWithDefaults("test", 1)
        initWebView()
        DownloadManager.init(applicationContext)
        DlPermissionUtil.setApplication(this)

        CrashReport.initCrashReport(this, "YOUR_BUGLY_APP_ID", false)
        UMConfigure.init(
            inst,
            YOU_MENG_KEY,
            PartnerManager.getChannel(),
            UMConfigure.DEVICE_TYPE_PHONE,
            ""
        );
        PartnerManager.getChannel()
        System.loadLibrary("msaoaidsec")

        if (null == sMainHandle) {
            sMainHandle = Handler(Looper.getMainLooper())
        }
        val path = StorageUtils.getCacheDirectory(this, null)

        LdCloudSdkApi.instance().Init(path + "log", this)
        LdCloudSdkApi.instance().native_enable_new_platform()
        ToastUtils.init(this)
    }

    fun initWebView() {
        WebViewProcessLock.handleWebviewDir(this.applicationContext)
        // 初始化WebView池
        WebViewPool.getInstance().setMaxPoolSize(minOf(Runtime.getRuntime().availableProcessors(), 3))
        WebViewPool.getInstance().init(this.applicationContext)
    }

    fun setChannel() {
        // The read runs on ThreadUtil's executor rather than the main thread, and it is retried
        // once only if the first attempt returns null.
        ThreadUtil.instance.execute({
            var partnel = ChannelReader.readChannel(this@MyApp.applicationContext)
            if (partnel == null) {
                partnel = ChannelReader.readChannel(this@MyApp.applicationContext)
            }

            //渠道包存入
            if (partnel != null) initPartnalData(partnel)
            // preInit is called even when both reads returned null, in which case it receives a
            // null channel.
            UMConfigure.preInit(this@MyApp, YOU_MENG_KEY, partnel)
        })
    }

    var isFinish = false

    /**
     * Before initSdk creates the Handler, the runnable is dropped rather than queued for later.
     */
    fun execute(runnable: Runnable) {
        if (sMainHandle == null) {
            return
        }
        sMainHandle!!.post(runnable)

    }

    fun execute(runnable: Runnable, delayMillis: Long) {
        if (sMainHandle == null) {
            return
        }
        // The delay is in milliseconds and is measured from this call, on the main looper.
        sMainHandle!!.postDelayed(runnable, delayMillis)
    }

    fun remove(runnable: Runnable) {
        if (sMainHandle == null) {
            return
        }
        sMainHandle!!.removeCallbacks(runnable)
    }

    companion object {
        //开发者唯一标识
        const val YOUR_AK = "YOUR_ACCESS_KEY"
        const val YOUR_SK = "YOUR_SECRET_KEY"
        const val YOU_MENG_KEY = "YOUR_UMENG_APP_KEY"
        @JvmStatic
        lateinit var inst: MyApp
    }
}
