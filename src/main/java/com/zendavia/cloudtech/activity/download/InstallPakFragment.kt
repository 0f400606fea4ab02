/*
 * Lists the APK files found on the device, lets the user pick up to three, and submits them for
 * upload. getData scans on a ThreadUtil worker, choosing a query by SDK level, and hands the built
 * PakPicBean list to mHandler as MSG_APP_LIST; handleMessage then replaces the list and resets the
 * selection. upload turns the picks into TaskEntity records and asks the presenter to check their
 * combined size and MD5s. callBackCheckFileData routes files the server already has to
 * uploadServer, drops them from selectlist, and queues the rest before opening
 * TransmissionActivity.
 */
package com.zendavia.cloudtech.activity.download

import android.app.Activity
import android.os.Build
import android.os.Environment
import android.os.Message
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blankj.utilcode.util.EncryptUtils
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.transmission.TransmissionActivity
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.bean.CheckFileBean
import com.zendavia.cloudtech.bean.FileData
import com.zendavia.cloudtech.bean.PakPicBean
import com.zendavia.cloudtech.bean.StatusBean
import com.zendavia.cloudtech.event.FileBackEvent
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.upload.entity.TaskEntity
import com.zendavia.cloudtech.utils.ActivityTracker
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick

import handler.MessageHandler

import org.greenrobot.eventbus.EventBus

import util.RandomStringUtil
import toast.ToastUtils

import com.zendavia.cloudtech.utils.ThreadUtil

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class InstallPakFragment : BaseFragment<CheckPresenter>(), ISelectView,
    MessageHandler.MessageCallback {
    private var mAdapter: ListAdapter? = null
    /**
     * Every scanned APK in adapter order; onSelectItem indexes it by adapter position.
     */
    private var mList: ArrayList<PakPicBean> = ArrayList()
    /**
     * The beans the user has picked, capped at three by onSelectItem and cleared whenever a new
     * scan result arrives.
     */
    private var selectList: ArrayList<PakPicBean> = ArrayList()
    private var mHandler: MessageHandler? = null
    /**
     * A copy is stored per task id in upload, and the list is passed to TransmissionActivity.
     */
    private var mCodes: ArrayList<String> = ArrayList()
    /**
     * TaskEntity records built by upload from selectList; callBackCheckFileData removes the ones
     * the server already holds, and what remains is queued.
     */
    private val selectlist: ArrayList<TaskEntity> = ArrayList()

    override fun getLayoutId(): Int {
        return R.layout.fragment_install_pak
    }

    override fun initView() {
        mHandler = MessageHandler(this)
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        mAdapter = ListAdapter(mContext, this, this)
        val rvGrid = requireView().findViewById<RecyclerView>(R.id.rv_install_pak)
        rvGrid.layoutManager = manager
        rvGrid.adapter = mAdapter

        requireView().findViewById<Button>(R.id.tv_upload).onClick {
            upload()
        }
    }

    /**
     * Rescans on every resume, so returning to the fragment discards any current selection.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * Scanning runs off the calling thread because the pre-29 path walks all of external storage.
     * SDK 35 and up uses getFile15, 29 to 34 uses getFile, and older levels scan recursively; an
     * SDK 33 device takes getFile.
     */
    private fun getData() {
        ThreadUtil.instance.execute {
            if (Build.VERSION.SDK_INT >= 35) {
                getFile15()
            } else if (Build.VERSION.SDK_INT >= 29) {
                getFile()
            } else {
                scanForApkFiles()
            }
        }
    }

    /**
     * Android 10 至 14 查询apk文件
     */
    private fun getFile() {
        // Each path becomes a bean with iconType 0; File.length gives 0 for a path that no longer
        // exists.
        val paths = Tool.getFilesWithExtension(mContext, "apk")
        val list: MutableList<PakPicBean> = java.util.ArrayList()
        for (key in paths) {
            val file = File(key)
            val videoBean = PakPicBean()
            videoBean.path = key
            videoBean.name = file.name
            videoBean.iconType = 0
            videoBean.totalSize = file.length()
            list.add(videoBean)
        }
        // The list reaches the adapter through mHandler instead of touching views from the worker
        // thread.
        val msg = Message.obtain()
        msg.what = MSG_APP_LIST
        msg.obj = list
        mHandler?.sendMessage(msg)
    }

    /**
     * Android 15 及以上查询apk文件
     */
    private fun getFile15() {
        // Same as getFile apart from the Tool query used.
        val paths = Tool.getFilesWithExtension15(mContext, "apk")
        val list: MutableList<PakPicBean> = java.util.ArrayList()
        for (key in paths) {
            val file = File(key)
            val videoBean = PakPicBean()
            videoBean.path = key
            videoBean.name = file.name
            videoBean.iconType = 0
            videoBean.totalSize = file.length()
            list.add(videoBean)
        }
        val msg = Message.obtain()
        msg.what = MSG_APP_LIST
        msg.obj = list
        mHandler?.sendMessage(msg)
    }

    /**
     * 递归扫描外部存储中的apk文件
     */
    private fun scanForApkFiles() {
        val list: MutableList<PakPicBean> = java.util.ArrayList()
        val rootDir = Environment.getExternalStorageDirectory() // 外部存储根目录
        val apkFiles = getAllApkFiles(rootDir)
        for (file in apkFiles) {
            val videoBean = PakPicBean()
            videoBean.path = file.absolutePath
            videoBean.name = file.name
            videoBean.iconType = 0
            videoBean.totalSize = file.length()
            list.add(videoBean)
        }

        val msg = Message.obtain()
        msg.what = MSG_APP_LIST
        msg.obj = list
        mHandler?.sendMessage(msg)
    }

    private fun getAllApkFiles(dir: File): List<File> {
        val apkFiles = mutableListOf<File>()
        // listFiles returns null for unreadable directories, and the safe call skips them. The
        // match is case-sensitive, so "APP.APK" is not collected.
        val files = dir.listFiles()
        files?.forEach { file ->
            if (file.isDirectory) {
                apkFiles.addAll(getAllApkFiles(file)) // 如果是目录，递归调用
            } else if (file.name.endsWith(".apk")) {
                apkFiles.add(file) // 如果是apk文件，添加到结果列表
            }
        }
        return apkFiles
    }

    /**
     * Posts FileBackEvent(1) before any work. The loop runs on Main, and only the MD5 computation
     * moves to IO.
     */
    private fun upload() {
        EventBus.getDefault().post(FileBackEvent(1))
        CoroutineScope(Dispatchers.Main).launch {
            val list: MutableList<TaskEntity> = ArrayList()
            val mCheck = StringBuffer()
            var mCorrectFiSize: Long = 0
            for (xx in selectList.indices) {
                val entity = TaskEntity()
                val path = selectList[xx].path
                entity.setTaskId(RandomStringUtil.randomString(3))
                // The name is the text after the last '/', so "/sdcard/dl/app.apk" gives
                // "app.apk".
                entity.setFileName(path.substring(path.lastIndexOf("/") + 1))
                entity.setDisplayName(path.substring(path.lastIndexOf("/") + 1))
                entity.setFilePath(path)
                entity.setStatus(0)
                entity.setDisplayName(path.substring(path.lastIndexOf("/") + 1))
                val drawable =
                    ContextCompat.getDrawable(mContext, R.drawable.image_device_pie_icon)
                entity.setTitle(path.substring(path.lastIndexOf("/") + 1))
                entity.setIcon(drawable?.let { Tool.drawableToBytes(it) })
                entity.setFilePath(path)
                val coreFile = File(path)
                entity.setFileSize(coreFile.length())
                entity.setMd5(
                    withContext(Dispatchers.IO) {
                        Tool.getFileMD5(coreFile)
                    }
                )
                entity.setFinished(false)
                entity.setProgress(0)
                entity.setUrl("")
                entity.setUploadId("")
                // The key is the MD5 hex of the current time in milliseconds plus the extension
                // from the last '.', such as ".apk".
                entity.setObjectKey(EncryptUtils.encryptMD5ToString(System.currentTimeMillis().toString()) + path.substring(path.lastIndexOf(".")))
                entity.setUploadId("")
                entity.setCheckpoint("")
                entity.setStatus(2)
                entity.setPaused(false)
                entity.setFileType(3)
                list.add(entity)
                val temp: ArrayList<String> = ArrayList()
                temp.clear()
                temp.addAll(mCodes)
                // Totals the sizes and builds a comma-joined MD5 list, which is the pair that
                // checkFile receives.
                mCorrectFiSize += entity.fileSize
                mCheck.append(entity.md5 + ",")
                // Stores a snapshot of mCodes under this task's random id.
                SPUtilsUser.setUploadCodes(temp, entity.taskId)
            }
            selectlist.clear()
            selectlist.addAll(list)
            // Drops the trailing comma, so "a1,b2," becomes "a1,b2".
            val md2 = mCheck.substring(0, mCheck.length - 1)
            // If every picked file reads as zero bytes, only a toast is shown and no check request
            // is made.
            if (mCorrectFiSize == 0L) {
                ToastUtils.show(getString(R.string.common_no_data))
            } else {
                mPresenter?.checkFile(mCorrectFiSize.toString(), md2)
            }
        }
    }

    /**
     * Handles the presenter's reply to checkFile; status 1 means success. Each entry with is_exist
     * 1 is sent to uploadServer along with its task's title, which is the file name, and is
     * removed from selectlist. If anything is left, it is queued and the transmission screen
     * opens; otherwise the "file exists" toast is shown.
     */
    override fun callBackCheckFileData(bean: CheckFileBean?) {
        if (bean != null && bean.status == 1) {
            val iterator: Iterator<FileData> = bean.file_data.iterator()
            while (iterator.hasNext()) {
                val data = iterator.next()
                if (data.is_exist == 1) {
                    val taskEntity = getTaskEntity(data.file_md5)
                    if (taskEntity != null) {
                        val lastCp = taskEntity.title
                        mPresenter?.uploadServer(data, lastCp)
                    }
                    selectlist.removeIf { `val` -> `val`.md5 == data.file_md5 }
                }
            }

            if (selectlist.size > 0) {
                AppDataManager.getInstance().addTasks(selectlist)
                closeActivity()
                TransmissionActivity.lanuch(mContext, mCodes)
            } else {
                ToastUtils.show(getString(R.string.file_exist_tip))
                closeActivity()
            }
        } else {
            // On failure FileBackEvent(2) is posted, undoing the state announced by the
            // FileBackEvent(1) posted in upload.
            EventBus.getDefault().post(FileBackEvent(2))
            ToastUtils.show(getString(R.string.common_error))
        }
    }

    /**
     * Returns the first task whose MD5 matches, or null; two identical files share one MD5, so
     * only the first is found.
     */
    private fun getTaskEntity(md5: String): TaskEntity? {
        for (`val` in selectlist) {
            if (`val`.md5 == md5) {
                return `val`
            }
        }
        return null
    }

    /**
     * The success status here is the string "1", unlike the Int status in callBackCheckFileData.
     */
    override fun callBackUpload(bean: StatusBean?) {
        if (bean != null && bean.status == "1") {
            AppDataManager.getInstance().addTasks(selectlist)
            closeActivity()
            TransmissionActivity.lanuch(mContext, mCodes)
        } else {
            ToastUtils.show(getString(R.string.common_error))
        }
    }

    /**
     * Always posts FileBackEvent(2); only status 100 also shows the error toast.
     */
    override fun callBackStatus(status: Int, msg: String) {
        EventBus.getDefault().post(FileBackEvent(2))
        if (status == 100) {
            ToastUtils.show(getString(R.string.common_error))
        }
    }

    /**
     * A new list holds fresh beans, so the selection, the totals row and the upload button are
     * reset to the empty state.
     */
    override fun handleMessage(msg: Message?) {
        if (msg == null) return
        when (msg.what) {
            MSG_APP_LIST -> {
                val list = msg.obj as Collection<PakPicBean>
                mList.clear()
                mList.addAll(list)
                selectList.clear()
                view?.findViewById<LinearLayout>(R.id.ll_total)?.visibility = View.GONE
                view?.findViewById<Button>(R.id.tv_upload)?.isEnabled = false
                view?.findViewById<Button>(R.id.tv_upload)?.setBackgroundResource(R.drawable.button_round_b15)
                mAdapter?.setData(mList)
            }
        }
    }

    /**
     * Finishes the top activity only when it is a FileUploadActivity; any other activity is left
     * open.
     */
    private fun closeActivity() {
        val activity: Activity? = ActivityTracker.getInstance().getTopActivity()
        if (activity is FileUploadActivity) {
            activity.finish()
        }
    }

    companion object {
        const val MSG_APP_LIST = 0

        fun newInstance(): InstallPakFragment {
            return InstallPakFragment()
        }
    }

    /**
     * Toggles on bean.selected as it was before the tap. Adding happens first and is rolled back
     * past three: with three picked, a fourth tap brings the size to four, removes that bean,
     * shows the toast, and returns without flipping its flag.
     */
    override fun onSelectItem(position: Int, bean: PakPicBean) {
        val beanTemp = mList[position]
        if (!bean.selected) {
            selectList.add(bean)
        } else {
            selectList .remove(bean)
        }
        if (selectList.size > 3) {
            selectList.remove(bean)
            Toast.makeText(mContext, "一次最多选择三个文件", Toast.LENGTH_LONG).show()
            return
        }
        // The flag is flipped on the mList entry at this position, which is the object the adapter
        // redraws.
        beanTemp.selected = !bean.selected
        mAdapter?.notifyItemChanged(position)

        if (selectList.size > 0) {
            requireView().findViewById<TextView>(R.id.tv_select_num).text =
                resources.getString(R.string.file_select_info, (selectList.size.toString()))
            // Sums bytes, then integer-divides by 1024 before dividing by 1024.0. For 5,500,000
            // bytes that is 5371 KiB, then about 5.245, which Tool.floatTwo formats.
            var size = 0L
            for (picBean in selectList) {
                size += picBean.totalSize
            }
            requireView().findViewById<TextView>(R.id.tv_select_size).text =
                resources.getString(
                    R.string.file_select_size,
                    Tool.floatTwo(size / 1024 / 1024.0),
                )
            requireView().findViewById<LinearLayout>(R.id.ll_total).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_total).visibility = View.GONE
        }
        // The button's enabled state and background both follow whether anything is selected.
        requireView().findViewById<Button>(R.id.tv_upload).isEnabled = selectList.size > 0
        requireView().findViewById<Button>(R.id.tv_upload).setBackgroundResource(if (selectList.size > 0) R.drawable.button_b7 else R.drawable.button_round_b15)
    }
}
