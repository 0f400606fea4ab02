/*
 * Lists the png and jpg images on the device, lets the user pick up to three, and starts their
 * upload. onResume runs a background scan, and the scan method depends on the SDK level. The scan
 * posts its result through mHandler to handleMessage, which fills the adapter and resets the
 * selection. upload turns each chosen file into a TaskEntity with its MD5 and asks the presenter
 * to check the batch. The presenter callbacks then send files the server already has to
 * uploadServer and queue the rest with AppDataManager, using tasksQueued so they are queued only
 * once.
 */
package com.zendavia.cloudtech.activity.download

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
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.transmission.TransmissionActivity
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.bean.CheckFileBean
import com.zendavia.cloudtech.bean.PakPicBean
import com.zendavia.cloudtech.bean.StatusBean
import com.zendavia.cloudtech.event.FileBackEvent
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.upload.entity.TaskEntity
import com.zendavia.cloudtech.utils.ActivityTracker
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import util.RandomStringUtil
import toast.ToastUtils
import com.zendavia.cloudtech.utils.ThreadUtil
import handler.MessageHandler
import org.greenrobot.eventbus.EventBus
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PictureFragment : BaseFragment<CheckPresenter>(), ISelectView, MessageHandler.MessageCallback {

    /**
     * Gets mList through setData in handleMessage and is notified item by item when the selection
     * changes.
     */
    private var mAdapter: ListAdapter? = null

    /**
     * Backs the adapter and is replaced as a whole on each scan result; onSelectItem indexes it by
     * adapter position.
     */
    private var mList = ArrayList<PakPicBean>()

    /**
     * Holds the chosen PakPicBeans, at most three. handleMessage swaps in a new empty list, so a
     * selection does not survive a rescan.
     */
    private var selectList = ArrayList<PakPicBean>()

    /**
     * TaskEntities built by upload; callBackCheckFileData removes the ones the server already has,
     * and the rest go to AppDataManager.
     */
    private val selectlist = ArrayList<TaskEntity>()

    /**
     * Becomes true once selectlist is handed to AppDataManager so callBackUpload does not queue
     * the same tasks again; upload resets it for each new batch.
     */
    private var tasksQueued = false

    private var mHandler: MessageHandler? = null

    /**
     * Copied into SPUtilsUser under each task id and passed to TransmissionActivity.
     */
    private var mCodes = ArrayList<String>()

    companion object {
        const val MSG_APP_LIST = 0
        fun newInstance(): PictureFragment {
            return PictureFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_picture
    }

    /**
     * mHandler is created here because every scan started from onResume posts its result through
     * it.
     */
    override fun initView() {
        mHandler = MessageHandler(this)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mAdapter = ListAdapter(mContext, this, this)
        requireView().findViewById<RecyclerView>(R.id.rv_picture).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_picture).adapter = mAdapter
        requireView().findViewById<Button>(R.id.tv_upload).onClick {
            upload()
        }
    }


    private fun closeActivity() {
        val activity = ActivityTracker.getInstance().currentActivity()
        if (activity is FileUploadActivity) {
            activity.finish()
        }
    }

    /**
     * Walks the tree depth first. listFiles gives null for unreadable or non-directory paths, and
     * those add nothing. The suffix match is case sensitive, so "a.png" is kept but "A.PNG" is
     * not.
     */
    private fun getAllApkFiles(dir: File): List<File> {
        val apkFiles = mutableListOf<File>()

        // list files and directories in the current directory
        val files = dir.listFiles()

        files?.forEach { file ->
            if (file.isDirectory) {
                // if it's a directory, traverse it recursively
                apkFiles.addAll(getAllApkFiles(file))
            } else {
                // if it's a file with a .png or .jpg extension, add it to the list
                if (file.name.endsWith(".png") || file.name.endsWith(".jpg")) {
                    apkFiles.add(file)
                }
            }
        }

        return apkFiles
    }

    /**
     * Rescans on every resume, which also clears any selection when the result arrives.
     */
    override fun onResume() {
        super.onResume()
        getData()
    }

    /**
     * Runs on the ThreadUtil pool. SDK 35 and above uses getFile15, SDK 29 to 34 uses getFile, and
     * anything older walks external storage; for example, SDK 33 takes getFile.
     */
    private fun getData() {
        ThreadUtil.instance.execute {
            if (Build.VERSION.SDK_INT >= 35) {
                getFile15()
            } else if (Build.VERSION.SDK_INT in 29 until 35) {
                getFile()
            } else {
                scanForApkFiles()
            }
        }
    }

    /**
     * All png entries come before all jpg entries. totalSize comes from File.length, which is 0
     * for a path that does not resolve to a readable file.
     */
    private fun getFile() {
        val files = Tool.getFilesWithExtension(mContext, "png")
        val files2 = Tool.getFilesWithExtension(mContext, "jpg")
        val list = mutableListOf<PakPicBean>()
        files.forEach {
            val file = File(it)

            val pakPicBean = PakPicBean()
            pakPicBean.path = it
            pakPicBean.name = file.name
            pakPicBean.iconType = 1
            pakPicBean.totalSize = file.length()
            list.add(pakPicBean)
        }
        files2.forEach {
            val file = File(it)

            val pakPicBean = PakPicBean()
            pakPicBean.path = it
            pakPicBean.name = file.name
            pakPicBean.iconType = 1
            pakPicBean.totalSize = file.length()
            list.add(pakPicBean)
        }
        val message = Message.obtain()
        message.what = MSG_APP_LIST
        message.obj = list
        mHandler?.sendMessage(message)
    }

    /**
     * Same as getFile except for the Tool lookup, and its result is handled the same way.
     */
    private fun getFile15() {
        val files = Tool.getFilesWithExtension15(mContext, "png")
        val files2 = Tool.getFilesWithExtension15(mContext, "jpg")
        val list = mutableListOf<PakPicBean>()
        files.forEach {
            val file = File(it)

            val pakPicBean = PakPicBean()
            pakPicBean.path = it
            pakPicBean.name = file.name
            pakPicBean.iconType = 1
            pakPicBean.totalSize = file.length()
            list.add(pakPicBean)
        }
        files2.forEach {
            val file = File(it)

            val pakPicBean = PakPicBean()
            pakPicBean.path = it
            pakPicBean.name = file.name
            pakPicBean.iconType = 1
            pakPicBean.totalSize = file.length()
            list.add(pakPicBean)
        }
        val message = Message.obtain()
        message.what = MSG_APP_LIST
        message.obj = list
        mHandler?.sendMessage(message)
    }

    /**
     * Used below SDK 29 and walks everything under the external storage root through
     * getAllApkFiles.
     */
    private fun scanForApkFiles() {
        // scan external storage for png and jpg images
        val list = mutableListOf<PakPicBean>()
        val externalStorageDir = Environment.getExternalStorageDirectory()
        val allApkFiles = getAllApkFiles(externalStorageDir)
        allApkFiles.forEach { apkFile ->
            val pakPicBean = PakPicBean()
            pakPicBean.path = apkFile.absolutePath
            pakPicBean.totalSize = apkFile.length()
            pakPicBean.name = apkFile.name
            pakPicBean.iconType = 1
            list.add(pakPicBean)
        }
        val message = Message.obtain()
        message.what = MSG_APP_LIST
        message.obj = list
        mHandler?.sendMessage(message)
    }


    /**
     * A name containing Chinese is rejected before any state changes. The toggle reads
     * bean.selected before it is flipped.
     */
    override fun onSelectItem(position: Int, bean: PakPicBean) {
        if (Tool.containsChinese(bean.name)) {
            ToastUtils.show(getString(R.string.please_select_no_chinese))
            return
        }
        val data = mList[position]
        if (!bean.selected) {
            selectList.add(bean)
        } else {
            selectList.remove(bean)
        }
        // A fourth pick goes over the cap, so it is taken out again and the item stays unselected.
        if (selectList.size > 3) {
            selectList.remove(bean)
            Toast.makeText(mContext, "一次最多选择三个文件", Toast.LENGTH_LONG).show()
            return
        }
        // The flip comes only after the cap check, so a rejected pick leaves the row unchanged.
        data.selected = !bean.selected
        mAdapter?.notifyItemChanged(position)
        if (selectList.size > 0) {
            requireView().findViewById<TextView>(R.id.tv_select_num).text = resources.getString(R.string.app_select, selectList.size.toString())
            // Long division first, then a double: 1,500,000 bytes / 1024 = 1464, and 1464 / 1024.0
            // = 1.4296875 before floatTwo formats it.
            var size = 0L
            selectList.forEach {
                size += it.totalSize
            }
            requireView().findViewById<TextView>(R.id.tv_select_size).text = resources.getString(R.string.app_select_size, Tool.floatTwo(size / 1024 / 1024.0))
            requireView().findViewById<LinearLayout>(R.id.ll_total).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.ll_total).visibility = View.GONE
        }
        // Upload is enabled only while at least one file is selected.
        requireView().findViewById<Button>(R.id.tv_upload).isEnabled = selectList.size > 0
        requireView().findViewById<Button>(R.id.tv_upload).setBackgroundResource(if (selectList.size > 0) R.drawable.shape_btn_login_checked else R.drawable.shape_btn_login_unchecked)
    }

    /**
     * Does a linear search and returns the first entry with a matching MD5, or null. Files with
     * identical content share an MD5, so only the first of them is returned.
     */
    private fun getTaskEntity(md5: String): TaskEntity? {
        var model: TaskEntity? = null
        for (i in selectlist.indices) {
            if (selectlist[i].getMd5() == md5) {
                model = selectlist[i]
                break
            }
        }
        return model
    }

    /**
     * Posts FileBackEvent(1) first. The coroutine runs on Main but hashes each file on IO, one
     * file after another.
     */
    private fun upload() {
        EventBus.getDefault().post(FileBackEvent(1))
        CoroutineScope(Dispatchers.Main).launch {
            val tempList = ArrayList<TaskEntity>()
            var fileMd5 = StringBuffer()
            var total = 0L
            selectList.forEach {

                val realPath = it.path

                val taskEntity = TaskEntity()
                // setTaskId and setStatus are called twice further down; the later calls win, so
                // the id ends as three random characters plus the file name and the status ends as
                // 2.
                taskEntity.setTaskId(RandomStringUtil.randomString(3))
                taskEntity.setFileName(realPath.substring(realPath.lastIndexOf('/') + 1))
                taskEntity.setDisplayName(realPath.substring(realPath.lastIndexOf('/') + 1))
                taskEntity.setFilePath(realPath)
                taskEntity.setStatus(0)
                taskEntity.setDisplayName(realPath.substring(realPath.lastIndexOf('/') + 1))
                // Every task gets the same generic ic_file icon as bytes, or null if the drawable
                // cannot be loaded.
                val bitmapDrawable = ContextCompat.getDrawable(mContext, R.mipmap.ic_file)
                taskEntity.setTitle(realPath.substring(realPath.lastIndexOf('/') + 1))
                // 将 Drawable 转换为 byte 数组
                val byteArray = if (bitmapDrawable != null) Tool.drawableToBytes(bitmapDrawable) else null
                taskEntity.setIcon(byteArray)
                taskEntity.setFilePath(realPath)
                val apkFile = File(realPath)
                taskEntity.setFileSize(apkFile.length())
                val md5Value = withContext(Dispatchers.IO) {
                    Tool.getFileMD5(apkFile)
                }
                taskEntity.setMd5(md5Value)
                taskEntity.setFinished(false)
                taskEntity.setProgress(0)
                taskEntity.setUrl("")
                taskEntity.setCover("")
                taskEntity.setTaskId(RandomStringUtil.randomString(3) + realPath.substring(realPath.lastIndexOf('/') + 1))
                taskEntity.setRemark("")
                taskEntity.setExtra("")
                taskEntity.setStatus(2)
                taskEntity.setPaused(false)
                taskEntity.setFileType(2)
                tempList.add(taskEntity)
                // This tempList is a separate list of strings holding a copy of mCodes for this
                // task id; the task list above is untouched.
                val tempList = arrayListOf<String>()
                tempList.clear()
                tempList.addAll(mCodes)
                total += taskEntity.getFileSize()
                fileMd5.append(taskEntity.getMd5() + ",")
                SPUtilsUser.setUploadCodes(tempList, taskEntity.getTaskId())
            }
            selectlist.clear()
            selectlist.addAll(tempList)
            tasksQueued = false
            // Drops the trailing comma: "a1,b2," becomes "a1,b2".
            val md5List: String = fileMd5.substring(0, fileMd5.length - 1)
            // If every selected file reports length 0, no check is sent, but selectlist has
            // already been replaced.
            if (total == 0L) {
                ToastUtils.show(getString(R.string.select_size_zero))
                return@launch
            }
            // Sends the total size in bytes and the MD5 list; the answer comes back in
            // callBackCheckFileData or callBackStatus.
            mPresenter?.checkFile(total.toString(), md5List)
        }
    }

    /**
     * view?. is used because the fragment's view may be gone when a background scan finishes.
     */
    override fun handleMessage(msg: Message?) {
        if (msg != null) {
            if (msg.what == MSG_APP_LIST) {
                val list = msg.obj as Collection<PakPicBean>
                mList.clear()
                mList.addAll(list)
                mAdapter?.setData(mList)
                // Assigns a new empty list rather than clearing the old one.
                selectList = ArrayList()
                view?.findViewById<LinearLayout>(R.id.ll_total)?.visibility = View.GONE
                view?.findViewById<Button>(R.id.tv_upload)?.isEnabled = false
                view?.findViewById<Button>(R.id.tv_upload)?.setBackgroundResource(R.drawable.shape_btn_login_unchecked)
            }
        }
    }

    /**
     * On status 1, each file with is_exist 1 goes to uploadServer under its title, and every task
     * with that MD5 is dropped from selectlist. Remaining tasks are queued and the transmission
     * screen opens. If none remain, a success toast shows. Any other status posts FileBackEvent(2)
     * and shows the space-full toast.
     */
    override fun callBackCheckFileData(bean: CheckFileBean?) {
        if (bean != null && bean.status == 1) {
            bean.file_data.forEach { info ->
                if (info.`is_exist` == 1) {
                    val taskEntity: TaskEntity? = getTaskEntity(info.file_md5)


                    if (taskEntity != null) {
                        mPresenter?.uploadServer(info, taskEntity.getTitle())
                    }
                    selectlist.removeIf { it.getMd5() == info.file_md5 }
                }
            }
            if (selectlist.size > 0) {
                tasksQueued = true
                AppDataManager.getInstance().addTasks(selectlist)
                closeActivity()
                TransmissionActivity.lanuch(mContext, mCodes)
            } else {
                ToastUtils.show(getString(R.string.all_upload_success))
                closeActivity()
            }

        } else {
            EventBus.getDefault().post(FileBackEvent(2))
            ToastUtils.show(getString(R.string.cloud_space_full))
        }
    }

    /**
     * Always posts FileBackEvent(2); only code 100 shows a message.
     */
    override fun callBackStatus(code: Int, msg: String) {
        EventBus.getDefault().post(FileBackEvent(2))
        if (code == 100) {
            ToastUtils.show(getString(R.string.cloud_space_full))
        }
    }

    /**
     * Status is compared as the string "1". If callBackCheckFileData has already queued and set
     * tasksQueued, a success here queues nothing more.
     */
    override fun callBackUpload(bean: StatusBean?) {

        if (bean != null && bean.status == "1") {
            if (!tasksQueued) {
                tasksQueued = true
                AppDataManager.getInstance().addTasks(selectlist)
                closeActivity()
                TransmissionActivity.lanuch(mContext, mCodes)
            }
        } else {
            ToastUtils.show(getString(R.string.cloud_space_full))

        }
    }
}
