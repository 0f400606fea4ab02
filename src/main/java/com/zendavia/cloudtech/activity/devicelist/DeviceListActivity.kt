/*
 * Screen that lists cloud devices in groups, lets the user select them, and sends a file at mUrl
 * to the selection. launch supplies the id, url and type extras. initView builds the list, wires
 * the buttons and asks the presenter for server groups and an upload token. Three records must
 * stay in step: each device's selected flag, the per-group-title counts in the companion
 * keyValueMap (shared with DeviceItemAdapter), and mSelectList. downloadDevice splits the
 * selection between the presenter's serverUpload and the LdCloudSdkApi transfer.
 */
package com.zendavia.cloudtech.activity.devicelist

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.dialog.PaySuccessDialog
import com.ld.sdk_api.LdCloudSdkApi
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_device_list.*
import third.constants.LdConstants
import toast.ToastUtils

class DeviceListActivity: BaseActivity<DeviceListPresenter>() , IDeviceListView{
    private var mDeviceListAdapter:DeviceListAdapter? = null
    private var mList = mutableListOf<GroupDeviceBean>()
    private val mSelectList = mutableListOf<DeviceStateInfo>()
    private var mId:String = ""
    private var mUrl:String = ""
    private var mType:Int = 1
    companion object {
        private const val KEY_ID = "key_id"
        private const val KEY_TYPE = "key_type"
        private const val KEY_URL = "key_url"
        /**
         * The map lives in the companion object, so all instances and the item adapter share one
         * map. Keys are group titles and values are selected-device counts. onDestroy clears it.
         */
        private val keyValueMap = HashMap<String, Int>()

        /**
         * 存值的方法
         * @param key key
         * @param value value
         */
        fun putValueForKey(key: String, value: Int) {
            keyValueMap[key] = value
        }
        fun clearMap() {
            keyValueMap.clear()
        }
        /**
         * 根据key拿value
         * @param key key
         * @return value
         */
        fun getValueForKey(key: String): Int? {
            return keyValueMap[key]
        }

        fun launch(context: Context , id: String ,url: String ,type : Int) {
            val intent = Intent(context, DeviceListActivity::class.java)
            intent.putExtra(KEY_ID, id)
            intent.putExtra(KEY_URL, url)
            intent.putExtra(KEY_TYPE, type)
            context.startActivity(intent)
        }
    }
    /**
     * The dialog is built on first access with this activity as context. initView touches it to
     * set the ensure listener, so it exists from then on.
     */
    private val mSuccessDialog: PaySuccessDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        PaySuccessDialog(this)
    }
    override fun initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(true).statusBarColor(R.color.status_bar_color).init()
    }
    override fun initView() {
        initImmersionBar()
        mId = intent.getStringExtra(KEY_ID).toString()
        mUrl = intent.getStringExtra(KEY_URL).toString()
        // The type defaults to 1 when the extra is missing. Only types 3 and 4 make downloadDevice
        // request the install exec type.
        mType = intent.getIntExtra(KEY_TYPE,1)
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        mDeviceListAdapter = DeviceListAdapter(this, this, this)
        rv_device_list.layoutManager = layoutManager
        rv_device_list.adapter = mDeviceListAdapter

        title_bar.setTitle(getString(R.string.cloud_renew))
        title_bar.setOnBackClickListener {
            finish()
        }
        // Confirm proceeds only when at least one device is selected; otherwise it shows a toast.
        tv_ensure.onClick {
            if (mSelectList.size > 0) {
                downloadDevice()
            } else {
                ToastUtils.d("请选择要上传的云机")
            }
        }
        mSuccessDialog.setEnsureClickListener(object : PaySuccessDialog.OnEnsureClickListener {
            override fun onEnsureClick() {
                // Dismiss is skipped once the activity is finishing or destroyed, but finish runs
                // in both cases.
                if (!(mActivity.isFinishing || mActivity.isDestroyed)) {
                    mSuccessDialog.dismiss()
                }
                finish()
            }
        })
        mPresenter?.getUserServerGroup()
        mPresenter?.getUploadToken()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the static map stops group counts from one visit carrying into the next launch.
        clearMap()
    }

    /**
     * Devices whose res_factory is not 3 go into sb1 by server_sn; the rest go into sb2 by f_serid
     * and are counted. For example, with A(1,"s1"), B(3,"f9") and C(2,"s2"), sb1 becomes "s1,s2,"
     * and sb2 becomes "f9,", with googleNum 1.
     */
    private fun downloadDevice() {
        val sb1 = StringBuffer()
        val sb2 = StringBuffer()
        var googleNum = 0
        for (serverGroup in mSelectList) {
            if (serverGroup.res_factory != 3) {
                sb1.append(serverGroup.server_sn+",")
            } else {
                googleNum++
                sb2.append(serverGroup.f_serid+",")
            }
        }
        // When a server upload is started, the result dialog waits for callBackUpload. Otherwise
        // it is shown at the end of this method.
        var isServerUpload = false
        if (sb1.isNotEmpty()) {
            isServerUpload = true
            // This drops the trailing comma, so "s1,s2," becomes "s1,s2".
            val sn = sb1.substring(0,sb1.length - 1)
            mPresenter?.serverUpload(sn,mId)
        }
        // Only the ordinal of this enum value is handed to the SDK below.
        val execute: LdCloudSdkApi.TransferFileExecType = when(mType) {
            3, 4 -> {
                LdCloudSdkApi.TransferFileExecType.install
            }
            else -> {
                LdCloudSdkApi.TransferFileExecType.none
            }
        }
        if (sb2.isNotEmpty()) {
            val fid = sb2.substring(0,sb2.length - 1)
            // Splitting the trimmed string gives one array entry per res_factory 3 device, so the
            // array length equals googleNum.
            val fids = fid.split(",").toTypedArray()
            LdCloudSdkApi.instance().native_send_transfer_file_tob(LdConstants.SDK_UCID, fids, googleNum,mUrl, execute.ordinal,ldCallBack)
        }
        if (!isServerUpload) {
            mSuccessDialog.showDialog("提示","下载到云机中，下载时间取决于文件大小，请稍后到云机内查看。","确定")
        }
    }
    /**
     * For the group whose title matches, the count is copied from the map, which must hold that
     * key or !! throws. The group is marked selected only when the count equals its list size. For
     * example, with 3 devices and a count of 3 it is true; with a count of 2 it is false. The
     * device is then added to or removed from mSelectList.
     */
    override fun selectDevice(data: DeviceStateInfo,title: String) {
        for (i in mList.indices) {
            if (mList[i].group_title == title) {
                val num = getValueForKey(title)!!
                mList[i].num = num
                mList[i].isGroupSelect = mList[i].list.size == num
                mDeviceListAdapter?.notifyItemChanged(i)
            }
        }
        if (data.selected) {
            mSelectList.add(data)
        } else {
            mSelectList.remove(data)
        }
    }
    /**
     * groupSelect is the group's current state. When it is false, the group, its count and every
     * device flag are set to selected. When it is true, all of them are cleared. In both cases the
     * map count for groupTitle is overwritten.
     */
    override fun selectGroupDevice(dataList: MutableList<DeviceStateInfo>, groupSelect: Boolean, groupTitle: String, i: Int) {
        if (!groupSelect) {
            for (serverGroup in mList) {
                if (serverGroup.group_title == groupTitle) {
                    serverGroup.isGroupSelect = true
                    serverGroup.num = serverGroup.list.size
                    for (renewalDeviceInfo in dataList) {
                        renewalDeviceInfo.selected = true
                    }
                }
            }
            mDeviceListAdapter?.notifyItemChanged(i)
            if (mSelectList.size == 0) {
                mSelectList.addAll(dataList)
                putValueForKey(groupTitle,dataList.size)
            } else {
               // The merge keeps the existing entries in order and appends only the devices not
               // already present, so none is listed twice.
               val list = mutableListOf<DeviceStateInfo>()
                list.addAll(mSelectList)
                for (info in dataList) {
                    if (!mSelectList.contains(info)) {
                        list.add(info)
                    }
                }
                mSelectList.clear()
                mSelectList.addAll(list)
                putValueForKey(groupTitle,dataList.size)
            }
        }
        else {
            for (serverGroup in mList) {
                if (serverGroup.group_title == groupTitle) {
                    serverGroup.isGroupSelect = false
                    serverGroup.num = 0
                    for (dto in dataList) {
                        dto.selected = false
                    }
                }
            }
            // The count is set to 0 rather than removed, so later single-row toggles continue from
            // 0.
            putValueForKey(groupTitle,0)
            mDeviceListAdapter?.notifyItemChanged(i)
            // This removes every device of the group from the flat selection.
            mSelectList.removeAll(dataList)
        }
    }
    /**
     * All servers are wrapped in one group with id 999 that replaces mList. When the follow-up
     * getUserServerGroup result reaches userServerGroup, mList is cleared and refilled again.
     */
    override fun setServerList( serverList: List<DeviceStateInfo>?) {
        val groupDeviceBean = GroupDeviceBean()
        groupDeviceBean.group_id = 999
        if (serverList != null && serverList.size > 0) {
            groupDeviceBean.list.addAll(serverList)
        }
        groupDeviceBean.num = groupDeviceBean.list.size
        groupDeviceBean.group_title = "授权列表"
        mList.clear()
        mList.add(groupDeviceBean)
        mPresenter?.getUserServerGroup()
    }

    /**
     * The device lists of every RenewalDeviceInfo are flattened into one group with id 999, which
     * replaces mList.
     */
    override fun callBackRcList(list: List<RenewalDeviceInfo>?) {
        val bean = GroupDeviceBean()
        bean.group_id = 999
        if (list != null && list.size > 0) {
            for (renewalDeviceInfo in list) {
                bean.list.addAll(renewalDeviceInfo.list)
            }
        }
        bean.num = bean.list.size
        bean.group_title = "资源池"
        mList.clear()
        mList.add(bean)
        mPresenter?.getUserServerGroup()
    }
    override fun userServerGroup(list: List<GroupDeviceBean>) {
        mList.clear()
        mList.addAll(list)
        // The adapter receives the same mList instance that the selection methods later mutate
        // before calling notifyItemChanged.
        mDeviceListAdapter?.setData(mList)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_list
    }
    /**
     * This is handed as the callback to the SDK transfer in downloadDevice.
     */
    private val ldCallBack = LdCloudSdkApi.BSCallBack { s, reqName, port, err_code, event_result, runcode ->
        var result = "ReqName:" + s + "     ip:" + reqName + "    port:" + port + "   url:" + err_code + "   code:" + event_result
    }

    override fun callBackUpload(code: Int) {
        // Only code 200 shows the success text; any other code shows the failure text. Either
        // dialog's confirm button finishes the screen.
        if (code == 200) {
            mSuccessDialog.showDialog("提示","下载到云机中，下载时间取决于文件大小，请稍后到云机内查看。","确定")
        } else {
            mSuccessDialog.showDialog("提示","上传云机失败","确定")
        }
    }
}
