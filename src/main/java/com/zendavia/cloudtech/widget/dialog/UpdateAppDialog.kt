/*
 * Shows an update prompt that cannot be cancelled, filled from a CheckVersionResponse. On confirm
 * it requests storage permission, downloads the new package and hands it to the installer.
 * setUpdateInfo must be called before the first show, because initView runs once from onCreate and
 * reads info to set the message and to hide the cancel button for forced upgrades. After
 * confirming, doUpdate swaps the button row for a progress layout and drives it from download
 * callbacks, and show resets that layout each time the dialog appears.
 */
package com.zendavia.cloudtech.widget.dialog

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.lornelia.dlbaselib.util.DlPermissionUtil
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.AppInfo
import com.zendavia.cloudtech.bean.CheckVersionResponse
import com.zendavia.cloudtech.utils.AppVersionUtils
import com.zendavia.cloudtech.utils.DownloadManager
import com.zendavia.cloudtech.utils.ResourceUtils
import com.zendavia.cloudtech.utils.ViewExtension.onClick

import java.lang.ref.WeakReference

import common.MethodInvoker
import toast.ToastUtils
import common.UpdateReporter
import permission.PermissionUtils

class UpdateAppDialog(context: Context) : AlertDialog(context, R.style.UserAgreeDialog) {

    private var info: CheckVersionResponse? = null

    /**
     * Held weakly so download callbacks can tell whether the context is still reachable; once it
     * has been cleared, callbacks do nothing.
     */
    private var mWeakReference: WeakReference<Context>?

    private val mContext = context

    init {
        mWeakReference = WeakReference(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_dialog_update_app)
        initDialog()
        initView()
    }


    private fun initDialog() {
        // Neither the back key nor a touch outside closes the dialog, so leaving depends on the
        // cancel button, which is hidden for forced upgrades.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        val lp = window!!.attributes
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window!!.attributes = lp
    }

    private fun initView() {
        if (info != null) {
            val localVersion = AppVersionUtils.getVersionName(mContext, mContext.packageName)

            val contentText = findViewById<TextView>(R.id.update_dialog_content)!!
            contentText.text = info!!.msg

            val cancelBtn = findViewById<Button>(R.id.update_dialog_cancelBtn)!!
            // 如果当前版本号 < 服务器端版本号，此时的版本属于强制升级
            cancelBtn.visibility = if (AppVersionUtils.compareVersion(localVersion, info!!.upversion) < 0) View.GONE else View.VISIBLE
        }

        // Both branches cast mContext to Activity, so the dialog must be built with an Activity
        // context. The permission helper differs between SDK R and above and older levels, but
        // either way a grant starts doUpdate and a refusal shows a toast.
        findViewById<Button>(R.id.update_dialog_confirmBtn).onClick {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                PermissionUtils.requestStoragePermission(mContext as Activity) { _, b ->
                    if (b) {
                        doUpdate()
                    } else {
                        ToastUtils.show(mContext.getString(R.string.text_cant_write_sdcard))
                    }
                }
            } else {
                DlPermissionUtil.requestPermission((mContext as Activity), {
                    if (it) {
                        doUpdate()
                    } else {
                        ToastUtils.show(mContext.getString(R.string.text_cant_write_sdcard))
                    }
                }, DlPermissionUtil.PermissionType.PERMISSION_STORAGE_TYPE)
            }
        }
        findViewById<Button>(R.id.update_dialog_cancelBtn).onClick {
            dismiss()
        }
    }

    fun setUpdateInfo(info: CheckVersionResponse) {
        this.info = info
    }

    private fun doUpdate() {
        // Without update info there is no download address, so nothing happens.
        if (info == null) return
        // 开始更新，先初始化进度条UI
        findViewById<LinearLayout>(R.id.update_dialog_btns)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.update_dialog_progress_layout)!!.visibility = View.VISIBLE
        // Empties the download directory before each new download.
        DownloadManager.clearDirectory(DownloadManager.getDownloadDir())
        val appInfo = AppInfo()
        appInfo.url = info?.download
        // The package name serves as both the id and the package name of the download entry.
        appInfo.id = mContext.packageName
        appInfo.package_name = mContext.packageName
        DownloadManager.getInstance()
            .startDownload(appInfo, object : DownloadManager.DownloadStateListener {
                override fun downloadState(
                    info: AppInfo?,
                    progress: Int,
                    state: Byte
                ) {
                    // The state value picks the branch. -3 is handled as success (dismiss, install
                    // from the local path for the URL, report). -1 is handled as failure (dismiss,
                    // delete the file, toast, restore the buttons). Any other value is handled as
                    // progress.
                    if (mWeakReference != null && mWeakReference!!.get() != null) {
                        // 下载成功
                        if (state == (-3).toByte()) {
                            dismiss()
                            AppVersionUtils.installApk(mContext, DownloadManager.getLocalPath(info?.url))
                            UpdateReporter.getInstance().report()
                        } else if (state == (-1).toByte()) {
                            dismiss()
                            // 删除下载失败的文件
                            DownloadManager.deleteApkFile(info?.url)
                            Toast.makeText(mContext, ResourceUtils.getString2(R.string.text_download_error), Toast.LENGTH_SHORT).show()
                            // Bringing the button row back lets the user confirm again; show also
                            // resets this layout whenever the dialog reappears.
                            findViewById<LinearLayout>(R.id.update_dialog_btns)!!.visibility = View.VISIBLE
                            findViewById<LinearLayout>(R.id.update_dialog_progress_layout)!!.visibility = View.GONE
                        } else {
                            // 下载中
                            findViewById<ProgressBar>(R.id.update_dialog_progressBar)!!
                                .progress = progress
                            // updateProgressTextUI is called by name
                            MethodInvoker.invokeMethod(
                                this@UpdateAppDialog,
                                "updateProgressTextUI",
                                progress
                            )
                        }
                    }
                }
            })
    }

    /**
     * Each showing starts at progress 0 with the buttons visible and reapplies the message. It
     * does not reapply the cancel button's visibility, which only initView sets.
     */
    override fun show() {
        super.show()
        findViewById<ProgressBar>(R.id.update_dialog_progressBar)!!
            .progress = 0
        findViewById<LinearLayout>(R.id.update_dialog_progress_layout)!!.visibility = View.GONE
        findViewById<LinearLayout>(R.id.update_dialog_btns)!!.visibility = View.VISIBLE
        if (info != null) {
            val contentText = findViewById<TextView>(R.id.update_dialog_content)!!
            contentText.text = info!!.msg
        }
    }

    /**
     * Reached from the download callback only by its name, so the name must match the string
     * passed there; progress 45 shows as "45%".
     */
    fun updateProgressTextUI(progress: Int) {
        findViewById<TextView>(R.id.update_dialog_progress_text)!!.text = "$progress%"
    }
}
