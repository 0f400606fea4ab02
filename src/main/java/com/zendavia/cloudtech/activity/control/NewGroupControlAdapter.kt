/*
 * Binds each DeviceStateInfo to an item_new_group_control row showing the name, the remaining
 * time, a screenshot or placeholder image, and a selection box. mType picks how selection works: 0
 * keeps a single selected row in mCurrentPosition, while any other value toggles each item's own
 * selected flag. Each click on the box updates that state, refreshes rows, then reports to
 * mView.selectDevice.
 */
package com.zendavia.cloudtech.activity.control

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension
import com.zendavia.cloudtech.widget.RoundImageView

/**
 * 多机控制
 * */
class NewGroupControlAdapter(var mContext: Context,
                             owner: LifecycleOwner, val mView: INewGroupControlView, val mType:Int) : BaseAdapter<DeviceStateInfo>(),DefaultLifecycleObserver {
    /**
     * Selected row for mType 0 only; -1 means no box is selected until the first click.
     */
    private var mCurrentPosition:Int = -1

    init {
        owner.lifecycle.addObserver(this)
    }
    override fun convert(holder: BaseViewHolder, position: Int, data: DeviceStateInfo) {
        holder.containerView.apply {
            findViewById<TextView>(R.id.tv_name).text = data.server_title
            val currentDate = Tool.getMinute(Tool.getCurrentDate())
            // The difference of the two Tool.getMinute values, divided by 1000, is what
            // Tool.getTime receives as seconds; end_time must be non-null, since the !! throws
            // otherwise.
            val remainSeconds =
                (data.end_time?.let { Tool.getMinute(it) }!! - currentDate) / 1000
            findViewById<ImageView>(R.id.iv_status).visibility = View.GONE
            // When Tool.getTime yields the 即将到期 text, it is shown alone; any other duration is
            // wrapped in the surplus_time string.
            if (Tool.getTime(remainSeconds.toInt()) == "即将到期") {
                findViewById<TextView>(R.id.tv_des).text =
                    Tool.getTime(remainSeconds.toInt())
            } else {
                findViewById<TextView>(R.id.tv_des).text = mContext.getString(
                    R.string.surplus_time,
                    Tool.getTime(remainSeconds.toInt())
                )
            }
            // The tag holds the same server id string that loadLDPic is given below.
            findViewById<RoundImageView>(R.id.iv_label).tag = data.f_serid.toString()
            // Factory 3 images are loaded by server id through Tool.loadLDPic; other rows load
            // data.url at size 300, or fall back to ic_prepare_phone when the url is empty or
            // loadImage throws.
            if (data.res_factory == 3) {
                Tool.loadLDPic(
                    data.f_serid.toString(),
                    findViewById(R.id.iv_label)
                )
            } else {
                if (!TextUtils.isEmpty(data.url)) {
                    try {
                        Tool.loadImage(
                            findViewById(R.id.iv_label),
                            data.url,
                            300
                        )
                    } catch (e: Exception) {
                        findViewById<RoundImageView>(R.id.iv_label).setImageResource(
                            R.mipmap.ic_prepare_phone
                        )
                    }
                } else {
                    findViewById<RoundImageView>(R.id.iv_label).setImageResource(
                        R.mipmap.ic_prepare_phone
                    )
                }
            }
            if (mType==0){
                findViewById<ImageView>(R.id.iv_device_box).isSelected = (mCurrentPosition == position)
            }else{
                findViewById<ImageView>(R.id.iv_device_box).isSelected = data.selected
            }

            with(ViewExtension) {
                // The handler keeps this bind's position. Mode 0 stores it and redraws the whole
                // list so the old row's box clears; other modes flip the box, copy it into
                // data.selected so a later rebind keeps it, and redraw only this row. selectDevice
                // runs after the state change in both modes.
                findViewById<ImageView>(R.id.iv_device_box).onClick {
                    if (mType==0){
                        mCurrentPosition = position
                        this@NewGroupControlAdapter.notifyDataSetChanged()
                    }else{
                        findViewById<ImageView>(R.id.iv_device_box).isSelected = !findViewById<ImageView>(R.id.iv_device_box).isSelected
                        data.selected = findViewById<ImageView>(R.id.iv_device_box).isSelected
                        this@NewGroupControlAdapter.notifyItemChanged(position)
                    }
                    mView.selectDevice(data,position,mType)
                }
            }
        }
    }

    override fun getLayoutId() = R.layout.item_new_group_control
}
