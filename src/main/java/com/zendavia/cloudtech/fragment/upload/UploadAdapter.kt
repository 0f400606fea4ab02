/*
 * Binds upload TaskEntity rows: an icon decoded from stored bytes, the name, the size or progress
 * text, a progress bar and a status label. onCreateViewHolder inflates item_upload itself. Each
 * row view is tagged with its taskId and passed to UploadProgressBinder together with its size
 * text and progress bar. The adapter then writes the current size, progress and status from Tool
 * and the entity.
 */
package com.zendavia.cloudtech.fragment.upload

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.upload.entity.TaskEntity
import com.zendavia.cloudtech.utils.ResourceUtils
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension
import progress.UploadProgressBinder

// com.zendavia.cloudtech.fragment.upload.UploadAdapter
class UploadAdapter(var mContext: Context, owner: LifecycleOwner) : BaseAdapter<TaskEntity>(),
    DefaultLifecycleObserver{

    init {
        owner.lifecycle.addObserver(this)
    }

    override fun getLayoutId(): Int {
        // Not used to inflate rows here, because onCreateViewHolder inflates item_upload itself.
        return 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val viewHolder = BaseViewHolder(with(ViewExtension) { R.layout.item_upload.inflate(parent, false) })
        return viewHolder
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: TaskEntity) {

        holder.containerView.run {
            val bytes = data.icon
            // With no icon bytes the image is set to null, so a recycled row does not keep another
            // task's icon.
            val drawable = if (bytes != null) Tool.bytesToDrawable(bytes) else null
            findViewById<ImageView>(R.id.iv_icon).setImageDrawable(drawable)
            findViewById<TextView>(R.id.tv_name).text = data.displayName
            // The tag is set to the task now shown, so a recycled view carries the current taskId.
            setTag(data.taskId)
            UploadProgressBinder.bind(mContext, data.taskId, holder.containerView,
                findViewById<TextView>(R.id.tv_size), findViewById<ProgressBar>(R.id.progress_bar))
            // Once Tool reports uploaded bytes above zero, the text shows uploaded and total MB:
            // 1,048,576 of 4,194,304 becomes "1.0" and "4.0" in title_progress1. At zero only the
            // total size is shown.
            findViewById<TextView>(R.id.tv_size).text = if(Tool.uploadFileSize(data.taskId) > 0){
                ResourceUtils.getString2(R.string.title_progress1,
                    Tool.floatTwo(Tool.uploadFileSize(data.taskId) / 1024 / 1024.0),
                    Tool.floatTwo(data.fileSize / 1024 / 1024.0))
            }else{
                mContext.resources.getString(
                    R.string.title_size,
                    Tool.floatTwo(data.fileSize / 1024 / 1024.0)
                )
            }
            findViewById<ProgressBar>(R.id.progress_bar).progress = Tool.uploadFileProgress(data.taskId)
            // Status 0 to 5 maps to status_upload_0 to status_upload_5, and any other value leaves
            // the text unchanged.
            when(data.status){
                0 -> findViewById<TextView>(R.id.tv_status).text = mContext.getString(R.string.status_upload_0)
                1 -> findViewById<TextView>(R.id.tv_status).text = mContext.getString(R.string.status_upload_1)
                2 -> findViewById<TextView>(R.id.tv_status).text = mContext.getString(R.string.status_upload_2)
                3 -> findViewById<TextView>(R.id.tv_status).text = mContext.getString(R.string.status_upload_3)
                4 -> findViewById<TextView>(R.id.tv_status).text = mContext.getString(R.string.status_upload_4)
                5 -> findViewById<TextView>(R.id.tv_status).text = mContext.getString(R.string.status_upload_5)
            }
        }
    }
}
