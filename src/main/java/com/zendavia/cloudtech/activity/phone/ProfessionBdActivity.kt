/*
 * Runs a full-screen remote phone session: it asks the presenter for a stream token for the
 * current device, connects through SdkManager, shows the returned RemoteDevice's video in
 * vl_container and forwards keys, buttons and clipboard text to it. Control moves in a fixed
 * order: initView requests the token, fetchFlowToken stores it and calls applyDevice, the connect
 * callback sends MSG_REFRESH_LIST to handleMessage, startCloudPhone binds the stream, and
 * onAPICallback hides the loading overlay on success. The current device lives in mDeviceBean, and
 * prepareData derives its previous and next neighbours from the presenter's lists for the top and
 * down buttons. Switching either reconnects inside this activity through releaseData and the
 * isInterior flag, or hands off to another activity, depending on res_factory and server_mode.
 */
package com.zendavia.cloudtech.activity.phone

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import app.sdk.ApiCallback
import app.sdk.RemoteDevice
import app.sdk.SdkManager
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.buy.BuyActivity
import com.zendavia.cloudtech.activity.cloudspace.CloudSpaceActivity
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.activity.web.WebViewActivity
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.AuthBean
import com.zendavia.cloudtech.bean.DeviceCopyBean
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.PlugFlowBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.bean.RcConnectBean
import com.zendavia.cloudtech.bean.RenewalDeviceInfo
import com.zendavia.cloudtech.event.WebBackEvent
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.Constant
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.dialog.AccreditCodeDialog
import com.zendavia.cloudtech.widget.dialog.AccreditDialog
import com.zendavia.cloudtech.widget.dialog.EditNameDialog
import com.zendavia.cloudtech.widget.dialog.EnsureDialog
import com.zendavia.cloudtech.widget.dialog.PaySuccessDialog
import com.zendavia.cloudtech.widget.dialog.PictureQualityDialog
import com.zendavia.cloudtech.widget.dialog.RealNameAuthDialog
import com.zendavia.cloudtech.widget.dialog.RestartDialog
import com.zendavia.cloudtech.widget.dialog.switchdevice.SwitchDeviceDialog
import com.yd.elvetia.gameboxlib.GamePadKey
import devicekit.HardwareManager
import com.zendavia.cloudtech.utils.LogUtils
import handler.MessageHandler
import permission.PermissionUtils
import network.NetworkUtils
import kotlinx.android.synthetic.main.activity_phone_running.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.nio.charset.Charset
import third.activity.GamePlayActivity
import third.activity.ProfessionLdActivity
import util.JsonUtils
import toast.ToastUtils

/**
 * Implements ApiCallback for stream status, RemoteDevice.ControlListener for remote events,
 * MessageHandler.MessageCallback for mHandler messages and IPhoneRunningView for presenter
 * results; mPresenter is nullable, so every presenter call is null-checked.
 */
class ProfessionBdActivity : BaseActivity<PhoneRunningPresenter>(), ApiCallback<String?>,
    RemoteDevice.ControlListener, View.OnClickListener, MessageHandler.MessageCallback, IPhoneRunningView,
    SwitchDeviceDialog.OneDeviceSelectClickListener {
    private var mBackBtn: ImageView? = null
    private var mHomeBtn: ImageView? = null
    private var mMenuBtn: ImageView? = null
    private var mHardwareManager: HardwareManager? = null
    private var mCloudPhoneManager: SdkManager? = null
    private var mDeviceControl: RemoteDevice? = null
    /**
     * Group id from the launch intent, 0 when absent; passed to whichever activity takes over on a
     * switch and used to load the group's devices in fetchFlowToken.
     */
    private var mGroupId = 0
    /**
     * Time of the last back press that showed the exit hint; starting at 0 makes the first press
     * always show the hint.
     */
    private var mBackClickTime: Long = 0
    private var mLoadingLL: FrameLayout? = null
    private var mLoadingText: TextView? = null
    /**
     * 0 for portrait, 1 for landscape; written in onConfigurationChanged and read by setBottomBtn
     * and the switch dialog.
     */
    private var mScreenOrientation = 0
    private var mVideoContainer: FrameLayout? = null
    private var mHandler: MessageHandler? = null
    /**
     * Set by releaseData before it disconnects, so the next non-success onAPICallback fetches a
     * token for the new device instead of closing; cleared there after one use.
     */
    private var isInterior = false
    /**
     * Device being shown; replaced by joinDevice and refreshed by the presenter list callbacks
     * whenever an entry with the same server_sn arrives.
     */
    private var mDeviceBean: DeviceStateInfo? = null
    private var mGroup: String = ""
    /**
     * Chooses which action the restart dialog's confirm button runs.
     */
    private var mStatus: String = ""
    /**
     * Each dialog is built once, on first use, and reused for every later show.
     */
    private val mRestartDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RestartDialog(this)
    }
    private val mRealNameAuthDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RealNameAuthDialog(this)
    }
    private val mAccreditDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AccreditDialog(this)
    }
    private val mAccreditCodeDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AccreditCodeDialog(this)
    }
    private val mErrorDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PaySuccessDialog(this)
    }
    private val mEditNameDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        EditNameDialog(this)
    }
    private val mQualityDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PictureQualityDialog(this)
    }
    private val mSwitchDeviceDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SwitchDeviceDialog(this)
    }
    val mPermissionDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        EnsureDialog(this)
    }
    /**
     * Trade number from callBackTrade, sent back with the entered code when the share is
     * confirmed.
     */
    private var mTradeNo: String = ""
    /**
     * Stream token handed to SdkManager.connect; fetchFlowToken fills it with the JSON form of the
     * PlugFlowBean.
     */
    private var mPlugFlowToken: String = ""
    /**
     * Neighbours of the current device from prepareData; null at either end of the list or when
     * the current device was filtered out.
     */
    private var mNextDevice: DeviceStateInfo? = null
    private var mPreviousDevice: DeviceStateInfo? = null
    /**
     * Device picked in the switch dialog; it is kept after a switch, so switching again without a
     * new pick reuses it.
     */
    private var mSelectData: DeviceStateInfo? = null
    /**
     * True after callBackAccreditSuccess and false after callBackError; decides whether closing
     * the message dialog opens MainActivity.
     */
    private var isAccredit = false
    /**
     * Guards against overlapping switches: joinDevice clears it and only fetchFlowToken or
     * fetchFlowTokenError set it again, so taps during a switch are ignored.
     */
    private var isJoin = true
    private var curTime = 60
    private val INTERVAL = 1
    /**
     * Countdown: each INTERVAL message shows curTime in the code dialog, schedules the next tick
     * after 1000 ms and decrements, so from 60 the dialog sees 60, 59 and so on down to 0, 61
     * updates in all; once the dialog is not added and visible, no further tick is scheduled and
     * the chain ends.
     */
    var mHandlerS: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                INTERVAL -> if (curTime >= 0) {
                    if (mAccreditCodeDialog.isAdded && mAccreditCodeDialog.isVisible) {
                        mAccreditCodeDialog.setStatus(curTime)
                        sendEmptyMessageDelayed(INTERVAL, 1000)
                        curTime--
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "PhoneRunningActivity"
        private const val KEY_ID = "key_id"
        private const val KEY_FLOW_TOKEN = "key_flow_token"
        private const val KEY_DEVICE = "key_device"

        private const val MSG_REFRESH_LIST = 1
        private const val MSG_SHOW_NODATA = 3
        private const val MSG_SHOW_EMPTY_DATA = 4
        private const val MSG_UPDATE_GPS = 5
        private const val MSG_PLAY_SUCCESS = 6
        val PATH: String = Environment.getExternalStorageDirectory().path

        /**
         * Puts only the group id in the intent; initView reads the device from AppDataManager, and
         * without a device there no token is requested.
         */
        fun launch(context: Context, id: Int) {
            val intent = Intent(context, ProfessionBdActivity::class.java)
            intent.putExtra(KEY_ID, id)
            context.startActivity(intent)
        }
    }


    @SuppressLint("WrongViewCast")
    override fun initView() {
        initImmersionBar()
        // Unregistered in onDestroy; delivers WebBackEvent to onEventMainThread.
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        mGroupId = intent.getIntExtra(KEY_ID, 0)
        mDeviceBean = AppDataManager.getInstance().getDeviceBean()
        // When the extra is absent, toString on the null value stores the text "null";
        // fetchFlowToken overwrites it before applyDevice reads it.
        mPlugFlowToken = (intent.getStringExtra(KEY_FLOW_TOKEN) as String?).toString()
        mGroup = mDeviceBean?.group.toString()
        // Set before anything can fail, so a caller waiting for a result gets RESULT_OK even when
        // the screen closes early.
        setResult(Activity.RESULT_OK)
        mHandler = MessageHandler(this)
        mCloudPhoneManager = SdkManager.getInstance(this)
        mLoadingLL = findViewById<View>(R.id.fl_loading) as FrameLayout?
        mLoadingText = findViewById<View>(R.id.tv_loading) as TextView?
        mVideoContainer = findViewById<View>(R.id.vl_container) as FrameLayout?
        mMenuBtn = findViewById<View>(R.id.ic_menu) as ImageView?
        mHomeBtn = findViewById<View>(R.id.ic_home) as ImageView?
        mBackBtn = findViewById<View>(R.id.ic_back) as ImageView?
        mMenuBtn!!.setOnClickListener(this)
        mHomeBtn!!.setOnClickListener(this)
        mBackBtn!!.setOnClickListener(this)
        mHardwareManager = HardwareManager(this)
        localLog(true)
        // Starts the connection chain; the presenter answers through fetchFlowToken or
        // fetchFlowTokenError, and with no server_sn nothing is requested and the loading view
        // stays up.
        mDeviceBean?.server_sn?.let { mPresenter?.fetchFlowToken(it) }
        functionCallbackClick()
        setSetting()
    }


    /**
     * Checks the device and the network, then connects with mPlugFlowToken; code 1000 keeps the
     * returned object as the RemoteDevice and continues through MSG_REFRESH_LIST, any other code
     * shows the returned text, or a default message when it is null, and closes the screen.
     */
    private fun applyDevice() {
        if (TextUtils.isEmpty(mDeviceBean?.server_sn)) {
            Toast.makeText(this, "设备信息获取失败", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        if (!NetworkUtils.isNetworkConnected(this)) {
            Toast.makeText(this, "没有网络连接,请打开网络", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        mLoadingText!!.text = getResources().getString(R.string.cloud_phone_connect, mDeviceBean?.server_title)
        SdkManager.getInstance(this).connect(mPlugFlowToken) { any, code ->
            mHandler!!.post {
                if (1000 == code) {
                    // Enables key forwarding in onKeyDown and onKeyUp; nothing clears it, so it
                    // stays true across releaseData reconnects.
                    isDeviceControlInitialized = true
                    mDeviceControl = any as RemoteDevice
                    mHandler!!.sendEmptyMessage(MSG_REFRESH_LIST)
                } else {
                    mHandler!!.sendEmptyMessage(MSG_SHOW_NODATA)
                    Toast.makeText(this, any as String? ?: "连接失败，请稍后重试", Toast.LENGTH_LONG).show()
                    finish()
                }
            }
        }
    }

    private var isDeviceControlInitialized = false

    //检查认证
    private fun checkAuth() {
        // This local isJoin shadows the field that guards switching; here it is a per-phone
        // preference defaulting to false.
        val isJoin = PreferenceUtils.getPreference(SPUtilsUser.getUserPhone(), false)
        val isApp = PreferenceUtils.getPreference(SPUtilsUser.getUserName(), true)
        // A check is sent only while that flag is false: the first time for this user name it
        // sends "1" and stores false under the name, every later time it sends "3".
        if (!isJoin) {
            if (isApp) {
                PreferenceUtils.putPreference(SPUtilsUser.getUserName(), false)
                mPresenter?.checkAuth("1")
            } else {
                mPresenter?.checkAuth("3")
            }
        }
    }

    /**
     * Pushes the local clipboard text to the device as UTF-8 bytes through sendAudioData, then
     * writes the same text back locally; an empty clipboard or no connection does nothing.
     */
    private fun copyToDevice() {
        val clipboardContent = Tool.getClipboardContent()
        if (!TextUtils.isEmpty(clipboardContent)) {
            if (mDeviceControl != null) {
                mDeviceControl?.sendAudioData(clipboardContent.toByteArray(Charset.forName("UTF-8")), false)
                Tool.copyToClipboard(clipboardContent)
            }
        }
    }

    /**
     * The success toast is shown as soon as the request is sent, without waiting for its result.
     */
    private fun deleteCamera() {
        mDeviceBean?.server_sn?.let { it ->
            mPresenter?.serverDeviceEnhanced(it)
        }
        ToastUtils.show("强化真机成功")
    }

    /**
     * Dismisses only while the activity is alive and the dialog is attached, so a call during
     * teardown or before the dialog was shown does nothing.
     */
    private fun dismissSwitchDialog() {
        if (!mActivity.isFinishing && !mActivity.isDestroyed) {
            if (mSwitchDeviceDialog.isAdded) {
                mSwitchDeviceDialog.dismiss()
            }
        }
    }

    private fun exitPlay() {
        finish()
    }

    //功能回调监听事件
    private fun functionCallbackClick() {
        // Last quality chosen for this device, keyed by server_sn, defaulting to 3; getClarity
        // only sets labels, the quality is applied in the quality dialog's listener.
        val clarity = PreferenceUtils.getPreference(mDeviceBean?.server_sn, 3)
        getClarity(clarity)
        // Each action has a portrait view and a _land twin wired to the same handler, because
        // setBottomBtn shows only one set at a time.
        iv_exist.onClick {
            finish()
        }
        tv_exist.onClick {
            finish()
        }
        iv_exist_land.onClick {
            finish()
        }
        tv_exist_land.onClick {
            finish()
        }
        iv_renew.onClick {
            renew()
        }
        tv_renew.onClick {
            renew()
        }
        iv_renew_land.onClick {
            renew()
        }
        tv_renew_land.onClick {
            renew()
        }
        // mStatus is set before the dialog opens so the shared confirm handler knows which action
        // to run.
        iv_restart.onClick {
            mStatus = "重启"
            showRestartPhoneDialog()
        }
        tv_restart.onClick {
            mStatus = "重启"
            showRestartPhoneDialog()
        }
        iv_restart_land.onClick {
            mStatus = "重启"
            showRestartPhoneDialog()
        }
        tv_restart_land.onClick {
            mStatus = "重启"
            showRestartPhoneDialog()
        }
        iv_upload.onClick {
            CloudSpaceActivity.launch(this)
        }
        tv_upload.onClick {
            CloudSpaceActivity.launch(this)
        }
        iv_upload_land.onClick {
            CloudSpaceActivity.launch(this)
        }
        tv_upload_land.onClick {
            CloudSpaceActivity.launch(this)
        }
        // Passes whether the stored voice flag is 0; soundOff turns that into a toggle.
        ll_silence.onClick {
            soundOff(mDeviceBean?.voice == 0)
        }
        ll_silence_land.onClick {
            soundOff(mDeviceBean?.voice == 0)
        }
        // The add and minus buttons send 115 and 114 through setFrameRate, the same values the
        // hardware volume keys send in onKeyDown.
        ll_add_voice.onClick {
            mDeviceControl?.setFrameRate(115)
        }
        ll_add_voice_land.onClick {
            mDeviceControl?.setFrameRate(115)
        }
        ll_minus_voice.onClick {
            mDeviceControl?.setFrameRate(114)
        }
        ll_minus_voice_land.onClick {
            mDeviceControl?.setFrameRate(114)
        }
        tv_in_focus.onClick {
            qualityDialog()
        }
        tv_in_focus_land.onClick {
            qualityDialog()
        }
        // ic_switch opens the picker of other devices, while tv_switch switches this device to
        // server mode 0 and leaves for PhoneRunningActivity.
        ic_switch.onClick {
            showSwitchDeviceDialog()
        }
        ic_switch_land.onClick {
            showSwitchDeviceDialog()
        }
        tv_switch.onClick {
            switchNormal()
        }
        tv_switch_land.onClick {
            switchNormal()
        }
        // Top and down controls move to the neighbours computed by prepareData.
        tv_top_device.onClick {
            joinPreviousDevice()
        }
        tv_top_land.onClick {
            joinPreviousDevice()
        }
        iv_top_device.onClick {
            joinPreviousDevice()
        }
        iv_top_land.onClick {
            joinPreviousDevice()
        }
        tv_down_device.onClick {
            joinNextDevice()
        }
        tv_down_land.onClick {
            joinNextDevice()
        }
        iv_down_device.onClick {
            joinNextDevice()
        }
        iv_down_land.onClick {
            joinNextDevice()
        }
        mEditNameDialog.setOnBtnClickListener(object : EditNameDialog.OnBtnClickListener {
            override fun onLeftClick() {

            }

            // The entered name goes out with the device's server_sn; callBackEditName only reports
            // failures.
            override fun onRightClick(str: String) {
                mDeviceBean?.server_sn?.let { sn ->
                    mPresenter?.editDeviceName(str, sn)
                }
            }
        })
        mRestartDialog.setOnRightClickListener(object : RestartDialog.OnRightClickListener {
            override fun onLeftClick() {
                // Dialogs are dismissed only while the activity is alive; the same guard recurs in
                // the listeners below.
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRestartDialog.dismiss()
                }
            }

            // Runs the action named by mStatus; an unknown value runs nothing but still sets the
            // finish flag and closes the dialog.
            override fun onRightClick() {
                MyApp.inst.isFinish = true
                when (mStatus) {
                    "重启" -> restartPhone()
                    "强化真机" -> deleteCamera()
                    "恢复出厂" -> reFactoryPhone()
                }
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRestartDialog.dismiss()
                }
            }
        })
        mRealNameAuthDialog.setOnBtnClickListener(object : RealNameAuthDialog.OnBtnClickListener {
            override fun onLeftClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRealNameAuthDialog.dismiss()
                }
            }

            override fun onRightClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRealNameAuthDialog.dismiss()
                }
                // Opens the real-name page; a later WebBackEvent makes onEventMainThread ask for
                // the authentication state again.
                WebViewActivity.launch(this@ProfessionBdActivity, Constant.domainName + "/authentication?hideHeader=true", "实名认证")
            }
        })
        mAccreditDialog.setOnBtnClickListener(object : AccreditDialog.onBtnClickListener {
            // First step of sharing: phone, count and type go to serverShare, and callBackTrade
            // then opens the code dialog.
            override fun setPhone(phone: String, type: String, num: String) {
                val inPut = mDeviceBean?.server_sn.toString()
                mPresenter?.serverShare(inPut, phone, num, type)
            }
        })
        mAccreditCodeDialog.setEnsureClickListener(object : AccreditCodeDialog.OnBtnClickListener {
            override fun onClose() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mAccreditCodeDialog.dismiss()
                }
                // Closing the code dialog also stops the countdown so no tick runs on behind it.
                closeHandler()
            }

            override fun onEnsureClick() {
                // Sends the trade number from callBackTrade with the entered code; the outcome
                // arrives as callBackAccreditSuccess or callBackError.
                mPresenter?.enSureAccredit(mTradeNo, mAccreditCodeDialog.code)
            }

            override fun onGetCodeClick() {
                mPresenter?.sendCode()
            }
        })
        mErrorDialog.setEnsureClickListener(object : PaySuccessDialog.OnEnsureClickListener {
            override fun onEnsureClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mErrorDialog.dismiss()
                }
                // After a successful share, acknowledging the message opens MainActivity; after an
                // error it only closes.
                if (isAccredit) {
                    MainActivity.launch(this@ProfessionBdActivity)
                }
            }
        })
        mQualityDialog.setOnItemClickListener(object : PictureQualityDialog.OnItemClickListener {
            override fun onQuality(quality: Int) {
                // Choices 1 and 2 are swapped before setVolume (1 sends 2, 2 sends 1), 3 and 4
                // pass through; any other value sends nothing but is still stored.
                when (quality) {
                    1 -> mDeviceControl?.setVolume(2)
                    2 -> mDeviceControl?.setVolume(1)
                    3 -> mDeviceControl?.setVolume(3)
                    4 -> mDeviceControl?.setVolume(4)
                }
                PreferenceUtils.putPreference(mDeviceBean?.server_sn, quality)
                getClarity(quality)
            }
        })
        // Landscape navigation sends the same game-pad keys as the portrait buttons handled in
        // onClick.
        ic_back_land.onClick {
            mDeviceControl!!.sendGamePadKey(GamePadKey.GAMEPAD_BACK)
        }

        ic_home_land.onClick {
            mDeviceControl!!.sendGamePadKey(GamePadKey.GAMEPAD_HOME)
        }

        ic_menu_land.onClick {
            mDeviceControl!!.sendGamePadKey(GamePadKey.GAMEPAD_MENU)
        }
        mPermissionDialog.setOnRightClickListener(object : EnsureDialog.OnRightClickListener {
            override fun onLeftClick() {
                mPermissionDialog.dismiss()
            }

            // Confirming forwards 212 with state 1, the pair startCloudPhone holds back to show
            // this dialog first.
            override fun onRightClick() {
                mPermissionDialog.dismiss()
                mHardwareManager!!.sendHardwareEvent(212, 1)
            }

        })
        tv_name.text = mDeviceBean?.server_title.toString()
        tv_name_land.text = mDeviceBean?.server_title.toString()
    }

    /**
     * Maps stored quality 1 to 4 to label texts for both layouts; any other value leaves the
     * labels as they are.
     */
    private fun getClarity(clarity: Int) {
        when (clarity) {
            1 -> {
                tv_in_focus.text = "高清"
                tv_in_focus_land.text = "普通"
            }

            2 -> {
                tv_in_focus.text = "标清"
                tv_in_focus_land.text = "普通"
            }

            3 -> {
                tv_in_focus.text = "普通"
                tv_in_focus_land.text = "普通"
            }

            4 -> {
                tv_in_focus.text = "流畅"
                tv_in_focus_land.text = "流畅"
            }
        }
    }

    /**
     * Makes deviceBean current, stores it in AppDataManager, then picks a route: res_factory 2
     * asks the presenter for connection data, 3 hands off to GamePlayActivity for server_mode 0 or
     * ProfessionLdActivity otherwise, server_mode 1 reconnects here through releaseData, anything
     * else goes to PhoneRunningActivity. Example: res_factory 1 with server_mode 1 stays in this
     * activity.
     */
    private fun joinDevice(deviceBean: DeviceStateInfo) {
        if (!isJoin) {
            return
        }
        // Cleared before any work, so a second tap during this switch returns early until a token
        // reply re-enables it.
        isJoin = false
        mDeviceBean = deviceBean
        AppDataManager.getInstance().setDeviceBean(mDeviceBean)
        if (mDeviceBean!!.res_factory == 2) {
            val mode = deviceBean.server_mode
            mPresenter?.getRcConnectData(deviceBean.serid.toString(), mode)
        } else if (mDeviceBean?.res_factory == 3) {
            finish()
            if (deviceBean.server_mode == 0) {
                GamePlayActivity.launch(this, mGroupId)
            } else {
                ProfessionLdActivity.launch(this, mGroupId)
            }
            // 0, 0 removes the transition animation between the two activities.
            overridePendingTransition(0, 0)
        } else if (deviceBean.server_mode == 1) {
            releaseData()
        } else {
            finish()
            PhoneRunningActivity.launch(this, mGroupId)
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Shows a hint when there is no next device; otherwise defers to joinDevice, which checks
     * isJoin again.
     */
    private fun joinNextDevice() {
        if (mNextDevice == null) {
            ToastUtils.show(getString(R.string.next_device))
            return
        }
        if (!isJoin) {
            return
        }
        joinDevice(mNextDevice!!)
    }

    private fun joinPreviousDevice() {
        if (mPreviousDevice == null) {
            ToastUtils.show(getString(R.string.previous_device))
            return
        }
        if (!isJoin) {
            return
        }
        joinDevice(mPreviousDevice!!)
    }

    /**
     * Reached through MSG_PLAY_SUCCESS once onAPICallback reports 1001 or 1002.
     */
    private fun playSuccess() {
        mLoadingLL!!.visibility = View.GONE
        mVideoContainer!!.visibility = View.VISIBLE
    }

    /**
     * Changes list in place: drops devices in the stored more-list, the stored main device and any
     * with repair_status 2, 3 or 4, then takes the entries beside the current device. Example: [A,
     * B, C] with B current gives previous A and next C; with A current, previous stays null and
     * next is B; if the current device was dropped, both stay null.
     */
    private fun prepareData(list: MutableList<DeviceStateInfo>) {
        // Cleared first so neighbours from an earlier list never survive.
        mPreviousDevice = null
        mNextDevice = null
        var moreList = SPUtilsUser.getMoreListDevice()
        if (moreList.size > 0) {
            for (s in moreList) {
                list.removeIf { d -> d.server_sn == s }
            }
        }
        var mainDevice = SPUtilsUser.getMainDevice()
        if (!TextUtils.isEmpty(mainDevice)) {
            list.removeIf { d -> d.server_sn == mainDevice }
        }
        val statusList = listOf(2, 3, 4)
        list.removeIf { it.repair_status in statusList }
        val tempList = ArrayList<DeviceStateInfo>()
        tempList.addAll(list)
        for (i in tempList.indices) {
            if (tempList[i].server_sn == mDeviceBean?.server_sn) {
                if (i >= 1) {
                    mPreviousDevice = tempList[i - 1]
                }
                if (i < tempList.size - 1) {
                    mNextDevice = tempList[i + 1]
                }
            }
        }
    }


    private fun qualityDialog() {
        if (mDeviceBean != null) {
            mQualityDialog.setData(mDeviceBean!!)
        }
        mQualityDialog.show()
        mQualityDialog.updateStatus()
    }

    /**
     * Also removes the local preference keyed by order_sn and serid joined with an underscore,
     * e.g. order_sn "A1" and serid 7 give "A1_7"; with no device the key is "null_null".
     */
    private fun reFactoryPhone() {
        mDeviceBean?.server_sn?.let { it ->
            mPresenter?.resetDevice(it)
        }
        val s = "${mDeviceBean?.order_sn}_${mDeviceBean?.serid}"
        PreferenceUtils.removePreference(this@ProfessionBdActivity, s)
        ToastUtils.show(getString(R.string.phone_reset_tip))
    }

    /**
     * Reconnects to a server_mode 1 device without leaving: shows the loading overlay, disconnects
     * the old stream and replaces the HardwareManager with a fresh one that startCloudPhone binds
     * to the new connection.
     */
    private fun releaseData() {
        mLoadingText!!.text = getResources().getString(R.string.cloud_phone_connect, mDeviceBean?.server_title)
        mLoadingLL?.visibility = View.VISIBLE
        // Set before disconnect so any onAPICallback that the disconnect raises already sees it.
        isInterior = true
        mDeviceControl?.disconnect()
        dismissSwitchDialog()
        mHardwareManager?.release()
        mHardwareManager = HardwareManager(this)
    }

    /**
     * Does nothing when the device already has a trade_no and only warns when sub_status is 1;
     * otherwise requests the goods for the device's product.
     */
    private fun renew() {
        if (!TextUtils.isEmpty(mDeviceBean?.trade_no)) {
            return
        }
        if (mDeviceBean?.sub_status == 1) {
            ToastUtils.show(getString(R.string.terminal_replace_alerting))
            return
        }
        mDeviceBean?.product_id?.let { mPresenter?.getGoodsList(it) }
    }

    /**
     * Clears the selected flag on every device in every group and returns the same list, so the
     * picker opens with nothing chosen.
     */
    private fun resetSelected(list: MutableList<GroupDeviceBean>): MutableList<GroupDeviceBean> {
        for (groupBean in list) {
            for (deviceBean in groupBean.list) {
                deviceBean.selected = false
            }
        }
        return list
    }

    private fun restartPhone() {
        mDeviceBean?.server_sn?.let { it ->
            mPresenter?.restartDevice(it)
        }
        ToastUtils.show(getString(R.string.restarting_phone_tip))
    }

    /**
     * Sends true as 1 and false as 0 to serverRoot for this device.
     */
    private fun root(status: Boolean) {
        mDeviceBean?.server_sn?.let { it ->
            mPresenter?.serverRoot(it, if (status) 1 else 0)
        }
    }

    /**
     * Shows the portrait set when mScreenOrientation is 0 and the landscape set when it is 1; any
     * other value hides both.
     */
    private fun setBottomBtn() {
        nav_bar.visibility = if (mScreenOrientation == 0) View.VISIBLE else View.GONE
        ll_portrait_right.visibility = if (mScreenOrientation == 0) View.VISIBLE else View.GONE
        ll_top.visibility = if (mScreenOrientation == 0) View.VISIBLE else View.GONE
        nav_bar_land.visibility = if (mScreenOrientation == 1) View.VISIBLE else View.GONE
        ll_top_land.visibility = if (mScreenOrientation == 1) View.VISIBLE else View.GONE
        ll_left.visibility = if (mScreenOrientation == 1) View.VISIBLE else View.GONE
    }

    private fun setNoOpsTimeout() {
        mDeviceControl!!.sendMouse(300, 180)
    }

    /**
     * Applies the stored mute and cursor settings 2000 ms after initView, where voice 0 mutes and
     * keyboard 2 shows the cursor; if mDeviceControl is still null then, both calls do nothing.
     */
    private fun setSetting() {
        Handler().postDelayed({
            mDeviceControl?.setMuted(mDeviceBean?.voice == 0)
            mDeviceControl?.setCursorVisible(mDeviceBean?.keyboard == 2)
        }, 2000)
    }

    private fun showAccreditDialog() {
        val str = "授权云机" + mDeviceBean?.server_title
        mAccreditDialog.showDialog(supportFragmentManager, str, "accredit")
    }

    private fun showMsgDialog(title: String, hint: String) {
        mErrorDialog.showDialog(title, hint, getString(R.string.ensure))
    }

    private fun showRestartPhoneDialog() {
        mRestartDialog.showDialog(getString(R.string.ensure_restart_phone), getString(R.string.restart_phone_content), getString(R.string.cancel), getString(R.string.ensure))
    }

    /**
     * Builds the picker list: a group with id 99 holding the shared devices comes first, then the
     * user's groups; each group is copied without the current device and devices in repair_status
     * 2, 3 or 4, and all selections are cleared. The shared group's num is the list size before
     * filtering.
     */
    private fun showSwitchDeviceDialog() {
        val accreditBeans = AppDataManager.getInstance().getAccreditList()
        val accredit = GroupDeviceBean()
        accredit.list = accreditBeans
        accredit.group_id = 99
        accredit.num = accreditBeans.size
        accredit.group_title = "被授权设备"
        val deviceBeans = AppDataManager.getInstance().getGroupList()
        val allGroupBeans = mutableListOf<GroupDeviceBean>()
        allGroupBeans.add(accredit)
        allGroupBeans.addAll(deviceBeans)
        val filteredGroupBeans = allGroupBeans.map { groupBean ->
            val filteredList = groupBean.list.filter { it.server_sn != mDeviceBean?.server_sn }
            groupBean.copy(list = filteredList.toMutableList())
        }
        val finalFilteredGroupBeans = filteredGroupBeans.map { groupBean ->
            val filteredList = groupBean.list.filterNot { it.repair_status in listOf(2, 3, 4) }
            groupBean.copy(list = filteredList.toMutableList())
        }
        val privateScaleGroups = resetSelected(finalFilteredGroupBeans.toMutableList())
        val initDcScaleGroups = ArrayList<GroupDeviceBean>()
        initDcScaleGroups.addAll(privateScaleGroups)
        mSwitchDeviceDialog.setListData(initDcScaleGroups)
        mSwitchDeviceDialog.setView(this)
        mSwitchDeviceDialog.setOrientation(mScreenOrientation)
        mSwitchDeviceDialog.show(supportFragmentManager, "switch")
    }

    /**
     * p0 is true when the stored voice is 0. Trace: voice 0 unmutes, sends "1" and stores 1; voice
     * 1 mutes, sends "0" and stores 0, so each tap toggles, in line with setSetting where voice 0
     * means muted.
     */
    private fun soundOff(p0: Boolean) {
        mDeviceControl?.setMuted(!p0)
        ToastUtils.show(getString(if (p0) R.string.sound_off_tip else R.string.sound_on_tip))
        mDeviceBean?.server_sn?.let { it ->
            mPresenter?.serverVoice(it, if (p0) "1" else "0")
        }
        mDeviceBean?.voice = if (p0) 1 else 0
        AppDataManager.getInstance().setDeviceBean(mDeviceBean)
    }

    /**
     * Continues only when remoteDevice is non-null and isConnected() is true. Otherwise the
     * screen closes.
     */
    private fun startCloudPhone() {
        mDeviceControl = SdkManager.getInstance(this).remoteDevice
        if (mDeviceControl == null || !mDeviceControl!!.isConnected()) {
            Toast.makeText(this, "未申请云手机，请重新申请", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // The remote side reports key and state pairs here; every pair goes to the HardwareManager
        // except 212 with state 1, which first asks the user through mPermissionDialog.
        mDeviceControl!!.setSizeListener { key, state ->
            LogUtils.log(TAG, "onSensorSamper = $key  state = $state")
            if (key == 212 && state == 1) {
                // the location request is confirmed through the permission dialog on the main thread
                CoroutineScope(Dispatchers.Main).launch {
                    mPermissionDialog.showDialog("为了您能正常使用可以访问您的位置，我们以此正常工作，请在设置中开启【APP使用位置信息】权限", "", "知道了", "")
                }
            } else {
                mHardwareManager!!.sendHardwareEvent(key, state)
            }
        }

        // Binds the current HardwareManager, including the one releaseData creates, to this
        // connection.
        mHardwareManager!!.setDeviceControl(mDeviceControl)
        // IPAD_STATUS is one global preference, not per device; when true the remote device is
        // locked.
        val status = PreferenceUtils.getPreference("IPAD_STATUS", false)
        if (status) {
            mDeviceControl!!.setLocked(true)
        }
        setNoOpsTimeout()
        // Puts the video in vl_container and registers this activity as ApiCallback, so stream
        // status arrives in onAPICallback.
        mDeviceControl!!.requestActivityResult(this, R.id.vl_container, this)
        setBottomBtn()
    }

    /**
     * Requests server mode "0" and leaves for PhoneRunningActivity at once, without waiting for
     * the presenter's answer.
     */
    private fun switchNormal() {
        val deviceId: String? = mDeviceBean?.server_sn.toString()
        mPresenter?.switchServerMode(deviceId, "0")
        finish()
        PhoneRunningActivity.launch(this, mGroupId)
        overridePendingTransition(0, 0)
    }

    /**
     * Reloads the server list and shows the success message; isAccredit makes that message's
     * button open MainActivity.
     */
    override fun callBackAccreditSuccess() {
        isAccredit = true
        mPresenter?.getServerList2()
        showMsgDialog(getString(R.string.accredit_success_title), getString(R.string.accredit_success_content, "1"))
    }

    override fun callBackAuthCheck(data: AuthBean) {
        if (data.status == 1) {
            mRealNameAuthDialog.showDialog(data)
        }
    }

    override fun callBackAuthInfo() {
        checkAuth()
    }

    /**
     * Starts the countdown at 60 by sending the first tick straight away.
     */
    override fun callBackCodeSuccess() {
        curTime = 60
        mHandlerS?.sendEmptyMessage(INTERVAL)
        ToastUtils.show(getString(R.string.send_code_success))
    }

    override fun callBackEditName(code: Int, msg: String, data: String) {
        if (code != 200) {
            ToastUtils.show(msg)
        }
    }

    override fun callBackError(msg: String) {
        isAccredit = false
        val str = getString(R.string.retry)
        showMsgDialog(str, msg)
    }

    /**
     * Second step of sharing: keeps the trade number for onEnsureClick and opens the code dialog.
     */
    override fun callBackTrade(tradeNo: String) {
        mTradeNo = tradeNo
        mAccreditCodeDialog.show(supportFragmentManager, "accreditCode")
    }

    /**
     * Within the product group whose name matches the current device, the entry with the same
     * server_sn replaces mDeviceBean; every entry of every group gets its group's product_id and
     * name, and a null trade_no becomes empty, which renew treats as none.
     */
    override fun callbackGoodsList(resultBeanList: MutableList<RenewalDeviceInfo>) {
        val deviceList = ArrayList<DeviceStateInfo>()
        for (device in resultBeanList) {
            if (device.product_name_txt == mDeviceBean?.product_name_txt) {
                for (deviceInfo in device.list) {
                    if (deviceInfo.server_sn == mDeviceBean?.server_sn) {
                        deviceInfo.product_id = device.product_id
                        deviceInfo.product_name_txt = device.product_name_txt
                        mDeviceBean = deviceInfo
                    }
                }
            }
            for (device2 in device.list) {
                device2.product_id = device.product_id
                device2.product_name_txt = device.product_name_txt
                if (device2.trade_no == null) {
                    device2.trade_no = ""
                }
            }
            deviceList.addAll(device.list)
        }
    }

    /**
     * isOldUser is 2 when sub_status is 2 and 1 otherwise; the purchase screen also gets the serid
     * as text, 1, and the product id and name.
     */
    override fun callbackList() {
        val id = mDeviceBean?.serid.toString()
        var isOldUser = 1
        if (mDeviceBean?.sub_status == 2) {
            isOldUser = 2
        }
        BuyActivity.launch(mContext, id, 1, mDeviceBean?.product_id!!, mDeviceBean?.product_name_txt.toString(), isOldUser)
    }

    override fun callBackProductList(resultBean: MutableList<ProductBean>?) {

    }

    override fun callBackRcDevice(bean: RcConnectBean, serverMode: Int) {

    }

    /**
     * Resets the countdown to 60 and drops the pending tick.
     */
    fun closeHandler() {
        curTime = 60
        if (mHandlerS != null) {
            mHandlerS!!.removeMessages(INTERVAL)
            // mHandlerS is kept, so a later callBackCodeSuccess starts the countdown again.
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        "dispatchKeyEvent -->${event.keyCode}"
        return super.dispatchKeyEvent(event)
    }

    /**
     * Re-enables isJoin first; a token starts applyDevice, while null only shows a failure toast.
     * Either way the neighbour list reloads, from the share list for shared devices and from group
     * mGroupId otherwise, so the top and down buttons follow the new device.
     */
    override fun fetchFlowToken(bean: PlugFlowBean?) {
        isJoin = true
        if (bean != null) {
            // SdkManager.connect is given the whole bean serialised as JSON.
            this.mPlugFlowToken = JsonUtils.toJson(bean)
            localLog(false)
            applyDevice()
        } else {
            ToastUtils.show("云机推流失败")
        }
        if (mDeviceBean != null && mDeviceBean!!.isShare) {
            mPresenter?.getAccreditList()
        } else {
            mPresenter?.getUserServerGroup(mGroupId)
        }
    }

    override fun fetchFlowTokenError() {
        isJoin = true
        ToastUtils.show("云机推流失败")
    }

    /**
     * Marks every entry as shared, refreshes mDeviceBean from the one with its server_sn, stores
     * the list in AppDataManager, where the switch dialog reads it, then computes neighbours.
     */
    override fun getAccreditList(list: MutableList<DeviceStateInfo>?) {
        if (list != null && list.size > 0) {
            for (deviceInfo in list) {
                deviceInfo.isShare = true
                if (deviceInfo.server_sn == mDeviceBean?.server_sn) {
                    mDeviceBean = deviceInfo
                }
            }
            AppDataManager.getInstance().setAccreditList(list)
        }
        prepareData(list!!)
    }

    /**
     * Acts only on MSG_REFRESH_LIST, MSG_PLAY_SUCCESS and MSG_UPDATE_GPS; other codes are ignored.
     */
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_REFRESH_LIST -> {
                startCloudPhone()
                return
            }
            MSG_PLAY_SUCCESS -> playSuccess()
            MSG_UPDATE_GPS -> mHardwareManager?.sendHardwareEvent(211, 1)
        }
    }

    override fun initImmersionBar() {
    }

    /**
     * 1001 and 1002 are treated as success: the activity starts receiving control events and sends
     * 6, which is MSG_PLAY_SUCCESS, to hide the loading overlay. Any other code fetches a new
     * token once when releaseData set isInterior, and otherwise detaches the listener and closes
     * the screen.
     */
    override fun onAPICallback(apiResult: String?, code: Int) {
        if (code == 1001 || code == 1002) {
            mDeviceControl!!.setControlListener(this)
            mHandler!!.sendEmptyMessage(6)
            return
        }
        if (isInterior) {
            isInterior = false
            mDeviceBean?.server_sn?.let { mPresenter?.fetchFlowToken(it) }
            return
        }
        mDeviceControl!!.setControlListener(null)
        exitPlay()
    }

    override fun onBackPressed() {
        // Two presses within 3000 ms exit. Example: a press at 10000 ms stores that time and shows
        // the hint; one at 12000 ms is 2000 ms later, so the screen closes; one at 14000 ms would
        // only show the hint again.
        if (System.currentTimeMillis() - mBackClickTime > 3000) {
            mBackClickTime = System.currentTimeMillis()
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
            return
        }
        MyApp.inst.isFinish = true
        exitPlay()
    }

    override fun onClick(v: View) {
        // Compares by identity against the three portrait buttons; any other view is ignored.
        if (v === mBackBtn) {
            mDeviceControl!!.sendGamePadKey(GamePadKey.GAMEPAD_BACK)
        } else if (v === mHomeBtn) {
            mDeviceControl!!.sendGamePadKey(GamePadKey.GAMEPAD_HOME)
        } else if (v === mMenuBtn) {
            mDeviceControl!!.sendGamePadKey(GamePadKey.GAMEPAD_MENU)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Other orientations keep the previous mScreenOrientation; setBottomBtn then reapplies
        // visibility for the stored value.
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                mScreenOrientation = 1
                nav_bar.visibility = View.GONE
            }
            Configuration.ORIENTATION_PORTRAIT -> {
                mScreenOrientation = 0
                nav_bar_land.visibility = View.GONE
            }
        }
        setBottomBtn()
    }


    /**
     * Remote clipboard text arrives as JSON; its content goes to the local clipboard, and if
     * parsing yields null the raw string is copied.
     */
    override fun onCopyFromRemote(json: String?) {
        if (json != null && !TextUtils.isEmpty(json)) {
            val bean = JsonUtils.fromJson(json, DeviceCopyBean::class.java)
            if (bean != null) {
                Tool.copyToClipboard(bean.content)
            } else {
                Tool.copyToClipboard(json)
            }
        }
    }

    override fun onCopyToRemoteRes(res: Int) {
        res.toString()
    }

    fun onControlVideo(p0: Int, p1: Int) {

    }

    override fun onDecodeVideoType(type: Int) {

    }

    /**
     * Undoes what initView and the connection set up: the stream, the HardwareManager, the
     * EventBus registration and pending toasts.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mDeviceControl != null) {
            mDeviceControl!!.disconnect()
        }
        if (mHardwareManager != null) {
            mHardwareManager!!.release()
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this)
        ToastUtils.cancel()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: WebBackEvent) {
        mPresenter?.getAuthenticate()
    }

    /**
     * Once connected, each press is forwarded as setResolution(2, keyCode) and each release in
     * onKeyUp as (1, keyCode); exceptions are caught so local handling still runs. Volume keys
     * also send 115 or 114 like the on-screen buttons.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (isDeviceControlInitialized ) {
            try {
                mDeviceControl?.setResolution(2, keyCode)
            } catch (e: Exception) {
                "Error in onKeyDown: ${e.message}"
            }
        }
        if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            mDeviceControl?.setFrameRate(115)
        }
        if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
            mDeviceControl?.setFrameRate(114)
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (isDeviceControlInitialized ) {
            try {
                mDeviceControl?.setResolution(1, keyCode)
            } catch (e: Exception) {
                "Error in onKeyUp: ${e.message}"
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Sets the same finish flag as the back-press exit, closes the screen and returns true.
     */
    override fun onNoOpsTimeout(p0: Int, p1: Long): Boolean {
        MyApp.inst.isFinish = true
        exitPlay()
        Toast.makeText(this, "长时间无操作退出云机界面", Toast.LENGTH_LONG).show()
        return true
    }

    fun onPingUpdate(delay: Int) {
        // Portrait shows label and delay on one line, landscape puts the value on a second line.
        tv_delay!!.text = "延迟：" + delay + "ms"
        tv_delay_land!!.text = "延迟:\n" + delay + "ms"
    }

    override fun onPingUpdate(delay: Int, p1: Int) {
        tv_delay!!.text = "延迟：" + delay + "ms"
        tv_delay_land!!.text = "延迟:\n" + delay + "ms"
    }

    override fun onOutputBright(p0: Float) {
    }

    override fun onPlayInfo(playInfo: String?) {
    }

    override fun onRequestPermission(p0: String?) {
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    fun onScreenCapture(p0: ByteArray?) {

    }

    override fun onScreenChange(orientation: Int) {
        "onScreenChange() orientation = $orientation"
    }

    /**
     * Called from the switch dialog; without a prior selectDevice only a hint is shown.
     */
    override fun onSwitchDevice() {
        if (mSelectData == null) {
            ToastUtils.show("请选择要切换的云机")
            return
        }
        joinDevice(mSelectData!!)
    }

    override fun onTelphoneCall(p0: String?) {

    }

    fun onTouchEventData(p0: Int, p1: Int, p2: IntArray?, p3: IntArray?, p4: FloatArray?, p5: Int, p6: Int) {

    }

    override fun onVideoSizeChanged(p0: Int, p1: Int) {

    }

    private fun localLog(p0: Boolean) {
    }

    /**
     * Every time the window regains focus, the local clipboard is pushed to the device 1500 ms
     * later, so text copied elsewhere is there remotely after returning.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            Handler().postDelayed({ copyToDevice() }, 1500)
        }
    }

    override fun selectDevice(data: DeviceStateInfo) {
        mSelectData = data
    }

    /**
     * Flattens all groups into one list, refreshes mDeviceBean from the entry with its server_sn
     * and computes neighbours; a null or empty group list leaves both neighbours null.
     */
    override fun userServerGroup(groupList: MutableList<GroupDeviceBean>?) {
        val allDeviceList = ArrayList<DeviceStateInfo>()
        if (groupList != null && groupList.size > 0) {
            for (groupBean in groupList) {
                allDeviceList.addAll(groupBean.list)
            }
            for (deviceInfo in allDeviceList) {
                if (deviceInfo.server_sn == mDeviceBean?.server_sn) {
                    mDeviceBean = deviceInfo
                }
            }
        }
        prepareData(allDeviceList)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_phone_running
    }

}
