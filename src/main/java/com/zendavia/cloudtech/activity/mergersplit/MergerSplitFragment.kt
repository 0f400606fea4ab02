/*
 * Shows the device list for one group and product, loaded through MergerSplitPresenter and drawn
 * by MergerSplitListAdapter. initView reads the ids from the arguments, builds the adapter and
 * asks the presenter for devices. The presenter answers in callBackDeviceList, which refills mList
 * and hands it to the adapter. Row taps travel from the adapter to selectDevice and on to the host
 * activity captured in onAttach, so onAttach must run before any tap.
 */
package com.zendavia.cloudtech.activity.mergersplit

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.bean.SplitBean
import kotlinx.android.synthetic.main.frament_merger_split.*

class MergerSplitFragment : BaseFragment<MergerSplitPresenter>(), IMergerSplitView {
    private var mMainListAdapter: MergerSplitListAdapter? = null
    private var mListener: IMergerSplitView? = null
    // Group and product ids stay 0 when no arguments are set and are then sent as "0".
    private var mGroupId = 0
    private var mTypeId = 0

    override fun getLayoutId(): Int {
        return R.layout.frament_merger_split
    }

    override fun initView() {
        if (arguments != null) {
            mGroupId = requireArguments().getInt(KET_GROUP_ID, 0)
            mTypeId = requireArguments().getInt(KEY_CODE, 0)
        }
        // The fragment is both the adapter's lifecycle owner and the view it reports taps to.
        mMainListAdapter = MergerSplitListAdapter(mContext, this, this)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = RecyclerView.VERTICAL
        rv_main.layoutManager = layoutManager
        rv_main.adapter = mMainListAdapter
        // The result arrives asynchronously in callBackDeviceList.
        mPresenter?.getDeviceList(mGroupId.toString(), mTypeId.toString())
    }


    // Only the first group's list is shown, so [groupA with 3 devices, groupB with 2] shows 3
    // rows. A null list, an empty outer list or an empty first group shows tv_content instead.
    override fun callBackDeviceList(list: List<GroupDeviceBean>?) {
        if (list != null) {
            if (list.isNotEmpty()) {
                tv_content.visibility = View.GONE
                // Clearing before addAll makes a reload through updateData replace rows instead of
                // appending them.
                mList.clear()
                mList.addAll(list[0].list)
                mMoreList.clear()
                mMoreList.addAll(list[0].list)
                mMainListAdapter?.setData(mList)
                if (list[0].list.size == 0){
                    tv_content.visibility = View.VISIBLE
                }
            } else {
                tv_content.visibility = View.VISIBLE
            }
        } else {
            tv_content.visibility = View.VISIBLE
        }
    }


    // mList backs the adapter, so selection flags set by taps or allSelectData land on these same
    // objects.
    private val mList: ArrayList<DeviceStateInfo> = ArrayList()
    private val mMoreList: ArrayList<DeviceStateInfo> = ArrayList()

    // Returns mList itself, with the current selected flags.
    fun getMoreList(): List<DeviceStateInfo> {
        return mList
    }


    @SuppressLint("NotifyDataSetChanged")
    fun allSelectData() {
        for (item in mList) {
            item.selected = true
        }
        mMainListAdapter?.notifyDataSetChanged()
    }


    override fun selectDevice(info: DeviceStateInfo) {
        mListener?.selectDevice(info)
    }


    override fun userServerGroup(list: List<GroupDeviceBean>) {

    }

    override fun callbackList(list: List<ProductBean>) {

    }


    // Attaching to a host that does not implement IMergerSplitView throws at once.
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context !is IMergerSplitView){
            throw RuntimeException("$context must implement OnItemClickListener")
        }else{
            mListener = context
        }
    }

    override fun onMergerSplitContent(type: Int, info: SplitBean) {

    }

    override fun onSuccess(msg: String) {

    }

    // The new ids go straight to the presenter, and mGroupId and mTypeId keep their earlier
    // values.
    fun updateData(groupId: Int, key: Int) {
        mPresenter?.getDeviceList(groupId.toString(), key.toString())
    }

    companion object {
        const val KET_GROUP_ID = "key_group_id"
        const val KEY_CODE = "key_id"
    }

}
