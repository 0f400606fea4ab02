/*
 * Binds each PakPicBean to a download-list row, showing its name, its file size in megabytes, its
 * selection state, and an app or picture icon and background. Taps on the row are passed on to the
 * ISelectView.
 */
package com.zendavia.cloudtech.activity.download

import android.content.Context
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.PakPicBean
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick

import java.io.File

class ListAdapter(val mContext: Context, owner: LifecycleOwner, val mView: ISelectView) : BaseAdapter<PakPicBean>(), DefaultLifecycleObserver {
    init {
        owner.lifecycle.addObserver(this)
    }

    override fun getLayoutId() = R.layout.item_download_list
    override fun convert(holder: BaseViewHolder, position: Int, data: PakPicBean) = with(holder.containerView) {
        val file = File(data.path)
        findViewById<TextView>(R.id.tv_name).text = data.name
        // The size is first truncated to whole kilobytes by Long division, then divided by 1024.0.
        // For example, 5,767,168 bytes becomes 5632 KB and then 5.5 MB. A missing file has length
        // zero.
        findViewById<TextView>(R.id.tv_size).text = mContext.getString(R.string.app_size, Tool.floatTwo(file.length() / 1024 / 1024.0))
        findViewById<ImageView>(R.id.iv_select).isSelected = data.selected
        findViewById<ImageView>(R.id.iv_icon).setImageResource(if (data.iconType == 0) R.mipmap.ic_apk else R.mipmap.ic_pic)
        findViewById<LinearLayout>(R.id.ll_item).setBackgroundResource(if (data.iconType == 0) R.drawable.bg_list_item_app else R.drawable.bg_list_item_file)
        findViewById<RelativeLayout>(R.id.rl_item).onClick {
            // The position passed here is the one this row was bound with.
            mView.onSelectItem(position, data)
        }
    }
}
