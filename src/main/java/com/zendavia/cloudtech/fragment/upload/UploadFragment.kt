/*
 * Shows a queue of upload tasks handed in through the fragment arguments and advances it one task
 * at a time. initView fills the queue through setData and registers with EventBus, which onDestroy
 * undoes. Presenter callbacks close the current task through uploadCallback with a status code,
 * and EventMessage events drop tasks by id. Both paths save changes through SPUtilsUser, refresh
 * UploadAdapter and post UploadSuccessEvent.
 */
package com.zendavia.cloudtech.fragment.upload

import android.annotation.SuppressLint
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.download.DownloadPresenter
import com.zendavia.cloudtech.activity.download.IDownloadView
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.bean.AppBean
import com.zendavia.cloudtech.bean.BosStsTokenBean
import com.zendavia.cloudtech.bean.CheckFileBean
import com.zendavia.cloudtech.bean.FileBean
import com.zendavia.cloudtech.bean.GroupFileBean
import com.zendavia.cloudtech.bean.StatusBean
import com.zendavia.cloudtech.bean.UploadCloudBean
import com.zendavia.cloudtech.event.UploadSuccessEvent
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.upload.entity.TaskEntity
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.TimeFormatter
import event.EventMessage
import org.greenrobot.eventbus.EventBus
import java.util.Date
import kotlinx.android.synthetic.main.fragment_upload.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import uploadqueue.UploadManager
import uploadqueue.UploadTask

class UploadFragment : BaseFragment<DownloadPresenter>(), IDownloadView {
    private var uploadAdapter: UploadAdapter? = null
    /**
     * Source list that is never changed here; setData copies it into upLoadList, so a reload
     * brings back removed tasks.
     */
    private var appList: List<TaskEntity> = ArrayList()
    /**
     * Task that the next uploadCallback records. It is set by onEventMainThread, or by
     * uploadCallback when it skips an empty file; while it is null, the status, time and
     * saved-record steps are skipped.
     */
    private var mUploadBean: TaskEntity? = null
    /**
     * Live queue shown by the adapter; index 0 is the task that uploadCallback starts next.
     */
    private val upLoadList = ArrayList<TaskEntity>()
    private var mUploadFileList: List<GroupFileBean> = ArrayList()
    private var mBosStsTokenBean: BosStsTokenBean? = null
    private var mGroup: String = ""

    override fun getLayoutId(): Int {
        return R.layout.fragment_upload
    }

    override fun initView() {
        val arguments = arguments
        if (arguments != null) {
            appList = arguments.getParcelableArrayList<TaskEntity>(KEY_LIST) as ArrayList<TaskEntity>
        }
        mGroup = PreferenceUtils.getPreference("DEVICE_GROUP", "o_vendor") as String
        mBosStsTokenBean = SPUtilsUser.getFileToken()
        uploadAdapter = UploadAdapter(mContext, this)
        val linearLayoutManager = LinearLayoutManager(mContext)
        rv_upload.layoutManager = linearLayoutManager
        rv_upload.adapter = uploadAdapter
        EventBus.getDefault().register(this)
        setData()
    }

    override fun installFileList(list: List<GroupFileBean>?) {}

    override fun callBackCheckFileData(bean: CheckFileBean?) {}

    override fun createFileCallback(bean: FileBean) {}

    override fun createFileFailure(code: Int) {}

    @SuppressLint("NotifyDataSetChanged")
    override fun callbackUploadCloudPhone(bean: UploadCloudBean) {
        // Closes the current task with status 2 and moves the queue on.
        uploadCallback(2)
    }

    override fun uploadFailure() {}

    // 记录当前任务的状态，并开始队列中的下一个上传任务
    private fun uploadCallback(uploadType: Int) {
        mUploadBean?.status = uploadType
        mUploadBean?.uploadTime = TimeFormatter.format(Date(), "yyyy-MM-dd HH:mm")
        mUploadBean?.let { SPUtilsUser.addUpload(it) }

        // Every queued entry with the current id loses its unfinished record, but the remove call
        // that follows drops only the first element equal to mUploadBean.
        val iterator: MutableIterator<TaskEntity> = upLoadList.iterator()
        while (iterator.hasNext()) {
            val task = iterator.next()
            if (task.taskId == mUploadBean?.taskId) {
                SPUtilsUser.removeUnFinishUpload(task)
            }
        }
        mUploadBean?.let { upLoadList.remove(it) }
        UploadManager.getInstance().removeTask(mUploadBean?.taskId)
        uploadAdapter?.setData(upLoadList)
        if (upLoadList.isNotEmpty()) {
            // Tasks with fileSize 0 or less are never uploaded: each becomes current and is closed
            // with status 5 by recursion. With a queue of [A, B size 0, C size 100], finishing A
            // closes B and starts C, and two UploadSuccessEvents are posted.
            if (upLoadList[0].fileSize > 0L) {
                val nextTask = upLoadList[0]
                // The task is queued on a new thread with a token read fresh from SPUtilsUser, not
                // mBosStsTokenBean.
                Thread {
                    UploadManager.getInstance().addTask(
                        UploadTask(
                            nextTask,
                            SPUtilsUser.getFileToken()
                        )
                    )
                }.start()
            } else {
                mUploadBean = upLoadList[0]
                uploadCallback(5)
            }
        }
        EventBus.getDefault().post(UploadSuccessEvent())
    }

    override fun selectApp(position: Int, bean: AppBean) {}

    override fun getBosStsToken(bosStsTokenBean: BosStsTokenBean) {
        mBosStsTokenBean = bosStsTokenBean
    }

    override fun callBackUpload(bean: StatusBean?) {}

    override fun callBackStatus(status: Int, msg: String) {}

    override fun installAppCallBack() {
        // Status 3 closes the current task the same way callbackUploadCloudPhone does.
        uploadCallback(3)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(eventUpload: EventMessage) {
        // Loops over a copy because matching tasks are removed from upLoadList inside the loop.
        val lists: MutableList<TaskEntity> = ArrayList()
        lists.addAll(upLoadList)
        for (list in lists) {
            if (eventUpload.message == list.taskId) {
                mUploadBean = list
                val iterator: MutableIterator<TaskEntity> = upLoadList.iterator()
                while (iterator.hasNext()) {
                    val task = iterator.next()
                    if (task.taskId == list.taskId) {
                        // Every entry with this id is cleared from storage and from the list. The
                        // task stays in mUploadBean, so a later uploadCallback still records it.
                        SPUtilsUser.remove(list.taskId)
                        iterator.remove()
                    }
                }
                SPUtilsUser.removeUnFinishUpload(list)
                uploadAdapter?.setData(upLoadList)
                EventBus.getDefault().post(UploadSuccessEvent())
            }
        }

        // 消息为 "99" 时重新加载列表
        if (eventUpload.message == "99") {
            // Removed tasks reappear, because setData copies appList again.
            setData()
        }
    }

    fun setData() {
        upLoadList.clear()
        upLoadList.addAll(appList)
        uploadAdapter?.setData(upLoadList)
    }

    companion object {
        const val TAG = "UploadFragment"
        const val KEY_LIST = "key_list"
        const val KEY_CODE = "key_code"
    }
}
