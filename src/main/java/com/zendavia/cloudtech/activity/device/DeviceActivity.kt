/*
 * Shows one cloud device taken from AppDataManager and lets the user act on it through a grid of
 * function items, four switches and several dialogs, each action handed to DevicePresenter, whose
 * results come back through the IDeviceView callbacks below. initView reads the device, picks
 * which item list to show and wires every listener. onResume calls getList, and the list callbacks
 * look for the entry whose server_sn matches, adopt it as deviceBean, then refresh the labels and
 * switches. Shared state ties the steps together: mStatus decides what the shared confirm dialog
 * does, mTradeNo links the authorize request to the code dialog, and curTime with mHandlerS drives
 * the code countdown. A non-empty share_data.trade_no turns most controls into no-ops.
 */
package com.zendavia.cloudtech.activity.device

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager

import com.lornelia.dlbaselib.util.DlPermissionUtil
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.buy.BuyActivity
import com.zendavia.cloudtech.activity.cloudspace.CloudSpaceActivity
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.activity.newserver.NewServerActivity
import com.zendavia.cloudtech.activity.phone.PhoneRunningActivity
import com.zendavia.cloudtech.activity.replacephone.ReplacePhoneActivity
import com.zendavia.cloudtech.activity.web.WebViewActivity
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.AuthBean
import com.zendavia.cloudtech.bean.BosStsTokenBean
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.FunctionBean
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.RcConnectBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo
import com.zendavia.cloudtech.bean.ShareData
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.upload.entity.TaskEntity
import com.zendavia.cloudtech.utils.Constant
import com.zendavia.cloudtech.utils.FastClickUtil
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.utils.ViewExtension.onLongTimeClick
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.PartnerManager
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.widget.dialog.AccreditCodeDialog
import com.zendavia.cloudtech.widget.dialog.AccreditDialog
import com.zendavia.cloudtech.widget.dialog.EditNameDialog
import com.zendavia.cloudtech.widget.dialog.PaySuccessDialog
import com.zendavia.cloudtech.widget.dialog.RealNameAuthDialog
import com.zendavia.cloudtech.widget.dialog.RestartDialog
import com.zendavia.cloudtech.widget.dialog.RootDialog

import hardware.adapter.FunctionItemAdapter

import uploadqueue.UploadManager
import uploadqueue.UploadTask

import java.io.File

import com.gyf.immersionbar.ImmersionBar

import kotlinx.android.synthetic.main.activity_device_info.*

import util.RandomStringUtil
import toast.ToastUtils

/**
 * 设备详情页
 */
class DeviceActivity : BaseActivity<DevicePresenter>(), IDeviceView {

    /**
     * The device on screen; nearly every action reads server_sn from it and quietly does nothing
     * when the bean or its server_sn is null, and list callbacks swap in a fresh object whenever
     * they find the same server_sn.
     */
    var deviceBean: DeviceStateInfo? = null


    /**
     * Set to true by callBackAccreditSuccess and to false by callBackError; the message dialog's
     * ensure button goes to MainActivity only while it is true.
     */
    private var isAccredit = false

    /**
     * Written only by callbackGoodsList and never set back to false, so once one call has matched
     * the device, later calls also take the found branch; setServerList and userServerGroup use
     * their own local flag of the same name instead.
     */
    private var isExist = false

    private var mBosStsTokenBean: BosStsTokenBean? = null

    private var mRcDevice: RcConnectBean? = null

    /**
     * Tells the shared mRestartDialog confirm handler what to run: 1 restart, 2 factory reset, 6
     * the "强化真机" action; it must be set before the dialog is shown, and the value 8 set by "一键新机"
     * has no branch in that handler.
     */
    private var mStatus = 0

    private var mGroup = ""
    private var mPlugFlowToken = ""//云手机插拔余流量接口接口返回token
    /**
     * Trade number saved by callBackTrade and sent with the typed code by the code dialog's ensure
     * button, so that button only makes sense after callBackTrade has run.
     */
    private var mTradeNo = ""
    override fun getLayoutId(): Int {
        return R.layout.activity_device_info
    }

    /**
     * One dialog instance serves the restart, factory-reset and "强化真机" confirmations; only the
     * texts passed to showDialog differ, and mStatus decides what its right button does.
     */
    private val mRestartDialog: RestartDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        RestartDialog(this)
    }

    private val mRootDialog: RootDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        RootDialog(mContext)
    }

    private val mRealNameAuthDialog: RealNameAuthDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        RealNameAuthDialog(mContext)
    }
    private val mAccreditDialog: AccreditDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        AccreditDialog(mContext)
    }
    private val mAccreditCodeDialog: AccreditCodeDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        AccreditCodeDialog(mContext)
    }

    private val mErrorDialog: PaySuccessDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        PaySuccessDialog(mContext)
    }

    private val mEditNameDialog: EditNameDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        EditNameDialog(mContext)
    }

    /**
     * Default grid, used when the device has neither trade_no nor share_data.trade_no and
     * res_factory is not 2; clicks are dispatched by bottomStr, so any label changed here must
     * also be changed in the when block of initView.
     */
    private val mFunctionItemDatas: ArrayList<FunctionBean> by lazy {
        val list = ArrayList<FunctionBean>()
        val functionBean = FunctionBean()
        functionBean.iconRes = R.mipmap.device_restart
        functionBean.bottomStr = "重启"
        list.add(functionBean)

        val functionBeanReset = FunctionBean()
        functionBeanReset.iconRes = R.mipmap.device_reset
        functionBeanReset.bottomStr = "恢复出厂"
        list.add(functionBeanReset)

        val functionBeanPower = FunctionBean()
        functionBeanPower.iconRes = R.mipmap.device_power
        functionBeanPower.bottomStr = "一键新机"
        list.add(functionBeanPower)

        val functionBeanUploadFile = FunctionBean()
        functionBeanUploadFile.iconRes = R.mipmap.device_file
        functionBeanUploadFile.bottomStr = "文件上传"
        list.add(functionBeanUploadFile)

        val functionBeanAccredit = FunctionBean()
        functionBeanAccredit.iconRes = R.mipmap.device_auth
        functionBeanAccredit.bottomStr = "授权"
        list.add(functionBeanAccredit)
        val functionBeanDeviceAccessAuthorization = FunctionBean()
        functionBeanDeviceAccessAuthorization.iconRes = R.mipmap.dy_icon_device_manage
        functionBeanDeviceAccessAuthorization.bottomStr = "开启管理权限"
        list.add(functionBeanDeviceAccessAuthorization)

        val functionBeanExperience = FunctionBean()
        functionBeanExperience.iconRes = R.mipmap.device_renewal
        functionBeanExperience.bottomStr = "续费"
        list.add(functionBeanExperience)

        val functionBeanTryUse = FunctionBean()
        functionBeanTryUse.iconRes = R.mipmap.device_root
        functionBeanTryUse.bottomStr = "强化真机"
        list.add(functionBeanTryUse)
        list
    }
    /**
     * Grid used when share_data.trade_no is set and trade_no is empty; while share_data.trade_no
     * is set, the click handler drops every item here except "续费" and "开启管理权限".
     */
    private val mRenewalData: ArrayList<FunctionBean> by lazy {
        val list = ArrayList<FunctionBean>()

        val functionBean = FunctionBean()
        functionBean.iconRes = R.mipmap.device_restart
        functionBean.bottomStr = "重启"
        list.add(functionBean)

        val functionBeanReset = FunctionBean()
        functionBeanReset.iconRes = R.mipmap.device_reset
        functionBeanReset.bottomStr = "恢复出厂"
        list.add(functionBeanReset)


        val functionBeanPower = FunctionBean()
        functionBeanPower.iconRes = R.mipmap.device_power
        functionBeanPower.bottomStr = "一键新机"
        list.add(functionBeanPower)


        val functionBeanUploadFile = FunctionBean()
        functionBeanUploadFile.iconRes = R.mipmap.device_file
        functionBeanUploadFile.bottomStr = "文件上传"
        list.add(functionBeanUploadFile)

        val functionBeanAccredit = FunctionBean()
        functionBeanAccredit.iconRes = R.mipmap.device_auth
        functionBeanAccredit.bottomStr = "授权"
        list.add(functionBeanAccredit)
        val functionBeanDeviceAccessAuthorization = FunctionBean()
        functionBeanDeviceAccessAuthorization.iconRes = R.mipmap.dy_icon_device_manage
        functionBeanDeviceAccessAuthorization.bottomStr = "开启管理权限"
        list.add(functionBeanDeviceAccessAuthorization)

        val renewBean = FunctionBean()
        renewBean.iconRes = R.mipmap.device_renewal
        renewBean.bottomStr = "续费"
        list.add(renewBean)

        list
    }
    /**
     * Grid used when deviceBean.trade_no is set; "更换云机" takes the place of "一键新机", and "授权" and
     * "续费" return at once in this state because both check trade_no.
     */
    private val mUnRenewalData: ArrayList<FunctionBean> by lazy {
        val list = ArrayList<FunctionBean>()

        val functionBean = FunctionBean()
        functionBean.iconRes = R.mipmap.device_restart
        functionBean.bottomStr = "重启"
        list.add(functionBean)

        val functionBeanReset = FunctionBean()
        functionBeanReset.iconRes = R.mipmap.device_reset
        functionBeanReset.bottomStr = "恢复出厂"
        list.add(functionBeanReset)


        val functionBeanReplacePhone = FunctionBean()
        functionBeanReplacePhone.iconRes = R.mipmap.dy_icon_device_replace_phone
        functionBeanReplacePhone.bottomStr = "更换云机"
        list.add(functionBeanReplacePhone)


        val functionBeanUploadFile = FunctionBean()
        functionBeanUploadFile.iconRes = R.mipmap.device_file
        functionBeanUploadFile.bottomStr = "文件上传"
        list.add(functionBeanUploadFile)

        val functionBeanAccredit = FunctionBean()
        functionBeanAccredit.iconRes = R.mipmap.device_auth
        functionBeanAccredit.bottomStr = "授权"
        list.add(functionBeanAccredit)
        val functionBeanDeviceAccessAuthorization = FunctionBean()
        functionBeanDeviceAccessAuthorization.iconRes = R.mipmap.dy_icon_device_manage
        functionBeanDeviceAccessAuthorization.bottomStr = "开启管理权限"
        list.add(functionBeanDeviceAccessAuthorization)

        val renewBean = FunctionBean()
        renewBean.iconRes = R.mipmap.device_renewal
        renewBean.bottomStr = "续费"
        list.add(renewBean)
        list
    }
    /**
     * Grid used when res_factory is 2 and neither trade number is set; it has four items and gives
     * "强化真机" a different icon.
     */
    private val mRcData: ArrayList<FunctionBean> by lazy {
        val list = ArrayList<FunctionBean>()

        val functionBean = FunctionBean()
        functionBean.iconRes = R.mipmap.device_restart
        functionBean.bottomStr = "重启"
        list.add(functionBean)

        val functionBeanReset = FunctionBean()
        functionBeanReset.iconRes = R.mipmap.device_reset
        functionBeanReset.bottomStr = "恢复出厂"
        list.add(functionBeanReset)

        val functionBeanUploadFile = FunctionBean()
        functionBeanUploadFile.iconRes = R.mipmap.device_file
        functionBeanUploadFile.bottomStr = "文件上传"
        list.add(functionBeanUploadFile)

        val functionBeanPower = FunctionBean()
        functionBeanPower.iconRes = R.mipmap.device_clean
        functionBeanPower.bottomStr = "强化真机"
        list.add(functionBeanPower)

        list
    }
    /**
     * Device entries collected from the list callbacks and handed to
     * AppDataManager.setAllDeviceList; callbackGoodsList replaces its contents, while
     * callBackRcList only appends to them.
     */
    private val allList: MutableList<DeviceStateInfo> = ArrayList()
    /**
     * Seconds left on the verification-code countdown; callBackCodeSuccess and closeHandler put it
     * back to 60.
     */
    private var curTime = 60
    private val INTERVAL = 1
    /**
     * The Handler is created while the activity is built, so it uses the looper of that thread and
     * its ticks run there together with the dialog updates.
     */
    var mHandlerS: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Each tick shows curTime, posts the next tick one second later and then decrements;
            // from 60 the dialog shows 60, 59 … 0, and the tick that finds -1, or a dialog that is
            // no longer added or visible, posts nothing, which ends the chain.
            if (msg.what == INTERVAL && curTime >= 0 && mAccreditCodeDialog.isAdded && mAccreditCodeDialog.isVisible) {
                mAccreditCodeDialog.setStatus(curTime)
                sendEmptyMessageDelayed(INTERVAL, 1000L)
                curTime--
            }
        }
    }


    private fun realNameDialog(data: AuthBean) {
        mRealNameAuthDialog.showDialog(data)
    }

    /**
     * Runs from the mRestartDialog confirm when mStatus is 1; the toast appears even when there is
     * no server_sn to send.
     */
    private fun restartPhone() {
        ToastUtils.showToast(getString(R.string.device_topic_restart_ing))
        deviceBean?.server_sn?.let { mPresenter?.restartDevice(it) }
    }

    private fun deleteCamera() {
        deviceBean?.server_sn
        ToastUtils.showToast("强化真机成功")
    }

    /**
     * Confirmation for the "强化真机" item; its confirm is handled through mStatus 6.
     */
    private fun deleteCameraDialog() {
        val title = getString(R.string.delete_camera_title)
        val message = getString(R.string.delete_camera_content)
        val cancel = getString(R.string.cancel)
        val accept = getString(R.string.ensure)
        mRestartDialog.showDialog(title, message, cancel, accept)
    }

    /**
     * Clears the per-device preference keyed "<order_sn>_<serid>", for example order 88 and serid
     * 5 give "88_5"; with a null bean the key becomes "null_null".
     */
    private fun reFactoryPhone() {
        PreferenceUtils.removePreference(
            this,
            "${deviceBean?.order_sn}_${deviceBean?.serid}"
        )
        ToastUtils.showToast(getString(R.string.device_reboot_ing))
        deviceBean?.server_sn?.let { mPresenter?.resetDevice(it) }


    }

    private fun reFactoryPhoneDialog() {
        val title = getString(R.string.ensure_refactory_phone)
        val message = getString(R.string.ensure_refactory_phone_content)
        val cancel = getString(R.string.cancel)
        val accept = getString(R.string.ensure)
        mRestartDialog.showDialog(title, message, cancel, accept)
    }

    private fun restartPhoneDialog() {
        val title = getString(R.string.ensure_restart_phone)
        val message = getString(R.string.restart_phone_content)
        val cancel = getString(R.string.cancel)
        val accept = getString(R.string.ensure)
        mRestartDialog.showDialog(title, message, cancel, accept)
    }

    /**
     * Reached after the presenter's fetchFlowToken request, which checkAuth, callBackAuthCheck and
     * the real-name dialog's left button all skip when res_factory is 2.
     */
    override fun fetchFlowToken(token: String) {
        mPlugFlowToken = token
        joinPhone()
    }

    /**
     * Hands the device to AppDataManager first, because PhoneRunningActivity gets no device
     * through its launch call, which passes -1.
     */
    private fun joinPhone() {
        AppDataManager.getInstance().setDevice(deviceBean)
        if (deviceBean?.res_factory != 2 && deviceBean != null) {
            PhoneRunningActivity.launch(this, -1)
        }
    }

    /**
     * Maps the switch state to the 1/0 value serverRoot expects.
     */
    private fun root(isRoot: Boolean) {
        deviceBean?.server_sn?.let { mPresenter?.serverRoot(it, if (isRoot) 1 else 0) }
    }

    /**
     * Replaces the AppDataManager device list with a list holding only this device, so
     * CloudSpaceActivity targets just this device; with a null bean the list is empty.
     */
    private fun uploadFile() {
        val tempList = ArrayList<DeviceStateInfo>()
        tempList.clear()
        deviceBean?.let { tempList.add(it) }
        AppDataManager.getInstance().deviceList = tempList
        CloudSpaceActivity.launch(this)
    }

    /**
     * While share_data.trade_no is set, all four switches are shown off whatever the server says;
     * otherwise root, voice and home_hide count as on for any value but 0 and keyboard for any
     * value but 2, so a null bean or field (null == 0 is false) shows the switch as on.
     */
    private fun setRootBtnStatus() {
        if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
            iv_root_switch.isSelected = false
        } else {
            iv_root_switch.isSelected = !(deviceBean?.root == 0)
        }
        if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
            iv_cloud_device_sound_off_switch.isSelected = false
        } else {
            //1静音 0 不静音
            iv_cloud_device_sound_off_switch.isSelected = !(deviceBean?.voice == 0)
        }
        if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
            iv_hide_home_switch.isSelected = false
        } else {
            iv_hide_home_switch.isSelected = !(deviceBean?.home_hide == 0)
        }
        if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
            iv_local_keyboard.isSelected = false
        } else {
            iv_local_keyboard.isSelected = !(deviceBean?.keyboard == 2)
        }
    }

    /**
     * Answers getServerList2: adopts the entry with the same server_sn and refreshes the time
     * labels; a null or non-matching list ends the activity.
     */
    override fun setServerList(data: List<DeviceStateInfo>?) {
        var isExist = false
        data?.forEach {
            if (it.server_sn == deviceBean?.server_sn) {
                // Product info is cleared on this path; an existing share_data is kept, so
                // sharing restrictions stay in force.
                it.product_id = 0
                it.product_name_txt = ""
                it.share_data = if (it.share_data != null) it.share_data else ShareData("", "", "")
                deviceBean = it
                setTime()
                isExist = true
            }
        }
        // finish() does not return, so isCommit and setRootBtnStatus below still run on the
        // previous deviceBean after a miss.
        if (!isExist) {
            finish()
        } else {
            mPresenter?.refreshBaiduToken()
        }
        if (deviceBean?.op_status != 2) {
            isCommit()
        }
        setRootBtnStatus()
    }

    /**
     * Same matching as setServerList over grouped lists, but without the closing setRootBtnStatus
     * call, so the switches keep their earlier state until another refresh.
     */
    override fun userServerGroup(data: List<GroupDeviceBean>) {
        var isExist = false
        data.forEach { group ->
            group.list.forEach {
                if (it.server_sn == deviceBean?.server_sn) {
                    it.product_id = 0
                    it.product_name_txt = ""
                    // As in setServerList, an existing share_data is kept here, so sharing
                    // restrictions stay in force.
                    it.share_data = if (it.share_data != null) it.share_data else ShareData("", "", "")
                    deviceBean = it
                    setTime()
                    isExist = true
                }
            }
        }
        if (!isExist) {
            finish()
        } else {
            mPresenter?.refreshBaiduToken()
        }
        if (deviceBean?.op_status != 2) {
            isCommit()
        }

    }

    /**
     * Chooses how entry starts; the stored result arrives in callBackAuthCheck, or goes straight
     * to fetchFlowToken when the per-phone flag is already true.
     */
    private fun checkAuth() {
        AppDataManager.getInstance().setDevice(deviceBean)
        val isFirstCardEdi =
            PreferenceUtils.getPreference(
                SPUtilsUser.getUserPhone(),
                false
            )
        val isFirstAuth =
            PreferenceUtils.getPreference(SPUtilsUser.getUserName(), true)

        if (!isFirstCardEdi) {
            // The username flag defaults to true, so the first call for a user sends "1" and
            // writes false, and every later call takes the else branch.
            if (isFirstAuth) {
                PreferenceUtils.putPreference(SPUtilsUser.getUserName(), false)
                mPresenter?.checkAuth("1")
            } else {
                // The key is server_title joined with serid, for example title "box" and serid 7
                // give "box7"; true sends "3", false or missing sends "2".
                val isRoot =
                    PreferenceUtils.getPreference(
                        deviceBean?.server_title + deviceBean?.serid,
                        false
                    )
                mPresenter?.checkAuth(if (isRoot) "3" else "2")
            }
        } else {
            if (deviceBean?.res_factory != 2) {
                deviceBean?.server_sn?.let { mPresenter?.fetchFlowToken(it) }
            }
        }
    }

    /**
     * Entries get product_id and product_name_txt from their group, and a null trade_no becomes
     * "", so TextUtils.isEmpty checks see the same result either way; a match also resets the
     * image and requests RC connect data with serid as a string.
     */
    override fun callBackRcList(data: List<RenewalDeviceInfo>?) {
        if (data != null) {
            val demo: MutableList<DeviceStateInfo> = ArrayList()
            data.let {
                data.forEach {
                    it.list.forEach { it1 ->
                        if (it1.server_sn == deviceBean?.server_sn) {
                            //云机状态改变一些相关值/
                            it1.product_id = it.product_id
                            it1.product_name_txt = it.product_name_txt
                            if (it1.trade_no == null) {
                                it1.trade_no = ""
                            }
                            deviceBean = it1
                            setTime()
                            setRootBtnStatus()
                            iv_phone.setImageResource(R.mipmap.device_img)
                            mPresenter?.getRcConnectData(it1.serid.toString())
                        }
                    }
                    // Every group's entries are added, not only the matching one, so the whole set
                    // reaches allList and AppDataManager.
                    demo.addAll(it.list)
                }
                allList.addAll(demo)
                AppDataManager.getInstance().setAllDeviceList(allList)
            }
        }
    }

    /**
     * Answers the goods list request in the same way as callBackRcList, but rebuilds allList from
     * scratch; when no entry matches, it falls back to mPresenter.getRcList() and publishes
     * nothing.
     */
    override fun callbackGoodsList(list: List<RenewalDeviceInfo>) {
        val demo: MutableList<DeviceStateInfo> = ArrayList()
        list.forEach {
            it.list.forEach { it1 ->
                if (it1.server_sn == deviceBean?.server_sn) {
                    it1.product_id = it.product_id
                    it1.product_name_txt = it.product_name_txt
                    if (it1.trade_no == null) {
                        it1.trade_no = ""
                    }
                    deviceBean = it1
                    setTime()
                    isExist = true
                }
            }
            demo.addAll(it.list)
        }
        allList.clear()
        allList.addAll(demo)
        if (isExist) {
            AppDataManager.getInstance().setAllDeviceList(allList)
            mPresenter?.refreshBaiduToken()
            if (deviceBean?.op_status != 2) {
                isCommit()
            }
            setRootBtnStatus()
        } else {
            mPresenter?.getRcList()
        }
    }

    override fun callBackRcDevice(data: RcConnectBean) {
        mRcDevice = data
    }

    /**
     * Rewrites the number and name lines and, when end_time is known, the status label and
     * remaining time; with a null end_time the label and time keep their previous text.
     */
    private fun setTime() {
        tv_uid.text = "云机编号：" + deviceBean?.server_sn
        //设置云机名称
        tv_name.text = "云机名称：" + deviceBean?.server_title

        val startTime = Tool.getMinute(Tool.getCurrentDate())
        val deviceEndTime = deviceBean?.end_time
        val endTime = deviceEndTime?.let { Tool.getMinute(it) }
        endTime?.let {
            // Tool.getMinute values are divided by 1000 to get seconds, so an end time two hours
            // ahead gives 7200, and that is what Tool.getTime formats.
            val time = (it - startTime) / 1000 // 秒
            // A "即将到期" result from Tool.getTime always wins with the orange label; otherwise
            // trade_no gives "被授权", share_data.trade_no gives "授权中", and a device with neither
            // gets an empty label; tv_time shows "即将到期" as it is or puts the formatted time into
            // count_down.
            if (!TextUtils.isEmpty(deviceBean?.trade_no)) {
                if (Tool.getTime(time.toInt()) == "即将到期") {
                    tv_label.setText("即将到期")
                    tv_label.setTextColor(Color.parseColor("#D08317"))
                } else {
                    tv_label.setText("被授权")
                    tv_label.setTextColor(Color.parseColor("#FF4000"))
                }
            } else {
                if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
                    if (Tool.getTime(time.toInt()) == "即将到期") {
                        tv_label.setText("即将到期")
                        tv_label.setTextColor(Color.parseColor("#D08317"))
                    } else {
                        tv_label.setText("授权中")
                        tv_label.setTextColor(Color.parseColor("#44D1FD"))
                    }
                } else {
                    if (Tool.getTime(time.toInt()) == "即将到期") {
                        tv_label.setText("即将到期")
                        tv_label.setTextColor(Color.parseColor("#D08317"))
                    } else {
                        tv_label.setText("")
                    }
                }
            }
            //显示剩余时间
            tv_time.text = if (Tool.getTime(time.toInt()) == "即将到期") Tool.getTime(time.toInt()) else
                mContext.getString(R.string.count_down, Tool.getTime(time.toInt()))
        }
    }

    /**
     * Builds the screen once: reads the device handed over by launch callers through
     * AppDataManager, picks the grid, then attaches listeners to switches, buttons and dialogs.
     */
    override fun initView() {
        initImmersionBar()
        deviceBean = AppDataManager.getInstance().getDevice()
        tv_title.text = deviceBean?.server_title
        mGroup = PreferenceUtils.getPreference("DEVICE_GROUP", "o_acme")

        setTime()

        rv_device_function.layoutManager = GridLayoutManager(this@DeviceActivity, 4)
        // The grid is chosen only here, checking trade_no, then share_data.trade_no, then
        // res_factory; later callbacks that change deviceBean do not rebuild it.
        val itemDatas = if (!TextUtils.isEmpty(deviceBean?.trade_no)) {
            mUnRenewalData
        } else if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
            mRenewalData
        } else {
            if(deviceBean?.res_factory == 2) {
                mRcData
            }else {
                mFunctionItemDatas
            }
        }

        // A res_factory of 2 gets the fixed device image; any other device asks the presenter
        // through getServerDeviceCap, and callbackPic is where a picture list replaces the image.
        if (deviceBean?.res_factory == 2) {
            iv_phone.setImageResource(R.mipmap.device_img)
        } else {
            deviceBean?.server_sn?.let { mPresenter?.getServerDeviceCap(it) }
        }

        val deviceAdapter = FunctionItemAdapter(itemDatas)
        deviceAdapter.setOnItemClickListener { adapter, view, mPosition ->
            val item = deviceAdapter.getItem(mPosition)
            // Matching is on the shown text, so an item whose label has no branch here does
            // nothing when tapped.
            when (item?.bottomStr) {
                "重启" -> {
                    if(!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
                        return@setOnItemClickListener
                    }
                    // mStatus is set before the dialog opens so the shared confirm handler knows
                    // to restart.
                    mStatus = 1
                    restartPhoneDialog()
                }

                "恢复出厂" -> {
                    if(!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
                        return@setOnItemClickListener
                    }
                    mStatus = 2
                    reFactoryPhoneDialog()
                }

                "更换云机" -> {
                    deviceBean?.server_sn?.let { ReplacePhoneActivity.launch(this@DeviceActivity, it, 0) }
                }

                "文件上传" -> {
                    if(!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
                        return@setOnItemClickListener
                    }
                    uploadFile()
                }

                "一键新机" -> {
                    if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
                        return@setOnItemClickListener
                    }
                    // Sets mStatus and opens NewServerActivity at once, with no confirmation
                    // dialog.
                    mStatus = 8
                    NewServerActivity.launch(this, 0)
                }
                "授权" -> {
                    if(!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
                        return@setOnItemClickListener
                    }
                    if(!TextUtils.isEmpty(deviceBean?.trade_no)) {
                        return@setOnItemClickListener
                    }
                    showAccreditDialog()
                }



                "续费" -> {
                    if(!TextUtils.isEmpty(deviceBean?.trade_no)) {
                        return@setOnItemClickListener
                    }
                    if (deviceBean?.sub_status == 1) {
                        ToastUtils.showToast(getString(R.string.sub_status_renew_tip))
                        return@setOnItemClickListener
                    }
                    // The product id goes to getGoodsList with 2 when sub_status is 2 and 1
                    // otherwise; callbackList uses the same mapping when it opens BuyActivity, and
                    // sub_status 1 stops here with a toast.
                    deviceBean?.product_id?.let { mPresenter?.getGoodsList(it,if (deviceBean?.sub_status == 2)2 else 1) }
                }
                "强化真机" -> {
                    if(!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
                        return@setOnItemClickListener
                    }
                    mStatus = 6
                    deleteCameraDialog()
                }

                "开启管理权限" ->{
                }

                "进入云机" -> {
                    if(!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
                        return@setOnItemClickListener
                    }
                    if (!FastClickUtil.fastLongTimeClick()) {
                        checkAuth()
                    }
                }
            }
        }
        rv_device_function.adapter = deviceAdapter
        setRootBtnStatus()
        iv_back.onClick {
            finish()
        }
        iv_root_switch.onClick {
            if(!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
                return@onClick
            }
            // Turning root off takes effect at once, while turning it on waits for mRootDialog's
            // confirm; in both cases the switch and the success toast are updated locally without
            // waiting for the server.
            if (iv_root_switch.isSelected) {
                root(false)
                iv_root_switch.isSelected = false
                ToastUtils.showToast(getString(R.string.setting_success))
            } else {
                mRootDialog.showDialog("", "", "", "")
            }
        }

        iv_hide_home_switch.onClick {
            if(!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
                return@onClick
            }
            // The switch is flipped first, so the value sent ("1" hidden, "0" shown), the toast
            // and deviceBean.home_hide all come from the new state, and setRootBtnStatus later
            // shows it the same way.
            iv_hide_home_switch.isSelected = !iv_hide_home_switch.isSelected
            deviceBean?.server_sn?.let {
                mPresenter?.serverHomeHide(it,
                    if (iv_hide_home_switch.isSelected)
                        "1" else "0"
                )
            }
            ToastUtils.showToast(
                if (iv_hide_home_switch.isSelected)
                    getString(R.string.hide_home)
                else
                    getString(R.string.show_home)
            )
            deviceBean?.home_hide = if (iv_hide_home_switch.isSelected) 1 else 0
        }

        iv_cloud_device_sound_off_switch.onClick {
            if(!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
                return@onClick
            }
            // Selected means muted ("1"), matching the voice rule in setRootBtnStatus; the toast
            // says voice_on only when the new state is not selected.
            iv_cloud_device_sound_off_switch.isSelected = !iv_cloud_device_sound_off_switch.isSelected
            deviceBean?.server_sn?.let {
                mPresenter?.serverVoice(it,
                    if (iv_cloud_device_sound_off_switch.isSelected)
                        "1" else "0"
                )
            }
            ToastUtils.showToast(
                if (!iv_cloud_device_sound_off_switch.isSelected)
                    getString(R.string.voice_on)
                else
                    getString(R.string.voice_off)
            )
            deviceBean?.voice = if (iv_cloud_device_sound_off_switch.isSelected) 1 else 0
        }

        iv_local_keyboard.onClick {
            if(!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
                return@onClick
            }
            // Selected sends "1" and stores keyboard 1, unselected sends and stores 2, which is
            // the value setRootBtnStatus treats as off.
            iv_local_keyboard.isSelected = !iv_local_keyboard.isSelected
            deviceBean?.server_sn?.let {
                mPresenter?.serverKeyboard(it,
                    if (iv_local_keyboard.isSelected)
                        "1" else "2"
                )
            }
            ToastUtils.showToast(
                if (iv_local_keyboard.isSelected)
                    getString(R.string.local_keyboard)
                else
                    getString(R.string.remote_keyboard)
            )
            deviceBean?.keyboard = if (!iv_local_keyboard.isSelected) 2 else 1
        }

        // Both buttons check that the activity is not finishing or destroyed before dismissing,
        // because the dialog may be dismissed while the activity is already going away.
        mRestartDialog.setOnRightClickListener(
            object : RestartDialog.OnRightClickListener {
                override fun onRightClick() {
                    if (mStatus == 1) {
                        restartPhone()
                    } else if (mStatus == 2) {
                        reFactoryPhone()
                    } else if (mStatus == 6) {
                        deleteCamera()
                    }
                    if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                        mRestartDialog.dismiss()
                    }
                }

                override fun onLeftClick() {
                    if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                        mRestartDialog.dismiss()
                    }
                }
            })

        // Confirming root sends 1 and turns the switch on; cancelling leaves it off, because the
        // click handler never changed it.
        mRootDialog.setOnRightClickListener(object : RootDialog.OnRightClickListener {
            override fun onRightClick() {
                root(true)
                iv_root_switch.isSelected = true
                ToastUtils.showToast(getString(R.string.setting_success))
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRootDialog.dismiss()
                }
            }

            override fun onLeftClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRootDialog.dismiss()
                }
            }
        })

        // The right button opens the real-name page at the domain from Constant.getDomainName();
        // the left one skips verification and still continues to fetchFlowToken unless res_factory
        // is 2.
        mRealNameAuthDialog.setOnBtnClickListener(object : RealNameAuthDialog.OnBtnClickListener {
            override fun onRightClick() {

                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRealNameAuthDialog.dismiss()
                }
                WebViewActivity.launch(
                    this@DeviceActivity,
                    Constant.getDomainName() + "/authentication?hideHeader=true",
                    "实名认证"
                )
            }

            override fun onLeftClick() {
                AppDataManager.getInstance().setDevice(deviceBean)
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRealNameAuthDialog.dismiss()
                }
                if (deviceBean?.res_factory != 2) {
                    deviceBean?.server_sn?.let { mPresenter?.fetchFlowToken(it) }
                }
            }
        })
        // Sends the share request with phone, count and type; a null server_sn goes out as the
        // text "null". callBackTrade then stores the trade number and opens the code dialog.
        mAccreditDialog.setOnBtnClickListener(object : AccreditDialog.onBtnClickListener {
            override fun setPhone(phone: String, type: String, num: String) {

                mPresenter?.serverShare(deviceBean?.server_sn.toString(), phone, num, type)
            }
        })

        // Getting a code leads to callBackCodeSuccess, which starts the countdown; ensure sends
        // mTradeNo with the typed code and ends in callBackAccreditSuccess or callBackError; close
        // stops the countdown.
        mAccreditCodeDialog.setEnsureClickListener(object :

            AccreditCodeDialog.OnBtnClickListener {
            override fun onClose() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mAccreditCodeDialog.dismiss()
                }
                closeHandler()
            }

            override fun onEnsureClick() {
                mPresenter?.enSureAccredit(mTradeNo, mAccreditCodeDialog.code)
            }

            override fun onGetCodeClick() {
                mPresenter?.sendCode()
            }
        })

        // After a successful authorization, closing this dialog goes on to MainActivity; after an
        // error it only closes.
        mErrorDialog.setEnsureClickListener(object : PaySuccessDialog.OnEnsureClickListener {
            override fun onEnsureClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mErrorDialog.dismiss()
                }
                if (isAccredit) {
                    MainActivity.launch(this@DeviceActivity)
                }
            }

        })

        // A long press on the device image is the entry point into checkAuth, ignored while the
        // device is shared.
        iv_phone.onLongTimeClick {
            if(!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
                return@onLongTimeClick
            }
            checkAuth()
        }

        // Copies server_sn to the clipboard without a label; a null server_sn gives a clip with
        // null text.
        tv_copy.onClick {
            val clipboardManager =
                getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            val clipData = ClipData.newPlainText(null, deviceBean?.server_sn)
            clipboardManager.setPrimaryClip(clipData)
            ToastUtils.showToast("复制成功!")
        }

        // The new name goes to editDeviceName, and callBackEditName reloads the device data when
        // the call succeeds.
        tv_edit.onClick {
            mEditNameDialog.show(supportFragmentManager,"edit_name")
        }

        mEditNameDialog.setOnBtnClickListener(object : EditNameDialog.OnBtnClickListener {
            override fun onRightClick(name: String) {
                deviceBean?.server_sn?.let { mPresenter?.editDeviceName(name, it) }
            }

            override fun onLeftClick() {

            }

        })

    }
    /**
     * Reloading on every resume makes the screen pick up changes made in screens opened from here,
     * such as buying, verification or replacing the device.
     */
    override fun onResume() {
        super.onResume()
        getList()
    }
    private fun isCommit() {

    }
    /**
     * 获取设备信息
     */
    private fun getList() {
        // Devices with a trade_no are looked up in the authorized list; all others use
        // getServerList2.
        if (!TextUtils.isEmpty(deviceBean?.trade_no)) {
            mPresenter?.getAccreditList()
        } else {
            mPresenter?.getServerList2()
        }
    }

    private fun commitInfo() {
        val unFinishUploadList = SPUtilsUser.getUnFinishUploadList()
        if (DlPermissionUtil.isPermissionGranted(
                mActivity,
                DlPermissionUtil.PermissionType.PERMISSION_STORAGE_TYPE
            ) && unFinishUploadList.size == 0
        ) {
            val path: String = PATH + "/d.txt"
            val info =
                SPUtilsUser.getUserName() + "," + SPUtilsUser.getUserName() + "," + deviceBean?.server_sn +
                        "," + deviceBean?.sid + "," + deviceBean?.idc_id +
                        "," + deviceBean?.idc_sn + ",YOUR_AD_ID," + PartnerManager.getPartnerId() + "," + deviceBean?.order_sn +
                        "," + deviceBean?.serid + "," + deviceBean?.order_sn + "_" + deviceBean?.serid
            val file = File(path)
            if (file.exists()) {
                file.delete()
            }
            Tool.writeFile(path, info)
            val taskEntity = TaskEntity()
            val taskFile = File(path)
            taskEntity.taskId = RandomStringUtil.randomString(3)
            taskEntity.fileName = path.substring(
                path.lastIndexOf('/') + 1
            )
            taskEntity.title = path.substring(
                path.lastIndexOf('/') + 1
            )
            taskEntity.fileName = path.substring(
                path.lastIndexOf('/') + 1
            )
            taskEntity.displayName = path.substring(
                path.lastIndexOf('/') + 1
            )
            val thumbDrawable = ContextCompat.getDrawable(mContext, R.mipmap.logo)
            taskEntity.filePath = path
            var bytes: ByteArray? = null
            if (thumbDrawable != null) {
                bytes =
                    Tool.drawableToBytes(thumbDrawable)
            }
            taskEntity.icon = bytes
            taskEntity.fileSize = taskFile.length()
            taskEntity.md5 = Tool.getFileMD5(taskFile)
            taskEntity.setFinished(false)
            taskEntity.status = 0
            taskEntity.setDescription("")
            taskEntity.remark = ""
            taskEntity.setDeviceName(deviceBean?.server_sn)
            taskEntity.isSelected = true
            taskEntity.group = mGroup
            taskEntity.fileType = 2
            val tempList = ArrayList<String>()
            tempList.clear()
            deviceBean?.server_sn?.let { tempList.add(it) }
            SPUtilsUser.setUploadCodes(tempList, taskEntity.taskId)
            val tempUploadList = ArrayList<TaskEntity>()
            tempUploadList.clear()
            tempUploadList.add(taskEntity)
            SPUtilsUser.addUnFinishUploadList(tempUploadList)
            Thread {
                UploadManager.getInstance().addTask(
                    UploadTask(taskEntity, SPUtilsUser.getFileToken())
                )
            }.start()
            if (taskEntity.progress.toInt() != 0) {
                PreferenceUtils.putPreference(
                    deviceBean?.order_sn + "_" + deviceBean?.serid,
                    true
                )
            }
        }
    }

    /**
     * The title joins "授权云机" with the device title, so a null title shows as "null".
     */
    private fun showAccreditDialog() {
        mAccreditDialog.showDialog(supportFragmentManager,"授权云机${deviceBean?.server_title}","accredit")
    }

    private fun showLoading(message: String) {
        ll_loading.visibility = View.VISIBLE
        tv_loading_str.text = message
    }

    /**
     * Status 1 needs real-name verification and opens that dialog; any other status goes straight
     * on toward entry, unless res_factory is 2.
     */
    override fun callBackAuthCheck(data: AuthBean) {
        AppDataManager.getInstance().setDevice(deviceBean)
        //1：需要实名认证
        val status = data.status
        when (status) {
            1 -> {
                realNameDialog(data)
            }

            else -> {
                if (deviceBean?.res_factory != 2) {
                    deviceBean?.server_sn?.let { mPresenter?.fetchFlowToken(it) }
                }
            }
        }
    }

    /**
     * Opens BuyActivity for this device's serid and product, with type 1 and the same sub_status
     * mapping that getGoodsList received.
     */
    override fun callbackList() {
        BuyActivity.launch(
            mContext,
            (deviceBean?.serid).toString(),
            1,
            deviceBean?.product_id!!,
            deviceBean?.product_name_txt.toString(),
            if (deviceBean?.sub_status == 2)2 else 1
        )
    }


    /**
     * The trade number must be kept before the code dialog opens, because its ensure button sends
     * it.
     */
    override fun callBackTrade(tradeNo: String) {
        mTradeNo = tradeNo
        mAccreditCodeDialog.show(supportFragmentManager, "accreditCode")
    }

    /**
     * The countdown restarts from 60 with an immediate first tick and keeps ticking only while the
     * code dialog is showing.
     */
    override fun callBackCodeSuccess() {
        curTime = 60
        mHandlerS?.sendEmptyMessage(INTERVAL)
        ToastUtils.showToast(getString(R.string.intercept_code_success))
    }

    /**
     * Clears isAccredit so the message dialog only closes, then shows the server message under the
     * retry title.
     */
    override fun callBackError(message: String) {
        isAccredit = false
        val error = getString(R.string.retry)
        showMsgDialog(error, message)
    }

    /**
     * Reloads through getServerList2 whatever trade_no holds, and shows the success text with "1"
     * put into its format.
     */
    override fun callBackAccreditSuccess() {
        isAccredit = true
        mPresenter?.getServerList2()
        val title = getString(R.string.accredit_success_title)
        val message = getString(R.string.accredit_success_content, "1")
        showMsgDialog(title, message)
    }

    /**
     * Only the first picture is used; if loading throws, the fixed device image is shown, and an
     * empty list leaves the current image.
     */
    override fun callbackPic(pictures: List<String>) {
        if (pictures.size > 0) {
            try {
                Tool.loadImage(iv_phone, pictures.get(0), 570)
            }catch (e:Exception) {
                iv_phone.setImageResource(R.mipmap.device_img)
            }
        }
    }

    /**
     * 200 counts as success and reloads the device so setTime shows the new name; any other code
     * only shows the message.
     */
    override fun callBackEditName(error: Int, message: String) {
        if(error == 200) {
            getList()
        }else  {
            ToastUtils.showToast(message)
        }
    }

    /**
     * Error and success messages share one PaySuccessDialog with a single ensure button.
     */
    private fun showMsgDialog(title: String, message: String) {
        val accept = getString(R.string.ensure)
        mErrorDialog.showDialog(title, message, accept)
    }

    override fun getBosStsToken(bosStsTokenBean: BosStsTokenBean) {
        mBosStsTokenBean = bosStsTokenBean
    }

    /**
     * 取消倒计时
     */
    fun closeHandler() {
        // Putting curTime back to 60 means a later countdown starts full even if this one was
        // stopped early.
        curTime = 60
        // Pending ticks are removed; the handler is kept so a later callBackCodeSuccess can start
        // a new countdown.
        if (mHandlerS != null) {
            mHandlerS!!.removeMessages(INTERVAL)
        }
    }

    override fun initImmersionBar() {
        // 设置状态栏以及底部导航栏
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_new_bg)
            .init()
    }

    companion object {
        const val KEY_DEVICE = "key_device"
        const val PLAY_PHONE_REQUEST = 1004
        const val TAG = "DeviceActivity"
        val PATH: String = Environment.getExternalStorageDirectory().path
        /**
         * Starts the screen with no extras; callers hand over the device through AppDataManager,
         * since initView reads it from there.
         */
        fun launch(
            context: Context,
        ) {
            val intent = Intent(context, DeviceActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Hides the loading overlay and reloads the device data.
     */
    override fun functionCallback() {
        ll_loading.visibility = View.GONE
        getList()
    }
}
