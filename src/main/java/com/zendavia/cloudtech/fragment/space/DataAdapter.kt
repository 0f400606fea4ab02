/*
 * Binds UploadFileBean rows that show the name, the size in MB and an icon chosen by type. Tapping
 * the select icon opens DeviceListActivity for the file, and tapping delete hands the id and
 * position back to the view. On creation the adapter registers itself with the owner's lifecycle,
 * and setType should be called before rows are bound, since the icon depends on it.
 */
package com.zendavia.cloudtech.fragment.space

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.devicelist.DeviceListActivity
import com.zendavia.cloudtech.base.BaseAdapter
import com.zendavia.cloudtech.base.adapter.BaseViewHolder
import com.zendavia.cloudtech.bean.UploadFileBean
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension

class DataAdapter(var mView: ICloudSpaceView, var mContext: Context, owner: LifecycleOwner) : BaseAdapter<UploadFileBean>(),
    DefaultLifecycleObserver{

    /**
     * The type set by the fragment: 1 and 2 share an icon, 3 and 4 each have their own, and any
     * other value leaves the image the row already shows.
     */
    private var mType = 1

    override fun getLayoutId(): Int {
        return R.layout.item_cloud_space_data
    }

    init {
        owner.lifecycle.addObserver(this)
    }

    fun setType(type: Int){
        mType = type
    }

    override fun convert(holder: BaseViewHolder, position: Int, data: UploadFileBean) {
        holder.containerView.run {
            findViewById<TextView>(R.id.tv_name).text = data.title
            // Bytes are turned into MB, for example 5,242,880 / 1024 = 5120, then / 1024.0 = 5.0,
            // which Tool.floatTwo formats.
            findViewById<TextView>(R.id.tv_size).text = mContext.getString(R.string.title_size,
                Tool.floatTwo(data.file_size / 1024 / 1024.0))
            when(mType){
                1, 2 -> findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.icon_cloud_nomal)
                3 -> findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.icon_cloud_dust)
                4 -> findViewById<ImageView>(R.id.iv_icon).setImageResource(R.mipmap.icon_cloud_voice)
            }

            with(ViewExtension) {
                findViewById<ImageView>(R.id.iv_select).onClick(){
                    DeviceListActivity.launch(mContext, data.id.toString() ,data.download_url, data.file_type)
                }
                findViewById<TextView>(R.id.tv_delete).onClick {
                    // The position is captured at bind time, and the fragment uses it to store and
                    // later find the item.
                    mView.deleteData(data.id.toString(), position)
                }
            }
        }
    }
}
