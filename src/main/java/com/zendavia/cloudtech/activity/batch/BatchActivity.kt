/*
 * Lets the user tick cloud phones in grouped lists and run one batch action on them, chosen by the
 * integer status passed in the launch intent: restart, factory reset, upload, admin rights,
 * enhancement, authorisation, one-tap new device or transfer. Device groups arrive through
 * presenter callbacks, and ticks come back through selectDevice and selectGroupDevice. Those two
 * keep selectList, the per-group counts in the shared keyValueMap and mGroupNameList in step. The
 * action button opens a confirmation or input dialog whose listener joins the selected serial
 * numbers with commas and calls the presenter, while a hidden WebView, an Alipay helper and an
 * onResume status check carry out order payment.
 */
package com.zendavia.cloudtech.activity.batch

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.recyclerview.widget.LinearLayoutManager
import com.zendavia.cloudtech.pay.PayResult
import com.alipay.sdk.app.PayTask
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.cloudspace.CloudSpaceActivity
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo
import com.zendavia.cloudtech.pay.AlipayHelper
import com.zendavia.cloudtech.utils.ActivityTracker
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.dialog.AccreditCodeDialog
import com.zendavia.cloudtech.widget.dialog.AccreditDialog
import com.zendavia.cloudtech.widget.dialog.NewServerDialog
import com.zendavia.cloudtech.widget.dialog.NoContentDialog
import com.zendavia.cloudtech.widget.dialog.PaySuccessDialog
import com.zendavia.cloudtech.widget.dialog.RestartDialog
import com.zendavia.cloudtech.widget.dialog.RootDialog
import com.zendavia.cloudtech.widget.dialog.TransferDialog
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_batch.*
import toast.ToastUtils

/**
 * Implements IBatchView, so presenter results come back through the override methods below; all
 * state lives in the instance except the counts in keyValueMap, which sit in the companion object.
 */
class BatchActivity : BaseActivity<BatchPresenter>(), IBatchView {

    /**
     * Batch mode read from KEY_STATUS; it picks the button label in setStatus, the action in the
     * btn_batch handler and the device filter in userServerGroup.
     */
    private var mStatus = 0
    private var mAdapter: BatchNewAdapter? = null
    /**
     * Groups shown in the list; after accreditServerList and userServerGroup have run it holds the
     * group with id 99 first, followed by the user's own groups.
     */
    private val mList = arrayListOf<GroupDeviceBean>()
    /**
     * Devices currently ticked, in tick order; every batch action builds its serial-number string
     * from this list.
     */
    private val selectList = arrayListOf<DeviceStateInfo>()
    private var mGroup = ""
    /**
     * Trade number sent together with the typed code when the code dialog is confirmed.
     */
    private var mTradeNo = ""
    private var mWebView: WebView? = null

    //存储被选中的设备所在分组的组名
    private val mGroupNameList = arrayListOf<String>()

    /**
     * One restart dialog serves restart (1), factory reset (2) and enhancement (6); its
     * right-click handler branches on mStatus to pick the request.
     */
    private val mRestartDialog by lazy { RestartDialog(this) }

    private val mRootDialog by lazy { RootDialog(mContext) }

    private val mAccreditDialog by lazy { AccreditDialog(mContext) }

    private val mAccreditCodeDialog by lazy { AccreditCodeDialog(mContext) }

    /**
     * Shows authorisation results and error messages through showMsgDialog.
     */
    private val mErrorDialog by lazy { PaySuccessDialog(mContext) }

    private val mNewServerDialog by lazy { NewServerDialog(mContext) }

    private val mTransferDialog by lazy { TransferDialog(mContext) }

    /**
     * Shows either the no-account notice or the renewal success message; mTipType tells its ensure
     * handler which of the two is open.
     */
    private val mPaySuccessDialog by lazy { NoContentDialog(mContext) }

    /**
     * Set to 1 by showNoAccountDialog and to 2 by showSuccessDialog; only 2 closes the activity
     * when the dialog is confirmed.
     */
    private var mTipType = 1

    /**
     * Sum of device counts over all groups in mList, recomputed in userServerGroup; everything is
     * selected when selectList.size equals this.
     */
    private var mTotalNum = 0

    /**
     * Set by the authorisation success or error callback; when true, confirming the result dialog
     * opens MainActivity.
     */
    private var isAccredit = false

    /**
     * Order number of the last created order; while it is non-empty, every onResume asks the
     * presenter for its payment status.
     */
    private var mOrderSn = ""

    /**
     * Flattened devices from getPersonList and callBackRcList; it is only appended to, and the
     * whole list is saved to AppDataManager after each call.
     */
    private val allList = arrayListOf<DeviceStateInfo>()

    override fun getLayoutId(): Int {
        return R.layout.activity_batch
    }

    override fun initView() {
        initImmersionBar()
        // The default 0 gives the group-management label and leaves the button without an action.
        mStatus = intent.getIntExtra(KEY_STATUS, 0)
        mGroup = PreferenceUtils.getPreference("DEVICE_GROUP", "o_dalong")
        val mLayoutManager = LinearLayoutManager(this)
        mAdapter = BatchNewAdapter(this, this, this)
        mAdapter?.setStatus(mStatus)
        rv_batch.layoutManager = mLayoutManager
        rv_batch.adapter = mAdapter
        // Nothing is ticked yet, so the button starts disabled and unselected.
        btn_batch.isEnabled = selectList.size > 0
        btn_batch.isSelected = selectList.size > 0
        setStatus()
        initListener()
        initWebView()
        // Mode 7 fetches only the user's own groups. Every other mode first fetches the
        // authorised-device list, and its callback accreditServerList then requests the user's
        // groups, so both sources end up in mList.
        if (mStatus != 7) mPresenter?.getAccreditList() else mPresenter?.getUserServerGroup()
    }

    private fun initWebView() {
        // Built on the application context and not added to the layout here; it only loads the
        // payment pages sent by createOrderCallback.
        mWebView = WebView(MyApp.inst)
        val webSettings = mWebView!!.settings
        webSettings.javaScriptEnabled = true
        // 设置WebView能够执行Javascript脚本
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        // 支持通过JS打开新窗口

        //设置Cookies
        CookieManager.getInstance().setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= 21) {
            // From API 21 a WebView blocks third-party cookies unless they are enabled per view.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
        }
        webSettings.domStorageEnabled = true
        mWebView!!.setVerticalScrollbarOverlay(true)
        mWebView!!.webViewClient = MyWebViewClient()
        // Remote debugging of web content is enabled only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
    }

    private fun initListener() {
        iv_back.onClick {
            finish()
        }

        tv_all_select.onClick {
            // Works as a toggle: if not every device is ticked, select all; otherwise clear
            // everything. With 2 groups of 3 devices and 4 ticked, 4 != 6, so the first branch
            // ticks all six.
            if (selectList.size != mTotalNum) {
                // Cleared first so the loop can re-add every device exactly once without
                // duplicates.
                selectList.clear()
                mList.forEach { bean ->
                    bean.isGroupSelect = true
                    val list = bean.list
                    // Records the full group size as its ticked count and marks the group as
                    // touched, the same state the per-device callbacks maintain.
                    putValueForKey(bean.group_title, list.size)
                    groupList(true, bean.group_title)
                    bean.num = list.size  //选中的数量
                    list.forEach { info ->
                        info.selected = true
                        selectList.add(info)
                    }
                }
                mAdapter?.setData(mList)
                setBtnStatus()
                tv_all_select.text = getString(R.string.manage_user_menu_three)
            } else {
                mList.forEach { bean ->
                    bean.isGroupSelect = false
                    val list = bean.list
                    putValueForKey(bean.group_title, 0)
                    bean.num = 0  //选中的数量
                    list.forEach { info ->
                        info.selected = false
                    }
                }
                mAdapter?.setData(mList)
                tv_all_select.text = getString(R.string.batch_select_all)
                // clearSelectData zeroes the counts, empties mGroupNameList and selectList and
                // refreshes the button and title; the loop above has already cleared the flags on
                // the beans.
                clearSelectData()
            }
        }

        btn_batch.onClick {
            // Statuses without a branch, such as 0, make the button do nothing.
            when (mStatus) {
                1 -> restartPhone()
                2 -> reFactoryPhone()
                3 -> batchUpload()
                5 -> mRootDialog.showDialog("", "", "", "")
                6 -> deleteCameraDialog()
                7 -> showAccreditDialog()
                8 -> {
                    showNewServerDialog()
                }
                12 -> {
                    showTransferDialog()
                }
            }
        }


        //重启弹窗
        mRestartDialog.setOnRightClickListener(object : RestartDialog.OnRightClickListener {
            override fun onLeftClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) mRestartDialog.dismiss()
            }

            override fun onRightClick() {
                // Devices with res_factory 2 go by serid into a separate list and a separate
                // presenter call; all others go by server_sn. For A (server_sn "a1", res_factory
                // 1) and B (serid 7, res_factory 2) this gives request "a1" and rcPhoneSn "7".
                val mSb = StringBuffer()
                val ms = StringBuffer()

                for (info in selectList) {
                    if (info.res_factory == 2) {
                        ms.append(info.serid).append(",")

                    } else {
                        mSb.append(info.server_sn).append(",")
                    }
                }
                // Drops the trailing comma; an empty buffer yields "", so that request is skipped
                // below.
                val request = if (mSb.isNotEmpty()) mSb.substring(0, mSb.length - 1) else ""
                val rcPhoneSn = if (ms.isNotEmpty()) ms.substring(0, ms.length - 1) else ""
                // The same dialog was opened for mode 1, 2 or 6, so mStatus decides what
                // confirming does.
                if (mStatus == 1) {
                    if (!TextUtils.isEmpty(request)) mPresenter?.restartDevice(request)
                    if (!TextUtils.isEmpty(rcPhoneSn)) {
                        mPresenter?.rcBoot(rcPhoneSn)
                    }
                    ToastUtils.show(getString(R.string.restart_phone_toast))
                } else if (mStatus == 2) {
                    if (!TextUtils.isEmpty(request)) mPresenter?.resetDevice(request)
                    if (!TextUtils.isEmpty(rcPhoneSn)) mPresenter?.rcReset(rcPhoneSn)
                    ToastUtils.show(getString(R.string.fac_restart))
                } else if (mStatus == 6) {
                    batchDeleteCamera()
                }
                // Dismiss calls in this class are guarded so they run only while the activity is
                // neither finishing nor destroyed.
                if (!mActivity.isFinishing && !mActivity.isDestroyed) mRestartDialog.dismiss()
            }
        })


        mRootDialog.setOnRightClickListener(object : RootDialog.OnRightClickListener {
            override fun onLeftClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) mRootDialog.dismiss()
            }

            override fun onRightClick() {
                batchRoot()
                ToastUtils.show(getString(R.string.root_tip))
                if (!mActivity.isFinishing && !mActivity.isDestroyed) mRootDialog.dismiss()
            }
        })


        mAccreditDialog.setOnBtnClickListener(object : AccreditDialog.onBtnClickListener {
            // The phone, type and num entered in the dialog are passed unchanged to serverShare
            // together with the joined serial numbers.
            override fun setPhone(phone: String, type: String, num: String) {
                var snCodes: String
                // A single device is sent as its bare serial number; several are joined as
                // "s1,s2,s3" with the trailing comma cut off.
                if (selectList.size == 1) snCodes = selectList[0].server_sn.toString()
                else {
                    val sb = StringBuffer()
                    for (info in selectList) {
                        sb.append(info.server_sn).append(",")
                    }
                    snCodes = sb.substring(0, sb.length - 1)
                }
                mPresenter?.serverShare(snCodes, phone, num, type)
            }
        })


        mAccreditCodeDialog.setEnsureClickListener(object : AccreditCodeDialog.OnBtnClickListener {
            override fun onEnsureClick() {
                // Confirms authorisation with mTradeNo and the code typed into the dialog.
                mPresenter?.enSureAccredit(mTradeNo, mAccreditCodeDialog.code)
            }

            override fun onGetCodeClick() {
                // The countdown in this dialog is started by callBackCodeSuccess, not here.
                mPresenter?.sendCode()
            }

            override fun onClose() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) mAccreditCodeDialog.dismiss()
                // Cancels pending ticks and resets the count to 60, so reopening the dialog starts
                // a fresh countdown.
                closeHandler()
            }
        })


        mErrorDialog.setEnsureClickListener(object : PaySuccessDialog.OnEnsureClickListener {
            override fun onEnsureClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) mErrorDialog.dismiss()
                // Only a successful authorisation leads on to MainActivity; after an error the
                // dialog just closes.
                if (isAccredit) MainActivity.launch(this@BatchActivity)
            }
        })


        mNewServerDialog.setOnClickListener(object : NewServerDialog.OnClickListener {
            override fun leftClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) mNewServerDialog.dismiss()
            }

            override fun rightClick() {
                var snCodes: String
                if (selectList.size == 1) snCodes = selectList[0].server_sn.toString()
                else {
                    val sb = StringBuffer()
                    for (info in selectList) {
                        sb.append(info.server_sn).append(",")
                    }
                    snCodes = sb.substring(0, sb.length - 1)
                }
                mPresenter?.newServer(snCodes)
                if (!mActivity.isFinishing && !mActivity.isDestroyed) mNewServerDialog.dismiss()
            }
        })


        mTransferDialog.setOnClickPayListener(object : TransferDialog.OnClickPayListener {
            override fun onPay(phone: String, payType: String) {
                // Device identifier read from preferences, with a literal fallback when none is
                // stored; it is sent along with the transfer.
                val imeiNo = PreferenceUtils.getPreference("DEVICE_ONLY_NUMBER", "1232131")
                var snCodes = ""
                val snBuffer = StringBuffer()
                // Transfer identifies devices by serid, unlike restart, root, share and new-device
                // requests, which use server_sn.
                if (selectList.size == 1) snCodes = selectList[0].serid.toString()
                else {
                    for (info in selectList) {
                        snBuffer.append(info.serid).append(",")
                    }
                    snCodes = snBuffer.substring(0, snBuffer.length - 1)
                }
                mPresenter?.serverTransfer(snCodes, phone, payType, imeiNo)
            }

            override fun verifyPhone(phone: String) {
                // verityPhoneSuccess below updates the dialog's button state.
                mPresenter?.verityPhone(phone)
            }
        })


        mPaySuccessDialog.setEnsureClickListener(object : NoContentDialog.OnEnsureClickListener {
            override fun onEnsureClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) mPaySuccessDialog.dismiss()
                // Only the renewal success message (mTipType 2) closes the activity.
                if (mTipType == 2) finish()
            }
        })
    }

    private fun restartPhone() {
        mRestartDialog.showDialog(
            getString(R.string.ensure_restart_phone),
            getString(R.string.restart_phone_content), getString(R.string.cancel),
            getString(R.string.ensure)
        )
    }

    //批量上传
    private fun batchUpload() {
        // A fresh list is handed over, so later ticks in this activity do not change the list
        // saved in AppDataManager; the device objects themselves are shared.
        val tempList = arrayListOf<DeviceStateInfo>()
        tempList.clear()
        tempList.addAll(selectList)
        AppDataManager.getInstance().saveSelectList(tempList)
        // The selection travels through AppDataManager, not through the launch intent.
        CloudSpaceActivity.launch(this)
    }

    private fun reFactoryPhone() {
        mRestartDialog.showDialog(
            getString(R.string.ensure_refactory_phone),
            getString(R.string.ensure_refactory_phone_content), getString(R.string.cancel),
            getString(R.string.ensure)
        )
    }

    //增强真机
    private fun batchDeleteCamera() {
        // An empty selection yields an empty string here rather than being cut.
        val sb = StringBuffer()
        for (info in selectList) {
            sb.append(info.server_sn).append(",")
        }
        val snCodes = if (sb.isNotEmpty()) sb.substring(0, sb.length - 1) else ""
        mPresenter?.serverDeviceEnhanced(snCodes)
        // The toast appears as soon as the request is issued, without waiting for a reply from the
        // presenter.
        ToastUtils.show("强化真机成功")
    }

    //批量root
    private fun batchRoot() {
        var snCodes = ""
        // Same joining as elsewhere: one device is sent bare, several are comma-separated.
        if (selectList.size == 1) snCodes = selectList[0].server_sn.toString()
        else {
            val sb = StringBuffer()
            for (info in selectList) {
                sb.append(info.server_sn).append(",")
            }
            snCodes = sb.substring(0, sb.length - 1)
        }
        mPresenter?.serverRoot(snCodes, 1)
        ToastUtils.show(getString(R.string.root_tip))
    }

    private fun deleteCameraDialog() {
        mRestartDialog.showDialog(
            getString(R.string.delete_camera_title), getString(R.string.delete_camera_content),
            getString(R.string.cancel),
            getString(R.string.ensure)
        )
    }

    /**
     * Sets the button label and background for each mode; only factory reset gets button_bg, and
     * modes without a branch keep the layout's defaults.
     */
    private fun setStatus() {
        when (mStatus) {
            0 -> {
                btn_batch.text = getString(R.string.batch_unable_group)
                btn_batch.setBackgroundResource(R.drawable.button_bg_gray)
            }
            1 -> {
                btn_batch.text = getString(R.string.phone_restart)
                btn_batch.setBackgroundResource(R.drawable.button_bg_gray)
            }
            2 -> {
                btn_batch.text = getString(R.string.phone_factory_title)
                btn_batch.setBackgroundResource(R.drawable.button_bg)
            }
            3 -> {
                btn_batch.text = getString(R.string.batch_upload_data)
                btn_batch.setBackgroundResource(R.drawable.button_bg_gray)
            }
            5 -> {
                btn_batch.text = "开启管理权限"
                btn_batch.setBackgroundResource(R.drawable.button_bg_gray)
            }
            6 -> {
                btn_batch.text = "强化真机"
                btn_batch.setBackgroundResource(R.drawable.button_bg_gray)
            }
            7 -> {
                btn_batch.text = "批量授权"
                btn_batch.setBackgroundResource(R.drawable.button_bg_gray)
            }
            8 -> {
                btn_batch.text = "一键新机"
                btn_batch.setBackgroundResource(R.drawable.button_bg_gray)
            }
            12 -> {
                btn_batch.text = "批量转移"
                btn_batch.setBackgroundResource(R.drawable.button_bg_gray)
            }
        }
    }

    /*
        设备选择回调
     */
    override fun selectDevice(data: DeviceStateInfo, title: String) {
        // Precondition: a count for title must already be stored in keyValueMap, because the !!
        // throws on a missing key. The group's box is ticked only when that count equals the group
        // size, for example 3 of 3.
        for (i in 0 until mList.size) {
            if (mList[i].group_title == title) {
                val num = getValueForKey(title)!!
                mList[i].num = num
                mList[i].isGroupSelect = mList[i].list.size == num
                mAdapter?.notifyItemChanged(i)
            }
        }
        if (data.selected) selectList.add(data)
        else selectList.remove(data)
        // Runs after the selection change, so on an untick groupList sees the updated count and
        // drops the group only once it reaches 0.
        groupList(data.selected, title)
        setBtnStatus()
    }

    override fun selectApp(i: Int, bean: DeviceStateInfo) {

    }

    /**
     * Refreshes button enablement, the select-all label and the title counter from selectList,
     * mGroupNameList and mTotalNum; call it after any selection change. The label switches to the
     * all-selected text only when every group in mList is in mGroupNameList and all mTotalNum
     * devices are ticked.
     */
    private fun setBtnStatus() {
        btn_batch.isEnabled = selectList.size > 0
        btn_batch.isSelected = selectList.size > 0

        //判断是否全选
        tv_all_select.text =
            if (mGroupNameList.size != mList.size || selectList.size != mTotalNum) getString(R.string.batch_select_all) else getString(
                R.string.manage_user_menu_three
            )
        // Fills the title format with the number of ticked devices and mTotalNum.
        tv_title.text = getString(
            R.string.batch_select_title, selectList.size.toString(),
            mTotalNum.toString()
        )
    }

    /*
        分组全选和取消
     */
    override fun selectGroupDevice(
        list: List<DeviceStateInfo>,
        groupSelect: Boolean,
        title: String,
        position: Int
    ) {
        // groupSelect is the group's state before the click, so false means tick the whole group
        // and true means untick it.
        if (!groupSelect) {
            mList.forEach { bean ->
                if (bean.group_title == title) {
                    bean.isGroupSelect = true
                    bean.num = bean.list.size  //选中的数量
                    list.forEach { info ->
                        info.selected = true
                    }
                }
            }
            mAdapter?.notifyItemChanged(position)
            // With nothing ticked yet, the group's devices are added directly, and this path does
            // its own bookkeeping before returning early.
            if (selectList.size == 0) {
                selectList.addAll(list)
                putValueForKey(title, list.size)
                groupList(true, title)
                setBtnStatus()
                return
            }

            // Rebuilds the selection by appending only devices not already in it, so a partly
            // ticked group gives no duplicates. With d1 of group G already ticked, ticking G
            // appends only d2 and d3.
            val temp = arrayListOf<DeviceStateInfo>()
            temp.addAll(selectList)
            list.forEach { info ->
                if (!selectList.contains(info)) temp.add(info)
            }
            selectList.clear()
            selectList.addAll(temp)

            putValueForKey(title, list.size)
        } else {
            mList.forEach { bean ->
                if (bean.group_title == title) {
                    bean.isGroupSelect = false
                    bean.num = 0  //选中的数量
                    list.forEach { info ->
                        info.selected = false
                    }
                }
            }
            mAdapter?.notifyItemChanged(position)

            // Removes all of the group's devices; the stored count becomes 0, so groupList then
            // drops the group name.
            selectList.removeAll(list)
            putValueForKey(title, 0)
        }
        // The group's new state is the opposite of groupSelect.
        groupList(!groupSelect, title)
        setBtnStatus()
    }

    private fun showAccreditDialog() {
        // The dialog title includes the number of selected devices.
        val title = "授权" + selectList.size + "台云手机"
        mAccreditDialog.showDialog(supportFragmentManager, title, "accredit")
    }

    private fun showNewServerDialog() {
        mNewServerDialog.showDialog(supportFragmentManager, "newServer")
    }

    override fun callBackNewServer() {
        ToastUtils.show("一键新机成功")
    }

    private fun showMsgDialog(title: String, msg: String) {
        mErrorDialog.showDialog(title, msg, getString(R.string.ensure))
    }

    override fun callBackCodeSuccess() {
        // Restarts the countdown at 60 and sends the first tick at once; the handler then
        // reschedules itself every second.
        curTime = 60
        mHandlerS?.sendEmptyMessage(INTERVAL)
        ToastUtils.show(getString(R.string.send_code_success))
    }

    override fun callBackAccreditSuccess() {
        isAccredit = true
        val title = getString(R.string.accredit_success_title)
        val mag = getString(R.string.accredit_success_tip, selectList.size.toString())
        showMsgDialog(title, mag)
    }

    override fun callBackError(msg: String) {
        isAccredit = false
        val title = getString(R.string.retry)
        showMsgDialog(title, msg)
    }

    override fun userServerGroup(list: List<GroupDeviceBean>) {
        // Keeps only the authorised-device group (id 99) built in accreditServerList, so repeated
        // calls do not duplicate the user's groups.
        mList.removeAll { bean -> bean.group_id != 99 }
        if (list.size > 0) {
            // Mode 5 hides devices with res_factory 3, and modes 7 and 12 show only devices
            // without a trade_no. Copies of the beans carry the filtered lists, so the lists
            // passed in are not changed.
            if (mStatus == 5) {
                val usGroups = list.map { bean ->
                    val dataList = bean.list.filter { info ->
                        info.res_factory != 3
                    }.toMutableList()
                    bean.copy(list = dataList)
                }
                mList.addAll(usGroups)
            } else if (mStatus == 7 || mStatus == 12) {
                val usGroups = list.map { bean ->
                    val dataList = bean.list.filter { info ->
                        TextUtils.isEmpty(info.trade_no)
                    }.toMutableList()
                    bean.copy(list = dataList)
                }
                mList.addAll(usGroups)
            } else {
                mList.addAll(list)
            }
        }
        mAdapter?.setData(mList)
        // The total counts devices after filtering, including the authorised group, so select-all
        // compares against what the list shows.
        mTotalNum = 0
        mList.forEach { bean ->
            mTotalNum += bean.list.size
        }
        // The counter shows 0 selected out of the new total.
        tv_title.text = getString(R.string.batch_select_title, "0", mTotalNum.toString())
    }

    override fun getPersonList(list: List<RenewalDeviceInfo>?) {
        // Flattens each product's devices into one list, copying the product id and name down to
        // every device and turning a null trade_no into "" so later emptiness checks get a string.
        val pList = arrayListOf<DeviceStateInfo>()
        if (list != null && list.size > 0) {
            for (info in list) {
                info.list.forEach { info1 ->
                    info1.product_id = info.product_id
                    info1.product_name_txt = info.product_name_txt
                    if (info1.trade_no == null) info1.trade_no = ""
                }
                pList.addAll(info.list)
            }
        }
        allList.addAll(pList)
        AppDataManager.getInstance().saveAllList(allList)
    }

    override fun callBackRcList(list: List<RenewalDeviceInfo>?) {
        // Same flattening as getPersonList; this local list shadows the mList field.
        val mList = arrayListOf<DeviceStateInfo>()
        if (list != null && list.size > 0) {
            for (info in list) {
                info.list.forEach { info1 ->
                    info1.product_id = info.product_id
                    info1.product_name_txt = info.product_name_txt
                    if (info1.trade_no == null) info1.trade_no = ""
                }
                mList.addAll(info.list)
            }
        }
        allList.addAll(mList)
        AppDataManager.getInstance().saveAllList(allList)
    }

    /**
     * mTipType 1 means confirming only closes the dialog.
     */
    private fun showNoAccountDialog(msg: String) {
        mTipType = 1
        mPaySuccessDialog.showDialog(msg, mContext.getString(R.string.know))
    }

    private fun showSuccessDialog() {
        // mTipType 2 makes confirming also finish the activity.
        mTipType = 2
        mPaySuccessDialog.showDialog(
            mContext.getString(R.string.renewal_success),
            mContext.getString(R.string.ensure)
        )
    }

    private fun showTransferDialog() {
        mTransferDialog.show(supportFragmentManager, "transfer")
    }

    override fun accreditServerList(datas: List<DeviceStateInfo>?) {
        // Rebuilds mList around a single group with id 99 holding the authorised devices; null
        // data adds no such group. Either way the user's groups are requested next and appended by
        // userServerGroup.
        mList.clear()
        if (datas != null) {
            val bean = GroupDeviceBean().apply {
                group_id = 99
                group_title = "被授权设备"
                list = datas.toMutableList()
            }
            mList.add(bean)
        }
        mPresenter?.getUserServerGroup()
    }


    override fun callBackTrade(tradeNo: String) {
        // A trade number arriving here is confirmed at once with an empty code.
        mPresenter?.enSureAccredit(tradeNo, "")
    }

    /**
     * 错误回调
     */
    override fun onErrorCallback(type: Int, msg: String) {
        // Type 0 stops the progress indicator and shows a failure toast; 202 shows the server
        // message in the no-account dialog; other types are ignored.
        when (type) {
            0 -> {
                stopProgress()
                ToastUtils.show("失败")
            }
            202 -> showNoAccountDialog(msg)
        }
    }

    override fun createOrderCallback(bean: PayOderBean?) {
        // Progress stays visible during payment until onResume or subscribeUrlCallback stops it.
        showProgress()
        if (bean != null) {
            // Stored before dispatch so the next onResume polls this order's status.
            mOrderSn = bean.orderSn
            val subUrl = bean.url //支付链接地址
            // Web URLs load in the hidden WebView, whose client routes them to WeChat or Alipay;
            // anything else is passed to AlipayHelper.startAlipay.
            if (subUrl.startsWith("http") || subUrl.startsWith("https")) {
                //第三方H5链接
                PreferenceUtils.putPreference("PAY_ORDER", bean.orderSn)
                mWebView!!.loadUrl(bean.url)
            } else {
                subscribeUrlCallback(subUrl)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Returning from an external payment app lands here, which clears the progress started in
        // createOrderCallback.
        stopProgress()
        //回调查询订单
        if (!TextUtils.isEmpty(mOrderSn)) mPresenter?.checkPayStatus(mOrderSn)
    }

    override fun payStatusCallback(status: Int) {
        // Only status 2 is acted on: the presenter is told of the success and the activity
        // finishes, while other statuses leave the screen open.
        if (status == 2) {
            ToastUtils.show(getString(R.string.pay_success))
            mPresenter?.paySuccessOaid()
            finish()
        }
    }

    fun subscribeUrlCallback(subUrl: String) {
        stopProgress()
        // AlipayHelper is built on whatever activity ActivityTracker reports as current, which
        // need not be this one.
        val mCurActivity: Activity = ActivityTracker.getInstance().getCurActivity()
        val alipayHelper = AlipayHelper(mCurActivity)
        alipayHelper.setOnAlipayCallback(object : AlipayHelper.OnAlipayCallback {
            override fun onPayResult(resultBean: PayResult?) {
                // Only the result status "9000" shows the success dialog; any other result shows
                // nothing.
                if (TextUtils.equals("9000", resultBean!!.resultStatus)) {
                    showSuccessDialog()
                }
            }
        })
        alipayHelper.startAlipay(subUrl)
    }

    override fun shellCallback(type: Int) {
        ToastUtils.show("操作成功")
    }

    override fun verityPhoneSuccess() {
        mTransferDialog.updateBtnStatus()
    }

    /**
     * Type 1 deletes, for each selected device, the preference keyed "<order_sn>_<serid>"; other
     * types do nothing.
     */
    override fun functionCallback(type: Int) {
        if (type == 1) {
            for (info in selectList) {
                PreferenceUtils.removePreference(this, info.order_sn + "_" + info.serid)
            }
        }
    }

    /**
     * Captures the current activity from ActivityTracker once, in init, and uses it to start
     * payment intents and the Alipay interceptor.
     */
    class MyWebViewClient : WebViewClient() {
        val curActivity: Activity

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // WeChat pay links are handed to the system as an ACTION_VIEW intent instead of being
            // loaded.
            if (url.startsWith("weixin://wap/pay?")) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                curActivity.startActivity(intent)
                return true
            } else if (url.startsWith("http") || url.startsWith("https")) {
                //第三方H5支付（支付宝）
                val task = PayTask(curActivity)
                // payInterceptorWithUrl reports whether the SDK took the URL over; its callback
                // loads a non-empty return URL back into the WebView on the UI thread.
                val result = task.payInterceptorWithUrl(url, true) { model -> //子线程回调，切回主线程加载
                    val mReturnUrl = model.returnUrl
                    if (!TextUtils.isEmpty(mReturnUrl)) {
                        curActivity.runOnUiThread { view.loadUrl(mReturnUrl) }
                    }
                }
                // URLs the SDK does not take are loaded normally in the WebView.
                if (!result) {
                    view.loadUrl(url)
                }
            }
            // Always true, so the WebView never navigates by itself; a URL matching neither branch
            // is neither loaded nor dispatched.
            return true
        }

        init {
            curActivity = ActivityTracker.getInstance().getCurActivity()
        }
    }

    //设备选择分组方法
    private fun groupList(select: Boolean, groupName: String) {
        // Keeps each touched group name once and moves a newly selected group to the end, so
        // ["A","B"] with A selected becomes ["B","A"].
        if (select) {
            if (mGroupNameList.size == 0) {
                mGroupNameList.add(groupName)
                return
            }
            val tempList = arrayListOf<String>()
            mGroupNameList.forEach { name ->
                if (name != groupName) {
                    tempList.add(name)
                }
            }
            tempList.add(groupName)
            mGroupNameList.clear()
            mGroupNameList.addAll(tempList)
        } else {
            // Unselecting removes the name only once the stored count for the group is 0, so
            // unticking one of two ticked devices keeps it; a missing count makes the !! throw.
            val valueTwo = getValueForKey(groupName)!!
            if (valueTwo == 0) { //值为0再删除
                if (mGroupNameList.contains(groupName)) mGroupNameList.remove(groupName)
            }
        }
    }

    /**
     * Zeroes the stored counts for every group in mList, then clears the names and the selection
     * and refreshes the button and title.
     */
    private fun clearSelectData() {
        mList.forEach { bean ->
            val groupTitle = bean.group_title
            putValueForKey(groupTitle, 0)
        }
        mGroupNameList.clear()
        selectList.clear()
        setBtnStatus()
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).statusBarDarkFont(false).navigationBarDarkIcon(true)
            .statusBarColor(R.color.white).init()
    }

    /**
     * Seconds left on the code countdown, reset to 60 by callBackCodeSuccess and closeHandler.
     */
    private var curTime = 60

    private val INTERVAL = 1
    /**
     * Each INTERVAL message shows curTime in the code dialog, schedules the next tick a second
     * later and then decrements. The chain stops once curTime drops below 0 or the dialog is no
     * longer added and visible, so a run from 60 makes 61 updates, 60 down to 0.
     */
    var mHandlerS: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == INTERVAL) {
                if (curTime >= 0 && mAccreditCodeDialog.isAdded && mAccreditCodeDialog.isVisible) {
                    mAccreditCodeDialog.setStatus(curTime)
                    sendEmptyMessageDelayed(INTERVAL, 1000)
                    curTime--
                }
            }
        }
    }

    /**
     * Resets the countdown and cancels any pending tick, which ends the chain.
     */
    fun closeHandler() {
        curTime = 60
        if (mHandlerS != null) {
            mHandlerS?.removeMessages(INTERVAL)
        }
    }

    companion object {
        const val KEY_STATUS = "key_status"

        /**
         * Starts this activity with the given mode stored under KEY_STATUS.
         */
        fun lanuch(context: Context, integer: Int) {
            val intent = Intent(context, BatchActivity::class.java)
            intent.putExtra(KEY_STATUS, integer)
            context.startActivity(intent)
        }

        /**
         * Ticked-device count per group title. It lives in the companion object, so it is shared
         * by all instances and kept after the activity finishes. Titles are the only keys, so two
         * groups with the same title share one count.
         */
        private val keyValueMap: HashMap<String, Int> = HashMap()

        fun putValueForKey(key: String, value: Int) {
            keyValueMap[key] = value
        }

        fun getValueForKey(key: String): Int? {
            return keyValueMap[key]
        }
    }
}
