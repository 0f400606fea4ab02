/*
 * Binds each DeviceStateInfo row to a numbered list item that shows its server title and, when
 * end_time is set, a remaining-time note measured from the current date.
 */
package com.zendavia.cloudtech.activity.account

import android.content.Context
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.utils.Tool

class DeleteAccountAdapter(var mContext: Context, owner:LifecycleOwner) :
    BaseAdapter<DeviceStateInfo>(), DefaultLifecycleObserver {

    init {
        owner.lifecycle.addObserver(this)
    }

    companion object {
        const val HOME_NORMAL = 0
    }

    override fun getLayoutId(): Int {
        return R.layout.delete_account_server_item
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: DeviceStateInfo) {


        val startTime = Tool.getMinute(Tool.getCurrentDate())
        val endTime = if (data.end_time != null) Tool.getMinute(data.end_time!!) else null
        // This is null when end_time is null; otherwise it is the difference of the two
        // Tool.getMinute values, divided by 1000 and truncated to Int.
        val baoyouTime = if (endTime != null) ((endTime - startTime) / 1000).toInt() else null

        // Rows are numbered from 1, so position 0 shows 1.
        holder.containerView.findViewById<TextView>(R.id.tv_num).text = "${position+1}"

        // With no baoyouTime only the title is shown. If Tool.getTime returns the expiring text,
        // that text is appended as is; otherwise it is wrapped in the remaining-time string
        // resource.
        holder.containerView.findViewById<TextView>(R.id.tv_content).text = if (baoyouTime == null) data.server_title else
            data.server_title + "，" + if (Tool.getTime(baoyouTime) == "即将到期") {
                Tool.getTime(baoyouTime)
            }else{
                mContext.getString(R.string.delete_account_server_time_remaining, Tool.getTime(baoyouTime))
            }

    }

}
