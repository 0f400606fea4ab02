package hardware.adapter

import com.lornelia.dlbaselib.recyclerview.BaseQuickAdapter
import com.lornelia.dlbaselib.recyclerview.BaseViewHolder
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.FunctionBean

/**
 * Grid of device functions: each tile shows the item's icon over its label. Callers dispatch clicks
 * on the label (getItem(position).bottomStr).
 */
class FunctionItemAdapter(data: ArrayList<FunctionBean> = ArrayList()) :
    BaseQuickAdapter<FunctionBean, BaseViewHolder>(R.layout.item_function, data) {
    override fun convert(holder: BaseViewHolder?, item: FunctionBean?) {
        if (holder == null || item == null) return
        holder.setImageResource(R.id.iv_icon, item.iconRes)
        holder.setText(R.id.tv_text, item.bottomStr)
    }
}
