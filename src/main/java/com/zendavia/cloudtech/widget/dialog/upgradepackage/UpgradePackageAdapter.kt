/*
 * Binds ProductBean rows to list items and forwards each row tap to the onChildSelected callback.
 * A row is drawn as selected when its product_name_txt equals the name given to setName. Because
 * that check runs in convert, setName has to come before rows are bound or rebound.
 */
package com.zendavia.cloudtech.widget.dialog.upgradepackage

import android.content.Context
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.DefaultLifecycleObserver

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class UpgradePackageAdapter(var mContext: Context, private val onChildSelected: (ProductBean) -> Unit ) :
    BaseAdapter<ProductBean>(), DefaultLifecycleObserver {
    private var mName = ""

    fun setName(name: String) {
        this.mName = name
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: ProductBean) {
        with(holder.containerView) {
            // The names are compared for exact equality, so every row whose name matches is
            // highlighted, including duplicates.
            findViewById<LinearLayout>(R.id.ll_item).isSelected = mName == data.product_name_txt

            // A new click handler is set on each bind, so a reused view reports the ProductBean of
            // the row it currently shows.
            findViewById<LinearLayout>(R.id.ll_item).onClick {
                onChildSelected(data)
            }

            findViewById<TextView>(R.id.tv_name).text = data.product_name_txt
            // The price is shown as given, with a fixed per-day suffix; for example, base_price 5
            // shows "5/天".
            findViewById<TextView>(R.id.tv_price).text = "${data.base_price}/天"
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_package_not_select_item
    }
}
