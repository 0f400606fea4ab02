/*
 * Binds TaskEntity records to rows of item_history, showing an icon built from stored bytes, the
 * upload time, the name, a size figure and a coloured status label. The adapter inflates its own
 * rows in onCreateViewHolder and observes the lifecycle of the owner passed to it.
 */
package com.zendavia.cloudtech.fragment.history

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.upload.entity.TaskEntity
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension

class HistoryAdapter(var mContext: Context, owner: LifecycleOwner) :
    BaseAdapter<TaskEntity>(), DefaultLifecycleObserver {

    /**
     * Registration happens at construction, so each new adapter adds one more observer to the
     * owner's lifecycle.
     */
    init {
        owner.lifecycle.addObserver(this)
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: TaskEntity) {
        //图标
        val icon = holder.containerView.findViewById<ImageView>(R.id.iv_icon)
        val bytes = data.icon
        // A null icon sets a null drawable rather than skipping the call, so a recycled row does
        // not keep the previous task's image.
        val drawable: Drawable?
        if (bytes != null) {
            drawable = Tool.bytesToDrawable(bytes)
        } else {
            drawable = null
        }
        icon.setImageDrawable(drawable)
        //时间
        holder.containerView.findViewById<TextView>(R.id.tv_time).text = data.uploadTime
        holder.containerView.findViewById<TextView>(R.id.tv_name).text = data.displayName
        // fileSize is divided by 1024 and then by 1024.0 before Tool.floatTwo formats it into
        // history_size. For example, a fileSize of 2097152 becomes 2048 and then 2.0.
        holder.containerView.findViewById<TextView>(R.id.tv_size).text =
            mContext.resources.getString(
                R.string.history_size,
                Tool.floatTwo(
                    data.fileSize / 1024 / 1024.toDouble()
                )
            )
        // 2 shows history_up in the theme color, 3 icon_finish in text_main, and 4 and 5 cancel
        // and fail in red. Any other status clears tv_status.
        when (data.status) {
            2 -> {
                holder.containerView.findViewById<TextView>(R.id.tv_status).text =
                    mContext.getString(R.string.history_up)
                holder.containerView.findViewById<TextView>(R.id.tv_status)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.theme))
            }
            3 -> {
                holder.containerView.findViewById<TextView>(R.id.tv_status).text =
                    mContext.getString(R.string.icon_finish)
                holder.containerView.findViewById<TextView>(R.id.tv_status)
                    .setTextColor(ContextCompat.getColor(mContext, R.color.text_main))
            }
            4 -> {
                holder.containerView.findViewById<TextView>(R.id.tv_status).text =
                    mContext.getString(R.string.cancel)
                holder.containerView.findViewById<TextView>(R.id.tv_status)
                    .setTextColor(Color.RED)
            }
            5 -> {
                holder.containerView.findViewById<TextView>(R.id.tv_status).text =
                    mContext.getString(R.string.fail)
                holder.containerView.findViewById<TextView>(R.id.tv_status)
                    .setTextColor(Color.RED)
            }
            else -> {
                holder.containerView.findViewById<TextView>(R.id.tv_status).text = ""
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // The row layout is inflated with the parent passed but not attached, because RecyclerView
        // attaches rows itself.
        return BaseViewHolder(with(ViewExtension) { R.layout.item_history.inflate(parent, false) })
    }


    /**
     * Rows come from onCreateViewHolder, which inflates item_history itself, and this method
     * returns 0.
     */
    override fun getLayoutId(): Int {
        return 0
    }
}
