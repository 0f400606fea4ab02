/*
 * Lists machine rooms and reports a tapped row to the view, while keeping its own highlighted
 * position. The activity's setShow call turns the data-box mode on or off, which hides the
 * tappable box of rooms with backup 0, and resets the highlight. Each change redraws every row.
 */
package com.zendavia.cloudtech.activity.replacephone

import android.content.Context
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.DeviceRoomListBean
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import kotlinx.android.synthetic.main.item_device_room.view.*

class ReplacePhoneAdapter(
    var mContext: Context,
    owner: LifecycleOwner,
    var mView: IReplacePhoneView
) :
    BaseAdapter<DeviceRoomListBean>(), DefaultLifecycleObserver {

    private var isShow = false
    private var mCurrentPosition = -1

    init {
        owner.lifecycle.addObserver(this)
    }

    // Called from backupCopy with the activity's current pick, so both sides agree on the
    // highlighted row.
    fun setShow(isShow: Boolean, mCurrentPosition: Int) {
        this.isShow = isShow
        this.mCurrentPosition = mCurrentPosition
        notifyDataSetChanged()
    }

    override fun getLayoutId(): Int {
        return R.layout.item_device_room
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: DeviceRoomListBean) {
        with(holder.containerView) {
            tv_name.text = data.title
            // Only the row at the stored position looks selected; -1 selects none.
            iv_device_box.isSelected = mCurrentPosition == position
            // Uses the position captured at bind time, then redraws all rows so the old highlight
            // clears.
            ll_box.onClick {
                mCurrentPosition = position
                mView.updateRoom(data, position)
                notifyDataSetChanged()
            }
            // In data-box mode, rooms without backup lose their tappable box, so they cannot be
            // picked.
            ll_box.visibility = if (isShow && data.backup == 0) View.GONE else View.VISIBLE
        }
    }

}
