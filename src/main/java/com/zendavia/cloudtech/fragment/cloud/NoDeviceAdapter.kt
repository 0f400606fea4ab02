/*
 * List adapter that inflates item_nodevice for each NoDeviceItemBean and shows the item's topRes
 * image in the icon view.
 */
package com.zendavia.cloudtech.fragment.cloud

import com.lornelia.dlbaselib.recyclerview.BaseQuickAdapter
import com.lornelia.dlbaselib.recyclerview.BaseViewHolder
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.NoDeviceItemBean

class NoDeviceAdapter(data: ArrayList<NoDeviceItemBean> = arrayListOf()) :
    BaseQuickAdapter<NoDeviceItemBean, BaseViewHolder>(
        R.layout.item_nodevice, data
    ) {
    override fun convert(holder: BaseViewHolder?, item: NoDeviceItemBean?) {
        // Binding is skipped when either holder or item is null.
        if (null != holder && null != item) {
            holder.setImageResource(R.id.icon, item.topRes)
        }
    }
}
