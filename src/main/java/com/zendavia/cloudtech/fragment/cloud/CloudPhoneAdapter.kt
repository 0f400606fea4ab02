/*
 * Binds DeviceStateInfo items to one of four card layouts and sends taps back to the
 * ICloudPhoneView given at construction. One display mode covers the whole list: updateType stores
 * it, getItemViewType returns it for every row, and onCreateViewHolder turns it into a layout.
 * convert fills each reused row with the name, a status label, the remaining time and an image.
 * The label is chosen in this order: the item's own trade_no, then share_data.trade_no, then
 * repair_status. swapItems reorders the backing list in place.
 */
package com.zendavia.cloudtech.fragment.cloud

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.RoundImageView

/**
 * mContext is used to format the remaining-time string resource, and mView receives the start and
 * release clicks.
 */
class CloudPhoneAdapter(var mContext: Context, owner: LifecycleOwner, var mView: ICloudPhoneView) : BaseAdapter<DeviceStateInfo>(), DefaultLifecycleObserver {

    companion object {
        const val HOME_NORMAL = 0
        /**
         * These constants are the values of mCurrentType and the view types. No constant has the
         * value 2, so updateType(2) or any other unlisted value falls through to TYPE_BIG.
         */
        private const val TYPE_ONE = 1
        private const val TYPE_BIG = 3
        private const val TYPE_CENTER = 4
        private const val TYPE_SMALL = 5
    }

    init {
        // The adapter registers itself on the owner's lifecycle when it is built.
        owner.lifecycle.addObserver(this)
    }


    /**
     * The position is ignored, so every row gets the same type. For example, mCurrentType 4 gives
     * 4 for all rows, and mCurrentType 7 gives TYPE_BIG (3).
     */
    override fun getItemViewType(position: Int): Int {
        return when (mCurrentType) {
            TYPE_ONE -> {
                TYPE_ONE
            }
            TYPE_CENTER -> {
                TYPE_CENTER
            }
            TYPE_SMALL -> {
                TYPE_SMALL
            }
            else -> {
                TYPE_BIG
            }
        }
    }

    /**
     * The layouts are chosen per view type in onCreateViewHolder, not from this value.
     */
    override fun getLayoutId() = 0

    /**
     * This is the list-wide display mode, and it starts as the big-card layout.
     */
    private var mCurrentType = TYPE_BIG

    /**
     * 交换位置
     */
    fun swapItems(fromPosition: Int, toPosition: Int) {
        // The list is changed before the notify call, so the rows shown match the data. Both
        // positions must be valid indices, or Collections.swap throws.
        java.util.Collections.swap(getDataList(), fromPosition, toPosition)
        notifyItemMoved(fromPosition, toPosition)
    }

    /**
     * 更新item展示方式
     */
    fun updateType(type: Int) {
        mCurrentType = type
        // A full refresh is needed because a new mode changes the view type of every row, which
        // makes the list inflate new holders with the new layout.
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: DeviceStateInfo) {
        holder.containerView.findViewById<RelativeLayout>(R.id.ll_item).onClick {
            // The device is stored before startPhone runs, so it is already set when the view
            // handles the tap.
            AppDataManager.getInstance().setDeviceInfo(data)
            mView.startPhone(data)
        }

        holder.containerView.findViewById<TextView>(R.id.tv_name).text = data.server_title
        /** tv_des 处理即将到期相关 **/

        val currentTime = Tool.getMinute(Tool.getCurrentDate())
        // end_time!! throws if end_time is null. The difference is the gap between
        // getMinute(end_time) and getMinute(now), divided by 1000. For example, 5,000,000 and
        // 2,000,000 give 3000, which is passed to Tool.getTime as an Int.
        val difference = (Tool.getMinute(data.end_time!!) - currentTime) / 1000

        // Both icons are hidden on every bind because holders are reused. Without this, a release
        // icon from an earlier shared row would stay on a later row.
        holder.containerView.findViewById<ImageView>(R.id.iv_status).visibility = View.GONE
        holder.containerView.findViewById<ImageView>(R.id.iv_release).visibility = View.GONE
        /** tv_label 处理维修中、即将维修等相关文案 **/
        if (!TextUtils.isEmpty(data.trade_no)) {
            holder.containerView.findViewById<TextView>(R.id.tv_label).visibility = View.VISIBLE
            // The expiry state is found by comparing Tool.getTime's output with the literal 即将到期,
            // so both the label and tv_des depend on that exact string.
            if (Tool.getTime(difference.toInt()) == "即将到期") {
                holder.containerView.findViewById<TextView>(R.id.tv_label).text = "即将到期"
                holder.containerView.findViewById<TextView>(R.id.tv_label).setTextColor(Color.parseColor("#D08317"))
            } else {
                holder.containerView.findViewById<TextView>(R.id.tv_label).text = "被授权"
                holder.containerView.findViewById<TextView>(R.id.tv_label).setTextColor(Color.parseColor("#44D1FD"))
            }
        } else if (data.share_data != null && !TextUtils.isEmpty(data.share_data!!.trade_no)) {
            holder.containerView.findViewById<TextView>(R.id.tv_label).visibility = View.VISIBLE
            holder.containerView.findViewById<ImageView>(R.id.iv_release).visibility = View.VISIBLE
            if (Tool.getTime(difference.toInt()) == "即将到期") {
                holder.containerView.findViewById<TextView>(R.id.tv_label).text = "即将到期"
                holder.containerView.findViewById<TextView>(R.id.tv_label).setTextColor(Color.parseColor("#D08317"))
            } else {
                holder.containerView.findViewById<TextView>(R.id.tv_label).text = "授权中"
                holder.containerView.findViewById<TextView>(R.id.tv_label).setTextColor(Color.parseColor("#FF4000"))
            }
        } else when (data.repair_status) {
            1 -> {
                holder.containerView.findViewById<TextView>(R.id.tv_label).visibility = View.VISIBLE
                holder.containerView.findViewById<TextView>(R.id.tv_label).text =
                    "即将维护"
                holder.containerView.findViewById<TextView>(R.id.tv_label).setBackgroundResource(R.drawable.bg_label_orange)
            }
            2 -> {
                holder.containerView.findViewById<TextView>(R.id.tv_label).visibility = View.VISIBLE
                holder.containerView.findViewById<TextView>(R.id.tv_label).text =
                    "维护中"
                holder.containerView.findViewById<TextView>(R.id.tv_label).setBackgroundResource(R.drawable.bg_label_blue)
            }
            3 -> {
                holder.containerView.findViewById<TextView>(R.id.tv_label).visibility = View.VISIBLE
                holder.containerView.findViewById<TextView>(R.id.tv_label).text = "硬件故障"
                holder.containerView.findViewById<TextView>(R.id.tv_label).setBackgroundResource(R.drawable.bg_label_blue)
            }
            else -> {
                holder.containerView.findViewById<TextView>(R.id.tv_label).visibility = View.GONE
            }
        }



        /** value - 到期时间 - 剩余时间 **/
        holder.containerView.findViewById<TextView>(R.id.tv_des).text = if (Tool.getTime(difference.toInt()) == "即将到期") Tool.getTime(difference.toInt())
        else mContext.getString(R.string.surplus_time, Tool.getTime(difference.toInt()))

        // A null or empty url shows the placeholder. So does any exception thrown by loadImage.
        if (!TextUtils.isEmpty(data.url)) {
            try {
                Tool.loadImage(holder.containerView.findViewById<RoundImageView>(R.id.iv_label), data.url, 300)
            } catch (e: Exception) {
                holder.containerView.findViewById<RoundImageView>(R.id.iv_label).setImageResource(R.mipmap.ic_prepare_phone)
            }
        } else
            holder.containerView.findViewById<RoundImageView>(R.id.iv_label).setImageResource(R.mipmap.ic_prepare_phone)


        // The listener is attached on every bind, but the icon can only be tapped in rows where
        // the shared branch made it visible.
        holder.containerView.findViewById<ImageView>(R.id.iv_release).onClick {
            mView.releaseShare()
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Unknown view types get the big layout, which matches getItemViewType's fallback.
        val layout: Int = when (viewType) {
            TYPE_CENTER -> {
                R.layout.item_cloud_phone_center
            }
            TYPE_SMALL -> {
                R.layout.item_cloud_phone_small
            }
            TYPE_ONE -> {
                R.layout.item_cloud_phone_one
            }
            else -> {
                R.layout.item_cloud_phone_big
            }
        }
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return BaseViewHolder(with(ViewExtension) { layout.inflate(parent, false) })
    }


}
