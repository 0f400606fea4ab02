/*
 * Binds authorization records to list rows whose labels depend on a type flag, and lets the user
 * copy a row's operation number. The fragment creates it with a lifecycle owner and the type, then
 * supplies records through setData. Type 1 labels the row with the recipient's phone and type 2
 * with the granting phone. Both types show the trade number, the server title and a start-to-end
 * time range.
 */
package com.zendavia.cloudtech.fragment.accredit

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.AccreditRecordBean
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class AccreditListAdapter(var mContext: Context, owner: LifecycleOwner, var mType: Int) : BaseAdapter<AccreditRecordBean>(), DefaultLifecycleObserver {
    init {
        // Registers with the owner's lifecycle, though this class overrides no lifecycle
        // callbacks.
        owner.lifecycle.addObserver(this)
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: AccreditRecordBean) {
        // Any mType other than 1 or 2 leaves all four text views untouched by this method.
        when (mType) {
            1 -> {
                holder.containerView.findViewById<TextView>(R.id.tv_order_num).text = "操作单号：" + data.trade_no
                holder.containerView.findViewById<TextView>(R.id.tv_user_id).text = "被授权用户：" + data.to_phone
                holder.containerView.findViewById<TextView>(R.id.tv_phone_name).text = "云机名称：" + data.server_title
                // The time text joins start_time and end_time with " 至 " between them.
                holder.containerView.findViewById<TextView>(R.id.tv_time).text = "被授权时间：" + data.start_time + " 至 " + data.end_time
            }
            2 -> {
                holder.containerView.findViewById<TextView>(R.id.tv_order_num).text = "操作单号：" + data.trade_no;
                holder.containerView.findViewById<TextView>(R.id.tv_user_id).text = "授权用户：" + data.phone
                holder.containerView.findViewById<TextView>(R.id.tv_phone_name).text = "云机名称：" + data.server_title;
                holder.containerView.findViewById<TextView>(R.id.tv_time).text = "授权时间：" + data.start_time + " 至 " + data.end_time
            }
        }
        holder.containerView.findViewById<ImageView>(R.id.iv_copy).onClick {
            val clipboardManager = mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // Copies the whole label text with its prefix, not just data.trade_no. The listener is
            // set again on every bind.
            clipboardManager.setPrimaryClip(ClipData.newPlainText(null, holder.containerView.findViewById<TextView>(R.id.tv_order_num).text.toString()))
            Toast.makeText(mContext, "复制成功!", Toast.LENGTH_SHORT).show()
        }
    }

    override fun getLayoutId(): Int = R.layout.item_accredit

}
