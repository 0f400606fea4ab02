/*
 * Lets the user pick up to three local files in a path selector hosted by this fragment, builds an
 * upload task for each, and asks the presenter to check them by total size and a comma-joined MD5
 * list. The check result comes back through callBackCheckFileData. Files the server already has go
 * to uploadServer by title and leave selectlist. Any left are queued in AppDataManager before the
 * upload activity closes and the transmission screen opens with mCodes. selectlist is shared
 * between the selector's click coroutine and these callbacks, and it is only filled after every
 * file has been hashed. The selector fragment is held in a static companion field that
 * onDestroyView clears.
 */
package com.zendavia.cloudtech.activity.download

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.transmission.TransmissionActivity
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.bean.AppBean
import com.zendavia.cloudtech.bean.BosStsTokenBean
import com.zendavia.cloudtech.bean.CheckFileBean
import com.zendavia.cloudtech.bean.GroupFileBean
import com.zendavia.cloudtech.bean.StatusBean
import com.zendavia.cloudtech.bean.UploadCloudBean
import com.zendavia.cloudtech.event.FileBackEvent
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.upload.entity.TaskEntity
import com.zendavia.cloudtech.utils.ActivityTracker
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension
import com.molihuan.pathselector.entity.FileBean
import com.molihuan.pathselector.entity.FontBean
import com.molihuan.pathselector.fragment.BasePathSelectFragment
import com.molihuan.pathselector.fragment.impl.PathSelectFragment
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.molihuan.pathselector.PathSelector
import com.molihuan.pathselector.listener.CommonItemListener
import toast.ToastUtils
import java.io.File

class FolderFragment: BaseFragment<DownloadPresenter>(), IDownloadView {
    /**
     * Device codes from the arguments; passed to TransmissionActivity and cached per task through
     * SPUtilsUser.
     */
    var mCodes: ArrayList<String> = ArrayList()
    var mName: String? = null
    var mGroup: String = ""
    /**
     * Read from SPUtilsUser in initView and replaced whenever the presenter calls getBosStsToken.
     */
    private var mBosStsTokenBean: BosStsTokenBean? = null
    /**
     * Parent job for the selector's coroutines, so cancelling it in onDestroyView stops any
     * hashing still in progress.
     */
    private var mScopeJob = SupervisorJob()
    /**
     * Tasks from the latest selection; callBackCheckFileData trims it down to the files the server
     * lacks.
     */
    val selectlist = ArrayList<TaskEntity>()

    /**
     * Finishes the tracked current activity only when it is a FileUploadActivity; otherwise it
     * does nothing.
     */
    private fun closeActivity() {
        val activity = ActivityTracker.getInstance().getCurrentActivity()
        if (activity is FileUploadActivity) {
            activity.finish()
        }
    }

    /**
     * Linear search that returns the first task with this MD5, or null. If two selected files
     * share an MD5, only the first reaches uploadServer.
     */
    private fun getTaskEntity(md5: String): TaskEntity? {
        for (taskEntity in selectlist) {
            if (taskEntity.getMd5() == md5) {
                return taskEntity
            }
        }
        return null
    }

    private fun initListeners() {
        with(ViewExtension) {
            // The back row posts FileBackEvent(0) for whoever subscribes on EventBus.
            requireView().findViewById<LinearLayout>(R.id.ll_back).onClick {
                EventBus.getDefault().post(FileBackEvent(0))
            }
        }
    }

    override fun callBackCheckFileData(checkFileBean: CheckFileBean?) {
        // A null result or any status other than 1 posts FileBackEvent(2), shows the failure toast
        // and leaves selectlist untouched.
        if (checkFileBean == null || checkFileBean.status != 1) {
            EventBus.getDefault().post(FileBackEvent(2))
            ToastUtils.d(getString(R.string.transmisstion_fail))
            return
        }
        for (fileDataBean in checkFileBean.file_data) {
            val i_exist = fileDataBean.is_exist // 1 = 已存在
            if (i_exist == 1) {
                // 已存在的
                val md5 = fileDataBean.file_md5
                // 获取选中的对应文件实体
                val taskEntity = getTaskEntity(md5)
                if (taskEntity != null) {
                    mPresenter?.uploadServer(fileDataBean, taskEntity.getTitle())
                }
                // Removes every task with this MD5, even when getTaskEntity found none. For
                // example, with a, b and c selected and only b on the server, b goes to
                // uploadServer and a and c are queued.
                selectlist.removeIf { taskEntity: TaskEntity -> taskEntity.getMd5() == md5 }
            }
        }
        // 拿到未存在的列表
        if (selectlist.size > 0) {
            // 跳转传输列表
            AppDataManager.getInstance().addUploadTasks(selectlist)
            closeActivity()
            TransmissionActivity.lanuch(mContext, mCodes)
        } else {
            // 列表为0说明都已存在，直接提示
            ToastUtils.d(getString(R.string.send_success))
            closeActivity()
        }
    }

    override fun callBackUpload(statusBean: StatusBean?) {
        // Status is compared as the string "1" here, while the check result uses an integer.
        if (statusBean == null || statusBean.status != "1") {
            ToastUtils.d(getString(R.string.transmisstion_fail))
            return
        }
        // Queues selectlist as the last check callback left it.
        AppDataManager.getInstance().addUploadTasks(selectlist)
        closeActivity()
        TransmissionActivity.lanuch(mContext, mCodes)
    }

    override fun callbackUploadCloudPhone(uploadCloudBean: UploadCloudBean) {
    }

    override fun callBackStatus(status: Int, msg: String) {
        // Every status posts FileBackEvent(2); only status 100 also shows the failure toast.
        EventBus.getDefault().post(FileBackEvent(2))
        if (status == 100) {
            ToastUtils.d(getString(R.string.transmisstion_fail))
        }
    }

    override fun getBosStsToken(bosStsTokenBean: BosStsTokenBean) {
        mBosStsTokenBean = bosStsTokenBean
    }

    override fun createFileCallback(fileBean: com.zendavia.cloudtech.bean.FileBean) {
    }

    override fun createFileFailure(status: Int) {
    }

    override fun uploadFailure() {
    }

    override fun selectApp(type: Int, appBean: AppBean) {
    }

    override fun installAppCallBack() {
    }

    override fun installFileList(files: List<GroupFileBean>?) {
    }

    override fun initView() {
        if (arguments != null) {
            // The !! throws if arguments exist without a KEY_CODE list; newInstance always puts
            // one.
            mCodes = requireArguments().getStringArrayList(KEY_CODE)!!
            mName = requireArguments().getString(KEY_NAME)
        }
        mGroup = PreferenceUtils.getPreference("DEVICE_GROUP", "o_example")
        // A fresh job is needed because onDestroyView cancelled the old one, and a scope on a
        // cancelled job starts no new coroutines.
        mScopeJob = SupervisorJob()
        mBosStsTokenBean = SPUtilsUser.getFileToken()
        // Shows the selector inside fragment_select_show_area with the title bar and handle area
        // always visible, allowing at most 3 selected items.
        val builder = PathSelector.build(this, 1).setFrameLayoutId(R.id.fragment_select_show_area).setShowTitlebarFragment(true).setShowHandleFragment(true).setAlwaysShowHandleFragment(true).setMaxCount(
            3
        ).setRequestCode(0)
        val select = FontBean("上传", 14, Color.WHITE)
        val selectIH = object : CommonItemListener(select) {
            override fun onClick(
                view: View?,
                v: TextView?,
                selectedFiles: List<FileBean>,
                path: String?,
                selectFragment: BasePathSelectFragment?
            ): Boolean {
                // Posted at once, before the asynchronous hashing starts.
                EventBus.getDefault().post(FileBackEvent(1))
                // 获取用户在文件选择器中的选择结果 selectedFiles
                CoroutineScope(Dispatchers.Main + mScopeJob).launch {
                    val list = ArrayList<TaskEntity>()
                    var count: Long = 0
                    val md5Sb = StringBuffer()
                    for (fileBean in selectedFiles) {
                        val filePath = fileBean.path
                        val taskEntity = TaskEntity()
                        taskEntity.setTaskId(util.RandomStringUtil.randomString(3))
                        // Takes the text after the last '/': "/sdcard/a.txt" gives "a.txt". A path
                        // with no '/' gives -1 + 1 = 0, which keeps the whole path.
                        taskEntity.setTitle(filePath.substring(filePath.lastIndexOf('/') + 1))
                        taskEntity.setFileName(filePath.substring(filePath.lastIndexOf('/') + 1))
                        taskEntity.setUrl(filePath)
                        taskEntity.setStatus(0)
                        taskEntity.setDisplayName(filePath.substring(filePath.lastIndexOf('/') + 1))
                        val drawable = ContextCompat.getDrawable(mContext, R.mipmap.transmission_icon_imgfile)
                        taskEntity.setDisplayName(filePath.substring(filePath.lastIndexOf('/') + 1))
                        taskEntity.setIcon(
                            drawable?.let { Tool.drawableToBytes(it) }
                        )
                        taskEntity.setFilePath(filePath)
                        val file = File(filePath)
                        // File.length() returns 0 for a missing file, and that size is added to
                        // count.
                        taskEntity.setFileSize(file.length())
                        val f_md5 = withContext(Dispatchers.IO) {
                            Tool.getFileMD5(file)
                        }
                        taskEntity.setMd5(f_md5)
                        taskEntity.setSelected(false)
                        taskEntity.setProgress(0)
                        taskEntity.setSpeed("")
                        taskEntity.setRemark("")
                        // Adds a random 3-character prefix to the file name, so files with the
                        // same name get different keys.
                        taskEntity.setObjectKey(util.RandomStringUtil.randomString(3) + filePath.substring(filePath.lastIndexOf('/') + 1))
                        taskEntity.setDeviceName(mName)
                        taskEntity.setGroup(mGroup)
                        taskEntity.setStatus(2)
                        taskEntity.setFinished(false)
                        taskEntity.setFileType(1)
                        list.add(taskEntity)

                        // update upload codes cache
                        val _codes = ArrayList<String>()
                        _codes.clear()
                        // Each task id gets its own copy of the device codes in SPUtilsUser.
                        _codes.addAll(mCodes)

                        count += taskEntity.getFileSize()
                        md5Sb.append(taskEntity.getMd5() + ",")
                        SPUtilsUser.setUploadCodes(_codes, taskEntity.getTaskId())
                    }

                    // The previous selection is replaced only after the whole loop has finished.
                    selectlist.clear()
                    selectlist.addAll(list)

                    // 上传文件到服务器：校验
                    // 1、获取待校验文件size和md5
                    // 2、获取待校验文件状态, 存在/不存在
                    when (count) {
                        // A total of 0 bytes, whether from empty or unreadable files or from no
                        // selection, shows the empty-folder toast and skips the check, while
                        // selectlist still holds the tasks.
                        0L -> {
                            ToastUtils.d(getString(R.string.select_empty_folder))
                        }
                        else -> {
                            var md5Str = md5Sb.toString()
                            // Drops the trailing comma: "m1,m2," becomes "m1,m2". It cannot be
                            // empty here, because a nonzero count means at least one MD5 was
                            // appended.
                            md5Str = md5Str.substring(0, md5Str.length - 1)
                            mPresenter?.checkFile(count.toString(), md5Str)
                        }
                    }
                }
                return false
            }
        }

        // Stored in the static companion field so it is reachable outside this instance.
        selector = builder
            .setHandleItemListeners(selectIH)
            .show()

        initListeners()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_folder_selector
    }

    override fun onDestroyView() {
        // Cancels pending coroutines and drops the static reference before the view goes away.
        mScopeJob.cancel()
        selector = null
        super.onDestroyView()
    }

    companion object {
        const val KEY_CODE = "key_code"
        const val KEY_NAME = "key_name"
        /**
         * The only shown way to supply the KEY_CODE and KEY_NAME arguments that initView reads.
         */
        fun newInstance(list: ArrayList<String>, name: String): FolderFragment {
            val fragment = FolderFragment()
            val bundle = Bundle()
            bundle.putStringArrayList(KEY_CODE, list)
            bundle.putString(KEY_NAME, name)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * A static reference to a fragment, with the lint warning suppressed; onDestroyView resets
         * it to null.
         */
        @SuppressLint("StaticFieldLeak")
        var selector: PathSelectFragment? = null
    }
}
