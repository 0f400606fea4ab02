/*
 * Binds each GroupDeviceBean to a row of item_layout_deviceone: a header with title and counts, a
 * group check icon and a nested vertical list of devices served by a new OneSelectItemAdapter on
 * every bind. Whether the list is open is stored in the bean's isShowList, so recycled rows
 * restore it. Group selection is left to IOneSelectDeviceView, which receives the group's list,
 * current flag, title and position. The adapter adds itself as an observer of owner's lifecycle at
 * construction.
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
import kotlinx.android.synthetic.main.item_layout_deviceone.view.*

class OneSelectAdapter constructor(mContext: Context,owner: LifecycleOwner,mView:IOneSelectDeviceView):
    BaseAdapter<GroupDeviceBean>(),
    DefaultLifecycleObserver {
    var mContext: Context = mContext
    private var mGroupDeviceAdapter: OneSelectItemAdapter? = null
    var owner: LifecycleOwner = owner
    var mView: IOneSelectDeviceView = mView

    init {
        owner.lifecycle.addObserver(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_layout_deviceone
    }

    override fun convert(holder: BaseViewHolder,position: Int, data: GroupDeviceBean) {
        val rootView = holder.containerView
        rootView.tv_name.text=data.group_title+"("+data.num+"/"+data.list.size+")"
        rootView.iv_group_box.isSelected=data.isGroupSelect

        val manager = LinearLayoutManager(mContext)
        rootView.rv_device.layoutManager = manager
        mGroupDeviceAdapter = OneSelectItemAdapter(mContext,owner,mView)
        mGroupDeviceAdapter!!.title = data.group_title
        rootView.rv_device.adapter = mGroupDeviceAdapter

        mGroupDeviceAdapter?.setData(data.list)

        // The arrow is hidden for a group with no devices, since there is nothing to expand.
        rootView.iv_show.visibility=if(data.list.size==0) View.GONE else View.VISIBLE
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
                // isGroupSelect is passed as it stands; the group icon only changes when this row
                // is bound again with updated data.
                mView.selectGroupDevice(data.list,data.isGroupSelect,data.group_title,position)
            }
        }
    }
}
