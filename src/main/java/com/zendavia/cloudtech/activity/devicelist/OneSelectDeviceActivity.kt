/*
 * Lets a user pick cloud devices, grouped by title, to renew with the redeem codes passed in the
 * launching intent. On start it formats the codes and asks OneSelectPresenter for the matching
 * groups. The reply arrives in userServerGroup and fills the group adapter. Row taps in
 * OneSelectItemAdapter first update the per-group counts in keyValueMap and then call
 * selectDevice, while whole-group taps call selectGroupDevice; both keep mSelectList in step. The
 * confirm button sends mSelectList to a renew call, and callBackRenew or callBackMsg close the
 * screen.
 */
package com.zendavia.cloudtech.activity.devicelist

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_one_select_device.*
import toast.ToastUtils
import java.util.HashMap

/**
 * 续费-一码多云-云机列表
 */
class OneSelectDeviceActivity : BaseActivity<OneSelectPresenter>(), IOneSelectDeviceView {

    private var mOneSelectAdapter : OneSelectAdapter? = null
    /**
     * Groups from the last userServerGroup reply; selectDevice redraws the row at the same index,
     * so this order must match the adapter's rows.
     */
    private var mList : MutableList<GroupDeviceBean> = mutableListOf()
    /**
     * Raw code string from the intent; it is formatted again each time it is sent.
     */
    private var mCodeList : String = ""
    /**
     * Devices chosen across all groups; its size decides which renew call runs.
     */
    private val mSelectList = mutableListOf<DeviceStateInfo>()

    companion object {
        const val KEY_CODE = "key_code"
        // Held in the companion, so one map is shared by every instance and outlives each one
        // until clearMap runs in onDestroy. Keys are group titles, so two groups with the same
        // title share one count.
        private var keyValueMap = HashMap<String, Int>()//保存每个分组已选中的云机数量

        fun launch(context: Activity, code: String) {
            val intent = Intent(context, OneSelectDeviceActivity::class.java)
            intent.putExtra(KEY_CODE, code)
            context.startActivity(intent)
        }

        fun putValueForKey(key: String, value: Int) {
            keyValueMap[key] = value
        }

        fun getValueForKey(key: String): Int? {
            return keyValueMap[key]
        }

        fun clearMap() {
            keyValueMap.clear()
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_one_select_device
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(true).statusBarColor(R.color.colorSubject).init()
    }

    override fun initView() {
        //初始化状态栏
        initImmersionBar()
        //初始化titleBar
        title_bar.setTitle(getString(R.string.single_renew))
        title_bar.setOnBackClickListener { finish() }
        tv_ensure.text = getString(R.string.auto_renew_ensure)

        // Non-null asserted: launch always sets this extra, and starting the screen without it
        // throws here.
        mCodeList = intent.getStringExtra(KEY_CODE)!!

        //初始化适配器
        var linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        mOneSelectAdapter = OneSelectAdapter(this,this,this)
        rv_device_list.layoutManager = linearLayoutManager
        rv_device_list.adapter = mOneSelectAdapter

        tv_ensure.onClick {
            // Renewing needs at least one device; an empty selection only shows a toast.
            if (mSelectList.size > 0) {
                deviceRedeem()
            }else{
                ToastUtils.d("请选择要续费的云机")
            }
        }

        // The group lookup formats mCodeList the same way deviceRedeem does, so both requests
        // carry the same redeem_codes.
        val formatCodes = Tool.formatString(mCodeList,16)
        mPresenter?.getUserServerGroup(formatCodes)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the static counts so that a later visit starts from zero rather than from this
        // screen's selections.
        clearMap()
    }

    //续费方法
    private fun deviceRedeem() {
        // Joins the server_sn values with commas and drops the trailing one, e.g. A and B give
        // "A,B". The emptiness check keeps substring from getting a negative end.
        val stringBuffer = StringBuffer()
        for (serviceDeviceBean in mSelectList) {
            stringBuffer.append(serviceDeviceBean.server_sn).append(",")
        }
        var serverSn = ""
        if (stringBuffer.isNotEmpty()) {
            serverSn = stringBuffer.substring(0, stringBuffer.length - 1)
        }
        val formatCodes = Tool.formatString(mCodeList,16)
        // Only the number of codes is used, to compare it with the number of devices.
        val result = formatCodes.split(",")

        //单个云机一码多云
        if (mSelectList.size == 1){
            mPresenter?.renewOneCode(serverSn,formatCodes)

        }else{
            //多个云机一码多云
            if (result.size == mSelectList.size) {
                mPresenter?.renewCode(serverSn,formatCodes)
            }else{
                ToastUtils.d("选择的云机数量和兑换码数量不一致")
            }
        }
    }

    /**
     * The row adapter stores the new count before calling this, so the !! lookup finds a value. A
     * group counts as fully selected when its count equals its size, e.g. 3 of 3. The device is
     * then added or removed by equality.
     */
    override fun selectDevice(data: DeviceStateInfo, title: String) {
        for (i in 0 until mList.size) {
            if (mList[i].group_title == title){
                val num = getValueForKey(title)!!
                mList[i].num = num
                mList[i].isGroupSelect = mList[i].list.size == num
                mOneSelectAdapter?.notifyItemChanged(i)
            }
        }

        if (data.selected) {
            mSelectList.add(data)
        }else{
            mSelectList.remove(data)
        }
    }

    /**
     * isSelect is the group's state before the tap. If it is false, every device in the group is
     * selected and the count is set to the group size. If it is true, every device is cleared and
     * the count is set to 0.
     */
    override fun selectGroupDevice(
        list: MutableList<DeviceStateInfo>,
        isSelect: Boolean,
        title: String,
        position: Int
    ) {
        if (!isSelect) {
            for (bean in mList) {
                if (bean.group_title == title){
                    bean.isGroupSelect = true
                    bean.num = bean.list.size
                    for (data in list) {
                        data.selected = true
                    }
                }
            }

            //是为选中状态，证明这个分组没选过，
            mOneSelectAdapter?.notifyItemChanged(position)
            if (mSelectList.size == 0) {
                mSelectList.addAll(list)
                putValueForKey(title,list.size)
            }else{
                // Merges without duplicates: devices already picked one by one are kept only once,
                // e.g. 1 picked in a group of 3 leaves 3 entries, not 4.
                var tempList = mutableListOf<DeviceStateInfo>()
                tempList.addAll(mSelectList)
                for (data in list) {
                    if (!mSelectList.contains(data)) {
                        tempList.add(data)
                    }
                }
                mSelectList.clear()
                mSelectList.addAll(tempList)
                putValueForKey(title,list.size)
            }
        }else{
            for (bean in mList) {
                if (bean.group_title == title){
                    bean.isGroupSelect = false
                    bean.num = 0
                    for (data in list) {
                        data.selected = false
                    }
                }
            }

            putValueForKey(title,0)

            //是选中状态
            mOneSelectAdapter?.notifyItemChanged(position)
            // Drops every selected device that is equal to one in this group.
            mSelectList.removeAll(list)
        }
    }

    override fun userServerGroup(list: List<GroupDeviceBean>) {
        // With no groups there is nothing to pick, so the screen shows a toast and closes.
        if (list.size > 0) {
            mList.clear()
            mList.addAll(list)
            mOneSelectAdapter?.setData(mList)
        }else{
            ToastUtils.d("未查询到对应续费云机，请检查")
            finish()
        }

    }

    /**
     * Reached when the group lookup fails; the screen closes because it has no list to show.
     */
    override fun callBackMsg(msg: String) {
        ToastUtils.d(msg)
        finish()
    }

    override fun callBackRenew(code: Int, msg: String) {
        // Only code 200 closes the screen; any other code keeps the selection and shows the server
        // message.
        if (code == 200) {
            finish()
            ToastUtils.d(getString(R.string.renew_success_tips))
        }else{
            ToastUtils.d(msg)
        }
    }
}
