/*
 * Binds installed-app entries to list rows: each row shows the APK's size and a selection mark at
 * once, while the icon and label load on a background thread and are posted back. A tag on the row
 * view lets late results skip rows since rebound to another bean. The icon bytes, label and source
 * path are still stored on the bean either way. Row clicks pass the position and bean to the
 * IDownloadView.
 */
package com.zendavia.cloudtech.activity.download

import android.content.Context
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.AppBean
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import java.io.File

class AppAdapter(
    val mContext: Context,
    owner: LifecycleOwner,
    val mView: IDownloadView
) :
    BaseAdapter<AppBean>(), DefaultLifecycleObserver {
    /**
     * Registers the adapter with the owner's lifecycle so DefaultLifecycleObserver callbacks reach
     * it.
     */
    init {
        owner.lifecycle.addObserver(this)
    }

    /**
     * Rows are inflated in onCreateViewHolder, so this id is not used to build them.
     */
    override fun getLayoutId(): Int {
        return 0
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: AppBean) {
        val packageManager = mContext.packageManager
        val file = File(data.data.applicationInfo.sourceDir)
        // The byte count is divided by 1024 as an integer, then by 1024.0; for example, 5,000,000
        // bytes gives 4882, then about 4.77.
        holder.containerView.findViewById<TextView>(R.id.tv_size).text =
            mContext.getString(R.string.app_size, Tool.floatTwo(file.length() / 1024 / 1024.0))
        holder.containerView.findViewById<RelativeLayout>(R.id.rl_item).onClick {
            // The position is the one captured at bind time.
            mView.selectApp(position, data)
        }
        holder.containerView.findViewById<ImageView>(R.id.iv_select).isSelected = data.selected
        // Icon and label are loaded off the main thread, then posted back to the views
        holder.containerView.setTag(R.id.iv_icon, data)
        Thread {
            val drawable = data.data.applicationInfo.loadIcon(packageManager)
            val sourceDir = data.data.applicationInfo.sourceDir
            if (holder.containerView.findViewById<ImageView>(R.id.iv_icon) != null) {
                holder.containerView.findViewById<ImageView>(R.id.iv_icon).post {
                    if (holder.containerView.getTag(R.id.iv_icon) === data) {
                        holder.containerView.findViewById<ImageView>(R.id.iv_icon)
                            .setImageDrawable(drawable)
                    }
                    // This runs even if the row was rebound, so the bean keeps its icon bytes
                    // whatever the row now shows.
                    data.icon = Tool.drawableToBytes(drawable)!!
                }
            }
            val loadLabel = data.data.applicationInfo.loadLabel(packageManager)
            holder.containerView.findViewById<TextView>(R.id.tv_name).post {
                if (holder.containerView.getTag(R.id.iv_icon) === data) {
                    holder.containerView.findViewById<TextView>(R.id.tv_name).text = loadLabel
                }
                data.name = loadLabel as String
                data.path = sourceDir
            }
        }.start()
    }

    /**
     * The `with` block brings the inflate extension into scope, and `false` is passed as its
     * second argument.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            with(ViewExtension) { R.layout.item_app.inflate(parent, false) }
        )
    }
}
