/*
 * Lets the user pick several cloud devices and switch them in one batch request. initView reads
 * the product id from the arguments and wires up the list, the select-all box, the next button and
 * the confirm dialog. It then asks the presenter for devices, and callBackDeviceList fills
 * mDeviceList. Row taps and select-all keep each item's selected flag and selectList in step, and
 * setBtnStatus shows selectList's size. Confirming in the dialog joins the selected serials with
 * commas and sends them, and callBackStatus reports the outcome.
 */
package com.zendavia.cloudtech.fragment.replacedevice

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.dialog.EnsureDialog
import toast.ToastUtils

/**
 * 批量换机
 */
class ReplaceDeviceFragment: BaseFragment<ReplaceDevicePresenter>(), IBatchDeviceView {

    companion object {
        const val KEY_ID = "key_id"
    }

    /**
     * Stays zero when no arguments are given. It is sent as the product_id filter.
     */
    private var mProductId: Int = 0

    private var mAdapter: ReplaceDeviceAdapter? = null
    /**
     * Holds the devices of all groups flattened into one list, in the order the rows are shown.
     * selectApp indexes it by adapter position.
     */
    private val mDeviceList: MutableList<DeviceStateInfo> = arrayListOf()
    /**
     * Holds the devices currently ticked, kept in step with each item's selected flag. Its size
     * drives the next button and the counter.
     */
    private val selectList: MutableList<DeviceStateInfo> = arrayListOf()

    /**
     * Built on first access, which happens in initView when the click listener is attached.
     */
    private val mEnsureDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { EnsureDialog(mContext) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_replace_device
    }

    private fun secondEnsureDialog() {
        mEnsureDialog.showDialog(
            mContext.getString(R.string.replace_phone_dialog_title),
            mContext.getString(R.string.replace_phone_dialog_content),
            getString(R.string.cancel),
            mContext.getString(R.string.verify)
        )
    }

    private fun setBtnStatus() {
        // Next is enabled only while at least one device is selected, so the confirm dialog is
        // reached only with a non-empty selection.
        requireView().findViewById<Button>(R.id.btn_next).isEnabled = selectList.size > 0
        requireView().findViewById<Button>(R.id.btn_next).isSelected = selectList.size > 0
        requireView().findViewById<TextView>(R.id.tv_num).text = getString(R.string.renewal_select_num, selectList.size.toString())
        requireView().findViewById<TextView>(R.id.tv_num).visibility = if (selectList.size > 0) View.VISIBLE else View.GONE
    }

    override fun callBackDeviceList(list: MutableList<GroupDeviceBean>?) {
        // Cleared first so that a repeated load replaces the old entries instead of appending to
        // them.
        mDeviceList.clear()
        if (list != null && list.size > 0) {
            requireView().findViewById<TextView>(R.id.tv_empty).visibility = View.GONE
            // Groups are flattened: a group of 2 devices and a group of 3 give a five-row list.
            list.forEach {
                mDeviceList.addAll(it.list)
            }
            mAdapter?.setData(mDeviceList)
        } else {
            requireView().findViewById<TextView>(R.id.tv_empty).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_empty).text = "您还没有可更换的云机哦！"
        }
    }

    override fun callBackStatus(code: Int, msg: String) {
        // On success the screen returns to MainActivity. Any other code shows the server message.
        if (code == 200) {
            ToastUtils.d("换机成功，请稍后查看")
            MainActivity.launch(mContext)
        } else {
            ToastUtils.d(msg)
        }
    }

    override fun initView() {
        if (arguments != null) {
            // Bundle.getInt returns 0 when the key is missing.
            mProductId = requireArguments().getInt(KEY_ID)
        }
        mAdapter = ReplaceDeviceAdapter(mContext, this, this)
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().findViewById<RecyclerView>(R.id.rv_list).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.rv_list).adapter = mAdapter
        requireView().findViewById<LinearLayout>(R.id.ll_box).onClick {
            // Toggles the select-all box, then marks every item and either copies all of them into
            // selectList or empties it.
            requireView().findViewById<ImageView>(R.id.iv_all_box).isSelected =
                !requireView().findViewById<ImageView>(R.id.iv_all_box).isSelected
            if (requireView().findViewById<ImageView>(R.id.iv_all_box).isSelected) {
                mDeviceList.forEach {
                    it.selected = true
                }
                selectList.clear()
                selectList.addAll(mDeviceList)
            } else {
                mDeviceList.forEach {
                    it.selected = false
                }
                selectList.clear()
            }
            setBtnStatus()
            mAdapter?.notifyDataSetChanged()
        }
        requireView().findViewById<Button>(R.id.btn_next).onClick {
            secondEnsureDialog()
        }
        mEnsureDialog.setOnRightClickListener(object : EnsureDialog.OnRightClickListener{
            override fun onLeftClick() {
                mEnsureDialog.dismiss()
            }

            override fun onRightClick() {
                val buffer = StringBuffer()
                selectList.forEach {
                    buffer.append(it.server_sn + ",")
                }
                // Drops the trailing comma: serials A and B fill the buffer as A,B, and the
                // request gets A,B.
                val substring = buffer.substring(0, buffer.length - 1)
                mPresenter?.ensureSwitchServerBatch(substring)
                mEnsureDialog.dismiss()
            }

        })
        // Sets the disabled button and hidden counter before any data arrives.
        setBtnStatus()
        mPresenter?.getDeviceList(mProductId.toString())
    }

    override fun selectApp(position: Int, bean: DeviceStateInfo) {
        // Flips the flag from the tapped item's current value, then adds the item to selectList or
        // removes it to match.
        mDeviceList[position].selected = !bean.selected
        mAdapter?.notifyItemChanged(position)
        if (mDeviceList[position].selected) {
            selectList.add(bean)
        } else {
            selectList.remove(bean)
        }
        // The select-all box turns on when every device has been picked one by one, and turns off
        // as soon as one is removed.
        requireView().findViewById<ImageView>(R.id.iv_all_box).isSelected = mDeviceList.size == selectList.size
        setBtnStatus()
    }
}
