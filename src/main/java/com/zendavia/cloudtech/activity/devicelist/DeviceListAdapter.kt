/*
 * Binds each GroupDeviceBean to a row holding a header and a nested vertical list of that group's
 * devices, served by a DeviceItemAdapter built on every bind. Whether the list is open is kept in
 * the bean's isShowList, so it survives row recycling. Group selection is not changed here: taps
 * go to IDeviceListView with the group's list, current flag, title and position. The adapter
 * registers itself with owner's lifecycle when constructed.
 */
package com.zendavia.cloudtech.activity.devicelist

import android.content.Context
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.utils.ViewExtension
import kotlinx.android.synthetic.main.item_layout_device.view.*

class DeviceListAdapter constructor(mContext: Context, owner: LifecycleOwner, mView: IDeviceListView):
    BaseAdapter<GroupDeviceBean>(),
    DefaultLifecycleObserver {
    var mContext: Context = mContext
    private var mGroupDeviceAdapter: DeviceItemAdapter? = null
    var owner: LifecycleOwner = owner
    var mView: IDeviceListView = mView

    init {
        owner.lifecycle.addObserver(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_layout_device
    }

    override fun convert(holder: BaseViewHolder,position: Int, data: GroupDeviceBean) {
        val rootView = holder.containerView
        // With group_title "Cams", num 3 and four devices in list, the header reads "Cams(3/4)".
        rootView.tv_name.text=data.group_title+"("+data.num+"/"+data.list.size+")"
        rootView.iv_group_box.isSelected=data.isGroupSelect

        val manager = LinearLayoutManager(mContext)
        rootView.rv_device.layoutManager = manager
        // The inner adapter gets the same context, owner and view, so taps on device rows report
        // to the same screen.
        mGroupDeviceAdapter = DeviceItemAdapter(mContext,owner,mView)
        mGroupDeviceAdapter!!.title = data.group_title
        rootView.rv_device.adapter = mGroupDeviceAdapter

        mGroupDeviceAdapter?.setData(data.list)

        rootView.iv_show.visibility=if(data.list.size==0) View.GONE else View.VISIBLE
        // Visibility comes from the bean, not the recycled view, which may still hold another
        // group's state.
        rootView.rv_device.visibility=if(data.isShowList) View.VISIBLE else View.GONE
        rootView.iv_show.isSelected=data.isShowList


        with(ViewExtension) {
            // Expands or collapses the group's device list
            rootView.ll_show.onClick {
                rootView.iv_show.isSelected=!rootView.iv_show.isSelected
                rootView.rv_device.visibility=if(rootView.iv_show.isSelected) View.VISIBLE else View.GONE
                data.isShowList=rootView.iv_show.isSelected
            }
            // Selects or deselects the whole group
            rootView.ll_box.onClick {
                mView.selectGroupDevice(data.list,data.isGroupSelect,data.group_title,position)
            }
        }
    }
}
