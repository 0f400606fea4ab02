/*
 * Binds each TypeItemBean to a list row with its icon and label, and shows the selected-mark image
 * only on the row whose label exactly equals the string last given to setStr.
 */
package com.zendavia.cloudtech.widget.popupwindow.type

import com.lornelia.dlbaselib.recyclerview.BaseQuickAdapter
import com.lornelia.dlbaselib.recyclerview.BaseViewHolder
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.TypeItemBean

class TypeItemAdapter(
    data: ArrayList<TypeItemBean> = ArrayList()
) : BaseQuickAdapter<TypeItemBean, BaseViewHolder>(R.layout.type_point_recycle_item, data) {
    private var mCurrentStr = ""

    /**
     * Setting this does not redraw any row, so the caller must notify the adapter afterwards for
     * the mark to move.
     */
    fun setStr(string: String){
        mCurrentStr =string
    }

    override fun convert(holder: BaseViewHolder?, bean: TypeItemBean?) {
        if (holder ==null || bean==null) return
        holder.setImageResource(R.id.right_img,bean.rightRes)
        holder.setText(R.id.center_str,bean.centerStr)
        holder.setVisible(R.id.right_selected_img,mCurrentStr== bean.centerStr)
    }
}
