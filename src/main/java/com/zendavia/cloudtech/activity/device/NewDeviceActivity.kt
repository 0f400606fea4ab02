/*
 * Shows one cloud device's detail screen and acts on it: a grid of function buttons, setting
 * switches, name editing, sharing and entering the device. initView picks the current device from
 * AppDataManager, chooses a button list from its fields and wires every click and dialog listener.
 * Most actions call the presenter, which answers through the INewDeviceView callbacks below;
 * several of those update or replace deviceBean. onResume re-fetches the device through updateData
 * and closes the screen when it is no longer listed. Several confirmations share one
 * RestartDialog, and mStatus, set before the dialog opens, picks the action its right button runs.
 */
package com.zendavia.cloudtech.activity.device

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.buy.BuyActivity
import com.zendavia.cloudtech.activity.cloudspace.CloudSpaceActivity
import com.zendavia.cloudtech.activity.control.GroupControlWebViewActivity
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.activity.newserver.NewServerActivity
import com.zendavia.cloudtech.activity.phone.PhoneRunningActivity
import com.zendavia.cloudtech.activity.phone.ProfessionBdActivity
import com.zendavia.cloudtech.activity.replacephone.ReplacePhoneActivity
import com.zendavia.cloudtech.activity.web.WebViewActivity
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.AuthBean
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.FunctionBean
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.RcConnectBean
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.Constant
import com.zendavia.cloudtech.utils.FastClickUtil
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.utils.ViewExtension.onLongTimeClick
import com.zendavia.cloudtech.widget.dialog.AccreditCodeDialog
import com.zendavia.cloudtech.widget.dialog.AccreditDialog
import com.zendavia.cloudtech.widget.dialog.EditNameDialog
import com.zendavia.cloudtech.widget.dialog.PaySuccessDialog
import com.zendavia.cloudtech.widget.dialog.RealNameAuthDialog
import com.zendavia.cloudtech.widget.dialog.RestartDialog
import com.zendavia.cloudtech.widget.dialog.RootDialog
import hardware.adapter.FunctionItemAdapter
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.activity_new_device.*
import third.activity.GamePlayActivity
import third.activity.ProfessionLdActivity
import toast.ToastUtils

class NewDeviceActivity : BaseActivity<NewDevicePresenter>(), INewDeviceView {
    companion object {
        const val TAG = "DeviceActivity"
        const val KEY_GROUP_ID = "KEY_GROUP_ID"
        /**
         * Passes the group id as the KEY_GROUP_ID extra; initView reads it back with a default of
         * 0, and updateData, PhoneRunningActivity and the other launchers reuse it.
         */
        fun launch(context: Context, groupId: Int) {
            val intent = Intent(context, NewDeviceActivity::class.java)
            intent.putExtra(KEY_GROUP_ID, groupId)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_new_device
    }
    /**
     * Public and nullable; replaced in place by userServerGroup and getAccreditList when a
     * refreshed copy with the same server_sn arrives, so the handlers below read the newest copy.
     */
    var deviceBean: DeviceStateInfo? = null
    /**
     * Set by callBackAccreditSuccess and cleared by callBackError; read when mErrorDialog is
     * confirmed, to decide whether to go on to MainActivity.
     */
    private var isAccredit: Boolean = false
    private var mGroupId: Int = 0
    private var mRcDevice: RcConnectBean? = null
    /**
     * Action code for the shared mRestartDialog: 1 restart, 2 factory reset, 6 enhance. The
     * right-button listener in initView switches on it.
     */
    private var mStatus: Int = 0
    private var mPlugFlowToken = ""
    private var mTradeNo = ""
    /**
     * Shared confirmation dialog for restart, factory reset and enhance; its message text comes
     * from whichever showDialog call opens it.
     */
    private val mRestartDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RestartDialog(this)
    }
    private val mRootDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RootDialog(getMContext())
    }
    private val mRealNameAuthDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RealNameAuthDialog(getMContext())
    }
    private val mAccreditDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AccreditDialog(getMContext())
    }
    private val mAccreditCodeDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AccreditCodeDialog(getMContext())
    }

    /**
     * Used as a plain message dialog for both sharing success and errors, through showMsgDialog.
     */
    private val mErrorDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PaySuccessDialog(getMContext())
    }
    private val mEditNameDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        EditNameDialog(getMContext())
    }

    /**
     * Button lists for the grid. The click handler in initView matches on each bottomStr label, so
     * a label here must equal a case string there exactly. The lists differ only in icons and in
     * which labels they hold.
     */
    private val mFunctionItemDatas:ArrayList<FunctionBean> by lazy {  arrayListOf(
        FunctionBean(R.drawable.icon_enter_cloud_device, "进入云机"),
        FunctionBean(R.drawable.icon_restart_cloud_pho, "重启"),
        FunctionBean(R.drawable.icon_restore_cloud_pho, "恢复出厂"),
        FunctionBean(
            R.drawable.icon_file_upload, "文件上传"
        ),
        FunctionBean(
            R.drawable.icon_auth_cloud_phone, "授权"
        ),

        FunctionBean(
            R.drawable.icon_renewal_fees, "续费"
        ),

        FunctionBean(
            R.drawable.icon_replace_cloud_pho, "更换云机"
        )
    )}
    /**
     * Holds "强化真机" and "一键新机", which the click handler serves; initView does not pick this list.
     */
    private val mRenewalData:ArrayList<FunctionBean> by lazy {  arrayListOf(
        FunctionBean(R.drawable.icon_enter_cloud_pho_, "进入云机"),
        FunctionBean(R.drawable.icon_restart_cloud_pho_, "重启"),
        FunctionBean(R.drawable.icon_restore_cloud_pho_, "恢复出厂"),
        FunctionBean(
            R.drawable.icon_file_upload_, "文件上传"
        ),
        FunctionBean(
            R.drawable.icon_auth_cloud_pho_, "授权"
        ),

        FunctionBean(
            R.drawable.icon_renewal_fees, "续费"
        ),

        FunctionBean(
            R.drawable.icon_enhance_cloud_pho, "强化真机"
        ),
        FunctionBean(
            R.drawable.icon_new_cloud_pho, "一键新机"
        )

    )}

    /**
     * Picked when trade_no is set and res_factory is 1; the "续费" entry uses the gray icon.
     */
    private val mUnRenewalData:ArrayList<FunctionBean> by lazy {  arrayListOf(
        FunctionBean(R.drawable.icon_enter_cloud_device, "进入云机"),
        FunctionBean(R.drawable.icon_restart_cloud_pho, "重启"),
        FunctionBean(R.drawable.icon_restore_cloud_pho, "恢复出厂"),
        FunctionBean(
            R.drawable.icon_file_upload, "文件上传"
        ),
        FunctionBean(
            R.drawable.icon_auth_cloud_pho_, "授权"
        ),

        FunctionBean(R.drawable.icon_gray_renewal_fees, "续费"),

        FunctionBean(
            R.drawable.icon_replace_cloud_pho, "更换云机"
        )
    )}
    /**
     * Picked when trade_no is empty and res_factory is 2 or 3; has no "强化真机" or "一键新机" entries.
     */
    private val mRcData:ArrayList<FunctionBean> by lazy {  arrayListOf(
        FunctionBean(R.drawable.icon_enter_cloud_device, "进入云机"),
        FunctionBean(R.drawable.icon_restart_cloud_pho, "重启"),
        FunctionBean(R.drawable.icon_restore_cloud_pho, "恢复出厂"),
        FunctionBean(
            R.drawable.icon_renewal_fees, "续费"
        ),
        FunctionBean(
            R.drawable.icon_replace_cloud_pho, "更换云机"
        ),
        FunctionBean(
            R.drawable.icon_file_upload, "文件上传"
        ),
        FunctionBean(
            R.drawable.icon_auth_cloud_phone, "授权"
        )

    )}
    /**
     * Picked when trade_no is set and res_factory is 2 or 3; has neither "文件上传" nor "更换云机".
     */
    private val mRcUnRenewalData:ArrayList<FunctionBean> by lazy {  arrayListOf(
        FunctionBean(R.drawable.icon_enter_cloud_device, "进入云机"),
        FunctionBean(R.drawable.icon_restart_cloud_pho, "重启"),
        FunctionBean(R.drawable.icon_restore_cloud_pho, "恢复出厂"),

        FunctionBean(R.drawable.icon_gray_renewal_fees, "续费"),

        FunctionBean(
            R.drawable.icon_auth_cloud_pho_, "授权"
        )
    )}

    /**
     * Not picked by initView; holds the same labels as mRcData apart from "更换云机".
     */
    private val mRcRenewalData:ArrayList<FunctionBean> by lazy {  arrayListOf(
        FunctionBean(R.drawable.icon_enter_cloud_pho_, "进入云机"),
        FunctionBean(R.drawable.icon_restart_cloud_pho_, "重启"),
        FunctionBean(R.drawable.icon_restore_cloud_pho_, "恢复出厂"),

        FunctionBean(R.drawable.icon_renewal_fees, "续费"),

        FunctionBean(
            R.drawable.icon_file_upload_, "文件上传"
        ),
        FunctionBean(
            R.drawable.icon_auth_cloud_pho_, "授权"
        )
    )}

    override fun initView() {
        initImmersionBar()
        // Defaults to 0 when the extra is missing; a 0 group id then reaches getUserServerGroup
        // and the launchers.
        mGroupId = intent.getIntExtra(KEY_GROUP_ID, 0)
        // Taken from the shared holder, not from the intent; a null device leaves the title empty
        // and makes most handlers below do nothing.
        deviceBean = AppDataManager.getInstance().getCurrentDevice()
        tv_title.text = deviceBean?.server_title
        setTime()

        // Five columns, so a seven-item list wraps to a second row of two.
        rv_device_function.layoutManager = GridLayoutManager(this, 5)
        // Selection, traced: trade_no "x" with res_factory 1 gives mUnRenewalData; trade_no "x"
        // with 2 or 3 gives mRcUnRenewalData; trade_no "x" with any other value gives
        // mFunctionItemDatas; empty trade_no with 2 or 3 gives mRcData; everything else, including
        // a null deviceBean, gives mFunctionItemDatas.
        val deviceList = if (!TextUtils.isEmpty(deviceBean?.trade_no) && deviceBean?.res_factory == 1) {
            mUnRenewalData
        } else if (!TextUtils.isEmpty(deviceBean?.trade_no)) {
            if (deviceBean?.res_factory == 2) {
                mRcUnRenewalData
            } else if(deviceBean?.res_factory == 3){
                mRcUnRenewalData
            } else {
                mFunctionItemDatas
            }
        }else if (deviceBean?.res_factory == 2 || deviceBean?.res_factory == 3) {
            mRcData
        } else {
            mFunctionItemDatas
        }
        rv_device_function.adapter = FunctionItemAdapter(deviceList).apply {
            // Dispatch is by label text, not by position, so reordering a list does not change
            // behavior. Most branches act only when share_data has no trade_no.
            setOnItemClickListener { adapter, view, position ->
                when (getItem(position)?.bottomStr) {
                    "开启管理权限" -> {
                    }

                    "进入云机" -> {
                        // fastLongTimeClick guards against repeated taps while the auth check is
                        // in flight.
                        if (!FastClickUtil.fastLongTimeClick()) {
                            checkAuth()
                        }
                    }

                    "重启" -> {
                        if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {

                        } else {
                            // Set before the dialog opens because the dialog's right button reads
                            // mStatus to choose the action.
                            mStatus = 1
                            restartPhoneDialog()
                        }
                    }

                    "恢复出厂" -> {
                        if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {

                        } else {
                            mStatus = 2
                            reFactoryPhoneDialog()
                        }
                    }

                    "文件上传" -> {
                        if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {

                        } else {
                            uploadFile()
                        }
                    }

                    "授权" -> {
                        if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {

                        } else if (!TextUtils.isEmpty(deviceBean?.trade_no)) {

                        } else {
                            showAccreditDialog()
                        }
                    }

                    "续费" -> {
                        // Order matters: a set trade_no is checked first, then sub_status 1 shows
                        // the "no products" toast, and only then are goods requested.
                        if (!TextUtils.isEmpty(deviceBean?.trade_no)) {

                        } else if (deviceBean?.sub_status == 1) {
                            ToastUtils.showToast(getString(R.string.no_product_offerings_available))
                        } else {
                            // sub_status 2 maps to type 2, anything else to 1; callbackList
                            // applies the same rule when it opens BuyActivity.
                            val type = if (deviceBean?.sub_status == 2) {
                                2
                            } else {
                                1
                            }
                            deviceBean?.let { getMPresenter()?.getGoodsList(it.product_id, type) }
                        }
                    }

                    "一键新机" -> {
                        if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {

                        } else {
                            mStatus = 8
                            NewServerActivity.launch(this@NewDeviceActivity, 0)
                        }
                    }

                    "更换云机" -> {
                        // ReplacePhoneActivity is opened only when server_sn is non-null; unlike
                        // the other entries, this one does not check share_data.
                        deviceBean?.server_sn?.let { ReplacePhoneActivity.launch(this@NewDeviceActivity, it, 0) }
                    }

                    "强化真机" -> {
                        if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {

                        } else {
                            mStatus = 6
                            deleteCameraDialog()
                        }
                    }
                }
            }
        }

        setRootBtnStatus()

        iv_back.onClick{
            finish()
        }
        // Turning root on needs confirmation through mRootDialog; turning it off sends the request
        // at once and flips the switch without waiting for a reply.
        iv_root_switch.onClick{
            if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {

            } else if (!iv_root_switch.isSelected) {
                mRootDialog.showDialog(
                    "",
                    "",
                    "",
                    ""
                )
            } else {
                root(false)
                iv_root_switch.isSelected = false
                ToastUtils.showToast(getString(R.string.operation_success))
            }
        }
        iv_hide_home_switch.onClick{
            if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {

            } else {
                // Optimistic toggle: the switch flips first, the request sends "1" for selected
                // and "0" otherwise, and deviceBean.home_hide is updated locally so that
                // setRootBtnStatus would read the same value.
                iv_hide_home_switch.isSelected = !iv_hide_home_switch.isSelected
                deviceBean?.server_sn?.let {server ->
                    getMPresenter()?.serverHomeHide(server, if (iv_hide_home_switch.isSelected) "1" else "0")
                }
                ToastUtils.showToast(if (iv_hide_home_switch.isSelected) getString(R.string.text_homePage_open) else getString(R.string.text_homePage_close))
                deviceBean?.home_hide = if (iv_hide_home_switch.isSelected) 1 else 0
            }
        }
        iv_cloud_device_sound_off_switch.onClick{
            if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {

            } else {
                // Selected here means sound is off: the request sends "1", the toast says sound is
                // off, and voice becomes 1.
                iv_cloud_device_sound_off_switch.isSelected = !iv_cloud_device_sound_off_switch.isSelected
                deviceBean?.server_sn?.let {server ->
                    getMPresenter()?.serverVoice(server, if (iv_cloud_device_sound_off_switch.isSelected) "1" else "0")
                }
                ToastUtils.showToast(
                    if (!iv_cloud_device_sound_off_switch.isSelected) {
                        getString(R.string.text_device_open_sound)
                    } else {
                        getString(R.string.text_device_sound_off)
                    }
                )
                deviceBean?.voice = if (iv_cloud_device_sound_off_switch.isSelected) 1 else 0
            }
        }

        iv_local_keyboard.onClick{
            if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {

            } else {
                // The keyboard uses 1 for selected and 2 for not selected, unlike the 1/0 of the
                // other switches; setRootBtnStatus reads it back as keyboard != 2.
                iv_local_keyboard.isSelected = !iv_local_keyboard.isSelected
                deviceBean?.server_sn?.let {server ->
                    getMPresenter()?.serverKeyboard(server, if (iv_local_keyboard.isSelected) "1" else "2")
                }
                ToastUtils.showToast(
                    if (iv_local_keyboard.isSelected) {
                        getString(R.string.cloud_keyboard_has_been_opened)
                    } else {
                        getString(R.string.text_cloud_keyboard_closed)
                    }
                )
                deviceBean?.keyboard = if (iv_local_keyboard.isSelected) 1 else 2
            }
        }

        // Each dismiss is guarded by isFinishing/isDestroyed because a dialog dismissed on a dead
        // activity can throw.
        mRestartDialog.setOnRightClickListener(object  : RestartDialog.OnRightClickListener{
            override fun onLeftClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRestartDialog.dismiss()
                }
            }
            // Only codes 1, 2 and 6 run an action; the dialog is dismissed in every case.
            override fun onRightClick() {
                if (mStatus == 1){
                    restartPhone()
                }else if (mStatus == 2){
                    reFactoryPhone()
                }else if(mStatus == 6){
                    deleteCamera()
                }

                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRestartDialog.dismiss()
                }
            }
        })

        mRootDialog.setOnRightClickListener(object  : RootDialog.OnRightClickListener{
            override fun onLeftClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRootDialog.dismiss()
                }
            }

            // Sends the root request, then marks the switch selected and reports success without
            // waiting for the server.
            override fun onRightClick() {
                root(true)
                iv_root_switch.isSelected = true
                ToastUtils.showToast(getString(R.string.operation_success))
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRootDialog.dismiss()
                }
            }
        })

        // The left button saves deviceBean as the current device and enters anyway through
        // startPhone; the !! throws if deviceBean is null.
        mRealNameAuthDialog.setOnBtnClickListener(object : RealNameAuthDialog.OnBtnClickListener{
            override fun onLeftClick() {
                AppDataManager.getInstance().setCurrentDevice(deviceBean)
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRealNameAuthDialog.dismiss()
                }
                startPhone(deviceBean!!)
            }

            // Opens the real-name page on the domain from Constant, with the site header hidden.
            override fun onRightClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRealNameAuthDialog.dismiss()
                }
                WebViewActivity.launch(this@NewDeviceActivity,
                    Constant.getDomainName() + "/authentication?hideHeader=true",
                    "实名认证")
            }
        })

        // Sharing step one: the phone number, count and type entered in the dialog go to
        // serverShare for this device's server_sn; a null server_sn becomes the text "null".
        mAccreditDialog.setOnBtnClickListener(object : AccreditDialog.onBtnClickListener{
            override fun setPhone(phone: String, type: String, num: String) {
                getMPresenter()?.serverShare(
                    deviceBean?.server_sn.toString(), phone, num, type)
            }
        })
        // Sharing step two: "get code" asks the presenter to send a code, and "ensure" submits
        // mTradeNo, set earlier by callBackTrade, with the entered code.
        mAccreditCodeDialog.setEnsureClickListener(object : AccreditCodeDialog.OnBtnClickListener{
           override fun onClose() {
               if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                   mAccreditCodeDialog.dismiss()
               }
               closeHandler()
           }

            override fun onEnsureClick() {
                getMPresenter()?.enSureAccredit(mTradeNo, mAccreditCodeDialog.code)
            }

            override fun onGetCodeClick() {
                getMPresenter()?.sendCode()
            }
        })
        // After a successful share, confirming this dialog goes to MainActivity; after an error it
        // only closes.
        mErrorDialog.setEnsureClickListener(object : PaySuccessDialog.OnEnsureClickListener{
            override fun onEnsureClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mErrorDialog.dismiss()
                }
                if (isAccredit){
                     MainActivity.launch(this@NewDeviceActivity)
                }
            }
        })

        // A long press on the device image runs the same auth check as the "进入云机" button, for
        // unshared devices.
        iv_phone.onLongTimeClick{
            if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {

            } else {
                checkAuth()
            }
        }
        // Copies server_sn as plain text; a null server_sn still goes to the clipboard and the
        // toast still shows.
        tv_copy.onClick{
            val cm = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val mClipData = ClipData.newPlainText(null, deviceBean?.server_sn)
            cm.setPrimaryClip(mClipData)
            ToastUtils.showToast("复制成功!")
        }
        tv_edit.onClick{
            mEditNameDialog.show(supportFragmentManager, "edit_name")
        }

        // The new name is sent with server_sn; callBackEditName applies it to the views only when
        // the reply code is 200.
        mEditNameDialog.setOnBtnClickListener(object : EditNameDialog.OnBtnClickListener{
            override fun onRightClick(str: String) {
                deviceBean?.server_sn?.let { getMPresenter()?.editDeviceName(str, it) }
            }

            override fun onLeftClick() {

            }
        })
    }

    /**
     * The toast is shown straight after the request is issued, whether or not server_sn was
     * present and before any reply.
     */
    private fun deleteCamera() {
        if (deviceBean?.server_sn != null){
            getMPresenter()?.serverDeviceEnhanced(deviceBean?.server_sn!!)
        }
        ToastUtils.showToast("强化真机成功")
    }
    /**
     * Shares mRestartDialog; the caller sets mStatus to 6 first so that the confirm button runs
     * deleteCamera.
     */
    private fun deleteCameraDialog() {
        mRestartDialog.showDialog(
            getString(R.string.delete_camera_title), getString(
                R.string.delete_camera_content
            ), getString(R.string.cancel), getString(R.string.ensure)
        )
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.bg_color)
            .init()
    }

    /**
     * Hands over a list holding just this device through AppDataManager.uploadDevices, which
     * CloudSpaceActivity is expected to read; a null deviceBean gives an empty list.
     */
    private fun uploadFile() {
        val list : ArrayList<DeviceStateInfo> = ArrayList()
        list.clear()
        deviceBean?.let { list.add(it) }
        AppDataManager.getInstance().uploadDevices = list
        CloudSpaceActivity.launch(this@NewDeviceActivity)
    }

    /**
     * Stops the countdown by removing pending INTERVAL messages and resets curTime to 60 for the
     * next code request.
     */
    fun closeHandler() {
        // mHandlerS is kept, so a later callBackCodeSuccess starts the countdown again.
        curTime = 60
        if (mHandlerS != null) {
            mHandlerS?.removeMessages(INTERVAL)
        }
    }

    /**
     * Stores the token, then enters through joinPhone.
     */
    override fun fetchFlowToken(token: String) {
        mPlugFlowToken = token
        joinPhone()
    }

    /**
     * Title is "授权云机" followed by the device title; a null device shows "null".
     */
    private fun showAccreditDialog() {
        val title = "授权云机${deviceBean?.server_title}"
        mAccreditDialog.showDialog(supportFragmentManager, title, "accredit")
    }

    private fun showLoading(str: String) {
        ll_loading.visibility = View.VISIBLE
        tv_loading_str.text = str
    }

    /**
     * The second string argument "1" fills the placeholder in accredit_success_content.
     */
    override fun callBackAccreditSuccess() {
        isAccredit = true
        showMsgDialog(getString(R.string.accredit_success_title), getString(R.string.accredit_success_content,"1"))
    }

    override fun callBackError(msg: String) {
        isAccredit = false
        showMsgDialog(getString(R.string.retry), msg)
    }


    /**
     * On 200 both the name line and the title show the new name, and updateData refetches the list
     * so that deviceBean also picks up the change.
     */
    override fun callBackEditName(code: Int, msg: String, name: String) {
        if (code == 200){
            tv_name.text = "云机名称：" + name
            tv_title.text = name
            updateData()
        }else{
            ToastUtils.showToast(msg)
        }
    }

    /**
     * The device is saved as current before either path; status 1 means real-name verification is
     * needed, and any other status enters the device directly.
     */
    override fun callBackAuthCheck(data: AuthBean) {
        AppDataManager.getInstance().setCurrentDevice(deviceBean)
        if (data.status == 1){
            realNameDialog(data)
        } else{
            startPhone(deviceBean!!)
        }
    }

    override fun callBackRcDevice(data: RcConnectBean, time: Int) {}

    /**
     * Title, message and one confirm button; which of success or error it shows is tracked by
     * isAccredit.
     */
    private fun showMsgDialog(msg: String, errmsg: String) {
        mErrorDialog.showDialog(
            msg, errmsg, getString(R.string.ensure)
        )
    }

    /**
     * Flattens every group's device list and looks up the one with this server_sn. A null or empty
     * reply, or no match, closes the screen; a match replaces deviceBean with the fresh copy.
     */
    override fun userServerGroup(data: List<GroupDeviceBean>?) {
        var list = ArrayList<DeviceStateInfo>()
        var b = false
        if (data != null && data.size > 0){
            for (bean in data){
                list.addAll(bean.list)
            }
            // The loop has no break, so with duplicate server_sn values the last match wins.
            for (info in list) {
                if (info.server_sn == deviceBean?.server_sn) {
                    b = true
                    deviceBean = info
                }
            }

        }
        if (!b){
            finish()
        }
    }

    /**
     * Used for shared devices: every item is marked isShare, which keeps updateData on this path,
     * and the whole list is stored in AppDataManager. No match, or an empty or null list, closes
     * the screen.
     */
    override fun getAccreditList(data: List<DeviceStateInfo>?) {
        var b = false
        if (data != null && data.size > 0){
            for (info in data){
                info.isShare = true
                if (info.server_sn == deviceBean?.server_sn) {
                    b = true
                    deviceBean = info
                }
            }
            AppDataManager.getInstance().deviceList = data
        }
        if (!b){
            finish()
        }
    }

    /**
     * Opens the purchase screen for this device; product_id!! throws if deviceBean is null. The
     * last argument repeats the 2-or-1 rule from the "续费" branch.
     */
    override fun callbackList() {
        BuyActivity.launch(getMContext(), "${deviceBean?.serid}",
            1,
            deviceBean?.product_id!!, "${deviceBean?.product_name_txt}",if (deviceBean?.sub_status == 2){2}else{1} )
    }

    /**
     * Only the first URL is used, loaded at size 570. Both a load exception and an empty first
     * string fall back to ic_default_image; an empty list leaves the image unchanged.
     */
    override fun callbackPic(list: List<String>) {
        list.let {
            if (it.size > 0) {
                val s = list[0]
                try {
                    Tool.loadImage(iv_phone, list[0], 570)
                } catch (e: Exception) {
                    iv_phone.setImageResource(R.drawable.ic_default_image)
                }
                if (TextUtils.isEmpty(s)){
                    iv_phone.setImageResource(R.drawable.ic_default_image)
                }
            }
        }
    }

    /**
     * Restarts the countdown from 60; handleMessage sends each following tick.
     */
    override fun callBackCodeSuccess() {
        curTime = 60
        mHandlerS?.sendEmptyMessage(INTERVAL)
        ToastUtils.showToast(getString(R.string.code_send_success))
    }

    /**
     * Keeps the trade number for onEnsureClick in mAccreditCodeDialog and opens the code dialog.
     */
    override fun callBackTrade(tradeNo: String) {
        mTradeNo = tradeNo
        mAccreditCodeDialog.show(supportFragmentManager, "accreditCode")
    }

    /**
     * Hides the overlay that showLoading displays.
     */
    override fun functionCallback(){
        ll_loading.visibility = View.GONE
    }

    /**
     * Runs on every return to this screen, so a device deleted or transferred elsewhere closes the
     * screen through updateData.
     */
    override fun onResume() {
        super.onResume()
        updateData()
        updatePic()
    }

    /**
     * Countdown: each INTERVAL message shows curTime in the code dialog, posts the next message
     * one second later and decrements. From 60 it shows 60 down to 0, 61 ticks, and stops early
     * once the dialog is no longer added or visible.
     */
    var mHandlerS: Handler? = object: Handler() {
        public override fun handleMessage(msg: Message) {
            when (msg.what) {
                INTERVAL -> {
                    //循环执行时间
                    if (curTime >= 0 && mAccreditCodeDialog.isAdded && mAccreditCodeDialog.isVisible) {
                        mAccreditCodeDialog.setStatus(curTime)
                        this.sendEmptyMessageDelayed(INTERVAL, 1000)
                        curTime--
                    }
                }
            }
        }
    }

    private var curTime = 60
    private val INTERVAL = 1

    /**
     * Shared devices get every switch off. Otherwise each switch mirrors a field: root, voice and
     * home_hide are selected when not 0, keyboard when not 2. A null deviceBean compares null with
     * the number, so every switch shows selected.
     */
    private fun setRootBtnStatus() {
        if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
            iv_root_switch.isSelected = false
        }else {
            iv_root_switch.isSelected = deviceBean?.root != 0
        }

        if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
            iv_cloud_device_sound_off_switch.isSelected = false
        }else{
            iv_cloud_device_sound_off_switch.isSelected = deviceBean?.voice != 0
        }
        if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
            iv_hide_home_switch.isSelected = false
        } else {
            iv_hide_home_switch.isSelected = deviceBean?.home_hide != 0
        }
        if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)) {
            iv_local_keyboard.isSelected = false
        } else {
            iv_local_keyboard.isSelected = deviceBean?.keyboard != 2
        }
    }
    /**
     * Shared devices reload through the accredit list and owned devices through the group list;
     * both replies replace deviceBean or close the screen.
     */
    private fun updateData(){
        if (deviceBean?.isShare == true){
            getMPresenter()?.getAccreditList()
        }else{
            getMPresenter()?.getUserServerGroup(mGroupId)
        }
    }
    /*
      设置开启实名认证弹框内容
    */
    private fun realNameDialog(bean: AuthBean) {
        // Passes the whole AuthBean, whose content fills the dialog.
        mRealNameAuthDialog.showDialog(bean)
    }
    /**
     * res_factory 3 loads its picture from Tool with f_serid; every other device asks the
     * presenter for a capture, which comes back through callbackPic.
     */
    private fun updatePic(){
        if (deviceBean?.res_factory == 3){
            Tool.loadLDPic("${deviceBean?.f_serid}", iv_phone, 570)
        }else{
            deviceBean?.server_sn?.let { getMPresenter()?.getServerDeviceCap(it) }
        }
    }
    /*
      联网查询是否开启实名认证
    */
    private fun checkAuth(){
        // Three preferences decide the path. A true value keyed by the phone skips the check and
        // enters. Otherwise the first check for this user name sends "1" and stores false; later
        // checks send "3" when a key of server title plus serid is true, else "2".
        AppDataManager.getInstance().setCurrentDevice(deviceBean)
        val userName: String = SPUtilsUser.getUserPhone()
        val userKey = SPUtilsUser.getUserName()
        val b = PreferenceUtils.getPreference(userKey, true)
        val c = PreferenceUtils.getPreference(userName, false)
        if (!c){
            if (b){
                PreferenceUtils.putPreference(userKey, false)
                getMPresenter()?.checkAuth("1")
            }else {
                val type = if (PreferenceUtils.getPreference("${deviceBean?.server_title}${deviceBean?.serid}", false)){
                    "3"
                }else{
                    "2"
                }
                getMPresenter()?.checkAuth(type)
            }
        }else{
            startPhone(deviceBean!!)
        }
    }

    /**
     * Shares mRestartDialog; the caller sets mStatus to 1 first.
     */
    private fun restartPhoneDialog() {
        mRestartDialog.showDialog(
            getString(R.string.ensure_restart_phone), getString(
                R.string.restart_phone_content
            ), getString(R.string.cancel), getString(
                R.string.ensure
            )
        )
    }
    /*
 设置云机时间
*/
    private fun setTime(){
        // A null device shows "null" after the labels and skips the expiry block below.
        tv_uid.text = "云机编号：" + deviceBean?.server_sn
        tv_name.text = "云机名称：" + deviceBean?.server_title
        val currentDate = Tool.getCurrentDate()
        val startMinute = Tool.getMinute(currentDate)
        // The end time goes through the same Tool.getMinute as the current date; their difference
        // is divided by 1000 and truncated to Int before Tool.getTime formats it.
        val endMinute = deviceBean?.end_time?.let { Tool.getMinute(it) }
        endMinute?.let {
           // b is true when Tool.getTime returns the "即将到期" text; that text then wins over the
           // shared or received labels in every branch.
           val b =Tool.getTime(((it - startMinute)/1000).toInt()) =="即将到期"
            if (!TextUtils.isEmpty(deviceBean?.trade_no)) {
                if (b){
                    tv_label.text = "即将到期"
                    tv_label.setTextColor(Color.parseColor("#D08317"))
                }else{
                    tv_label.text = "被授权"
                    tv_label.setTextColor(Color.parseColor("#FF4000"))
                }
            }else if (!TextUtils.isEmpty(deviceBean?.share_data?.trade_no)){
                if (b){
                    tv_label.text = "即将到期"
                    tv_label.setTextColor(Color.parseColor("#D08317"))
                }else{
                    tv_label.text = "授权中"
                    tv_label.setTextColor(Color.parseColor("#44D1FD"))
                }
            } else{
                if (b){
                    tv_label.text = "即将到期"
                    tv_label.setTextColor(Color.parseColor("#D08317"))
                }else{
                    tv_label.text = ""
                }
            }
            // When Tool.getTime already returns "即将到期", it is shown as is; any other result is
            // wrapped in the text_time format string.
            this.tv_time.text = if (Tool.getTime(((it-startMinute)/1000).toInt()) == "即将到期"){
                Tool.getTime(((it-startMinute)/1000).toInt())
            }else{
                this.getMContext().getString(R.string.text_time, Tool.getTime(((it-startMinute)/1000).toInt()))
            }
        }
    }
    /*
     * 设置云机root状态
     * */
    private fun root(root: Boolean) {
        // The switch sends 1 to turn root on and 0 to turn it off; nothing is sent when server_sn
        // is null.
        deviceBean?.server_sn?.let { server ->
            getMPresenter()?.serverRoot(server, if (root) 1 else 0)
        }
    }

    /*
     * 重启云手机
     * */
    private fun restartPhone() {
        // The toast is shown before the request is issued, so it appears even when server_sn is
        // null.
        ToastUtils.showToast(getString(R.string.cloud_restared))
        deviceBean?.server_sn?.let { server ->
            getMPresenter()?.restartDevice(server)
        }
    }

    /*
    * 恢复出厂
    * */
    private fun reFactoryPhone() {
        // Removes the preference keyed by order_sn and serid joined with "_" before the reset
        // request.
        PreferenceUtils.removePreference(this, "${deviceBean?.order_sn}_${deviceBean?.serid}")
        ToastUtils.showToast(getString(R.string.recovering_factory_settings))
        deviceBean?.server_sn?.let { server ->
            getMPresenter()?.resetDevice(server)
        }
    }

    /*
     * 恢复出厂弹框
     * */
    private fun reFactoryPhoneDialog() {
        mRestartDialog.showDialog(
            getString(R.string.ensure_refactory_phone), getString(
                R.string.ensure_refactory_phone_content
            ), getString(R.string.cancel), getString(
                R.string.ensure
            )
        )
    }
    /*
     * 进入云手机
     * */
    private fun joinPhone() {
        // Saves the device as current so that the next screen can read it; the -1 passed is a
        // group id different from the mGroupId that startPhone uses.
        AppDataManager.getInstance().setCurrentDevice(deviceBean)
        // res_factory 2 does nothing here.
        when (deviceBean?.res_factory) {
            2 -> {
            }
            else -> {
                deviceBean?.let { PhoneRunningActivity.launch(this, -1) }
            }
        }
    }

    /**
     * Guards run in order and each stops with a toast: use_status 3, then repair_status 2, 3 or 4,
     * then the group-control checks, then a shared device.
     */
    private fun startPhone(cloudPhoneInfo: DeviceStateInfo) {
        if (cloudPhoneInfo.use_status == 3){
            ToastUtils.showToast(getString(R.string.text_cloud_self_change))
            return
        }

        if (cloudPhoneInfo.repair_status == 2) {
            ToastUtils.showToast(getString(R.string.text_cloud_go_repair))
            return
        }
        if (cloudPhoneInfo.repair_status == 3) {
            ToastUtils.showToast(getString(R.string.text_cloud_device_move))
            return
        }
        if (cloudPhoneInfo.repair_status == 4) {
            ToastUtils.showToast(getString(R.string.text_cloud_wait_repair))
            return
        }

        // These three preferences describe the current group-control setup and feed the URL below.
        val mainServerSn = SPUtilsUser.getMainDevice()
        val mainServerController = SPUtilsUser.getMoreDevice()
        val groupControlType = SPUtilsUser.getGroupControlType()
        // The main control device opens the group-control web page, whose query carries the main
        // and controlled server ids and the control type, instead of the device itself.
        if (cloudPhoneInfo.server_sn == mainServerSn) {
            val url = Constant.getDomainName() + "/mainControl" + "?mainControlServerSn=" + mainServerSn + "&controledServerSn=" + mainServerController +
                    "&serverType=" + groupControlType + "&loginSign=;d75;7.fn{rjqpgaj7aqhhkekc48h7:64e:56ehf89cg247fe73cn"
            GroupControlWebViewActivity.launch(getMContext(), url, getString( R.string.group_control_title))
            return
        }
        // A device whose server_sn appears in the controlled-device text is held by group control
        // and cannot be entered alone.
        if (!TextUtils.isEmpty(mainServerController)
            && mainServerController.contains(cloudPhoneInfo.server_sn.toString()) ){
            ToastUtils.showToast(getString(R.string.in_group_land))
            return
        }
        if (cloudPhoneInfo.share_data != null && !TextUtils.isEmpty(cloudPhoneInfo.share_data.trade_no)) {
            ToastUtils.showToast("被授权的设备无法进入")
            return
        }

        // res_factory 2 asks the presenter for connection data; 3 and every other value pick a
        // screen by server_mode, 0 for the standard one and any other value for the profession
        // one, passing mGroupId.
        when (cloudPhoneInfo.res_factory) {
            2 -> {
                getMPresenter()?.getRcConnectData("${cloudPhoneInfo.serid}", cloudPhoneInfo.server_mode)
            }
            3 -> {
                if (cloudPhoneInfo.server_mode == 0) {
                    GamePlayActivity.launch(getMContext(), mGroupId)
                } else {
                    ProfessionLdActivity.launch(getMContext(), mGroupId)
                }
            }
            else -> {
                if (cloudPhoneInfo.server_mode == 0) {
                    PhoneRunningActivity.launch(getMContext(), mGroupId)
                } else {
                    ProfessionBdActivity.launch(getMContext(), mGroupId)
                }
            }
        }
    }
}
