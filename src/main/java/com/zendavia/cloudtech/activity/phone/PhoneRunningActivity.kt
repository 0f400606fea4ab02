/*
 * Runs one cloud phone session on screen: it loads the chosen device, asks the presenter for a
 * flow token, connects through SdkManager, then shows the remote video and forwards keys,
 * clipboard text and hardware events to the RemoteDevice. Connection results come back through a
 * MessageHandler. MSG_REFRESH_LIST attaches the video, and a later onAPICallback success sends
 * MSG_PLAY_SUCCESS, which reveals the stream and the floating menu. The floating menu drives
 * device actions such as restart, reset, root, renewal and switching to the previous or next
 * device, each sent to PhoneRunningPresenter, whose answers return through the IPhoneRunningView
 * callbacks. mDeviceBean is the shared current-device state that most actions read and update.
 */
package com.zendavia.cloudtech.activity.phone

import android.annotation.SuppressLint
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
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.zendavia.cloudtech.activity.newserver.NewServerActivity
import com.zendavia.cloudtech.activity.replacephone.ReplacePhoneActivity
import com.zendavia.cloudtech.activity.upgradepackage.UpgradePackageActivity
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
import com.zendavia.cloudtech.utils.ViewExtension
import com.zendavia.cloudtech.widget.dialog.AccreditCodeDialog
import com.zendavia.cloudtech.widget.dialog.AccreditDialog
import com.zendavia.cloudtech.widget.dialog.EditNameDialog
import com.zendavia.cloudtech.widget.dialog.EnsureDialog
import com.zendavia.cloudtech.widget.dialog.PaySuccessDialog
import com.zendavia.cloudtech.widget.dialog.PictureQualityDialog
import com.zendavia.cloudtech.widget.dialog.RealNameAuthDialog
import com.zendavia.cloudtech.widget.dialog.RestartDialog
import com.zendavia.cloudtech.widget.dialog.RootDialog
import com.zendavia.cloudtech.widget.view.ProFloatMenuView
import com.yd.elvetia.gameboxlib.GamePadKey
import util.JsonUtils
import toast.ToastUtils
import devicekit.HardwareManager
import com.zendavia.cloudtech.utils.LogUtils
import handler.MessageHandler
import org.greenrobot.eventbus.EventBus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import network.NetworkUtils
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import permission.PermissionUtils
import third.activity.GamePlayActivity
import third.activity.ProfessionLdActivity
import java.lang.ref.WeakReference
import java.nio.charset.Charset

class PhoneRunningActivity : BaseActivity<PhoneRunningPresenter>(), ApiCallback<String>,
    RemoteDevice.ControlListener, View.OnClickListener, MessageHandler.MessageCallback, IPhoneRunningView {

    /**
     * Each dialog is built on first access with this activity, then reused for the life of the
     * activity, so listeners set once in functionCallbackClick stay attached.
     */
    private val mAccreditCodeDialog: AccreditCodeDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AccreditCodeDialog(WeakReference(this).get()!!)
    }
    private val mAccreditDialog: AccreditDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        AccreditDialog(WeakReference(this).get()!!)
    }
    /**
     * Trade number received in callBackTrade; enSureAccredit sends it with the code typed into
     * mAccreditCodeDialog.
     */
    private var mTradeNo: String = ""
    private var mBackBtn: ImageView? = null
    private var mMenuBtn: ImageView? = null
    private var mHomeBtn: ImageView? = null

    private var mMenuView: ProFloatMenuView? = null
    private var mCloudPhoneManager: SdkManager? = null
    private var mLoadingLL: FrameLayout? = null
    private var mLoadingText: TextView? = null
    /**
     * Set only after connect reports success, so key forwarding in onKeyUp and onKeyDown is
     * skipped until mDeviceControl exists.
     */
    private var isDeviceControlInitialized = false

    private val mRootDialog: RootDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RootDialog(WeakReference(this).get()!!)
    }
    /**
     * Shared by the restart, factory reset and enhance prompts; mStatus, set from the menu item,
     * picks which action its confirm button runs.
     */
    private val mRestartDialog: RestartDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RestartDialog(WeakReference(this).get()!!)
    }
    /**
     * Shows both success and error messages; isAccredit decides whether confirming it opens
     * MainActivity.
     */
    private val mErrorDialog: PaySuccessDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PaySuccessDialog(WeakReference(this).get()!!)
    }
    private val mRealNameAuthDialog: RealNameAuthDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RealNameAuthDialog(WeakReference(this).get()!!)
    }
    private val mQualityDialog: PictureQualityDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PictureQualityDialog(WeakReference(this).get()!!)
    }
    private val mEditNameDialog: EditNameDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        EditNameDialog(WeakReference(this).get()!!)
    }
    private var mVideoContainer: FrameLayout? = null
    /**
     * Current device: it is read by almost every action and replaced when a list refresh or a
     * switch finds a newer entry with the same server_sn.
     */
    private var mDeviceBean: DeviceStateInfo? = null
    /**
     * Neighbours of the current device in the filtered list built by prepareData; null when there
     * is no such neighbour or before any list has loaded.
     */
    private var mPreviousDevice: DeviceStateInfo? = null
    private var mNextDevice: DeviceStateInfo? = null
    private var mGroup: String = ""
    /**
     * Holds the JSON of the PlugFlowBean given to SdkManager.connect; it is replaced in
     * fetchFlowToken before applyDevice reads it.
     */
    private var mPlugFlowToken: String = ""
    private var mStatus: String = ""
    private var mGroupId = 0
    /**
     * True after authorisation succeeds and false after any presenter error, so it reflects the
     * last result only.
     */
    private var isAccredit = false
    /**
     * Gate against repeated switches: joinDevice clears it, and fetchFlowToken or
     * fetchFlowTokenError sets it again.
     */
    private var isJoin = true
    /**
     * Time of the last back press, in milliseconds, used by onBackPressed; 0 makes the first press
     * always count as the first of a pair.
     */
    private var mBackClickTime: Long = 0

    private var mHandler: MessageHandler? = null

    /**
     * True while an in-place switch is in progress; it makes onAPICallback fetch a new token
     * instead of closing the screen.
     */
    private var isInterior = false
    private var mDeviceControl: RemoteDevice? = null
    private var mHardwareManager: HardwareManager? = null
    val mPermissionDialog: EnsureDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        EnsureDialog(WeakReference(this).get()!!)
    }

    /**
     * IO scope cancelled in onDestroy.
     */
    private val mScope = CoroutineScope(Dispatchers.IO)
    override fun getLayoutId(): Int = R.layout.activity_phone_running

    override fun initImmersionBar() {
    }

    /**
     * Order matters: the views and MessageHandler must exist before fetchFlowToken starts the
     * connect chain, and the menu listeners are set before any callback can show a dialog.
     */
    @SuppressLint("WrongViewCast")
    override fun initView() {
        initImmersionBar()
        EventBus.getDefault().register(this)
        // The group id is only passed on to activities launched for switching and to
        // getUserServerGroup.
        mGroupId = intent.getIntExtra(KEY_ID, 0)
        mDeviceBean = AppDataManager.getInstance().device
        // The launch helper does not add this extra, so the value can be the text "null";
        // fetchFlowToken overwrites it before applyDevice connects.
        mPlugFlowToken = (intent.getStringExtra(KEY_FLOW_TOKEN) as String?).toString()
        mGroup = mDeviceBean?.group.toString()
        // The result is set to RESULT_OK at start, so the caller gets it however the screen is
        // closed.
        setResult(RESULT_OK)
        mHandler = MessageHandler(this)
        mCloudPhoneManager = SdkManager.getInstance(this)
        mLoadingLL = findViewById(R.id.root_layout)
        mMenuView = findViewById(R.id.float_menu)
        mLoadingText = findViewById(R.id.group_title_tv)
        mVideoContainer = findViewById(R.id.video_layout)
        mMenuBtn = findViewById(R.id.menu_ib)
        mHomeBtn = findViewById(R.id.home_ib)
        mBackBtn = findViewById(R.id.back_ib)
        mMenuBtn!!.setOnClickListener(this)
        mHomeBtn!!.setOnClickListener(this)
        mBackBtn!!.setOnClickListener(this)

        mHardwareManager = HardwareManager(this)
        localLog(true)
        // Starts the connect chain: the presenter answers in fetchFlowToken or
        // fetchFlowTokenError, and nothing connects if the device has no server_sn.
        mDeviceBean?.server_sn?.let { mPresenter?.fetchFlowToken(it) }
        functionCallbackClick()
        // Runs 2000 ms later, so device preferences are applied only if the connection has
        // produced mDeviceControl by then; otherwise the safe calls do nothing.
        setSetting()

    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        return super.dispatchKeyEvent(event)
    }

    /**
     * Forwards each key release to the remote device as setResolution with first argument 1; a
     * failure is swallowed so local key handling still runs.
     */
    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        if (isDeviceControlInitialized) {
            try {
                mDeviceControl?.setResolution(1, keyCode)
            } catch (e: Exception) {
                // 按键转发失败时忽略
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Key presses are forwarded the same way with first argument 2; the volume keys also pass
     * their own fixed values to setFrameRate, and the key still reaches the default handling
     * afterwards.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (isDeviceControlInitialized) {
            try {
                mDeviceControl?.setResolution(2, keyCode)
            } catch (e: Exception) {
                // 按键转发失败时忽略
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

    /**
     * Exit needs two presses within 3000 ms: a press at 10000 stores the time and shows a toast,
     * and a press at 11500 (difference 1500) exits, while one at 14000 (difference 4000) only
     * restarts the window.
     */
    override fun onBackPressed() {
        if (System.currentTimeMillis() - mBackClickTime > 3000L) {
            mBackClickTime = System.currentTimeMillis()
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
        } else {
            MyApp.inst.isFinish = true
            exitPlay()
        }
    }

    /**
     * The portrait navigation buttons send gamepad keys to the remote device, which needs
     * mDeviceControl to be set; the two menu images switch the float menu between its two
     * selection modes.
     */
    override fun onClick(v: View) {
        if (v == mBackBtn) {
            mDeviceControl!!.sendGamePadKey(GamePadKey.GAMEPAD_BACK)
        } else if (v == mHomeBtn) {
            mDeviceControl!!.sendGamePadKey(GamePadKey.GAMEPAD_HOME)
        } else if (v == mMenuBtn) {
            mDeviceControl!!.sendGamePadKey(GamePadKey.GAMEPAD_MENU)
        } else if (v.id == R.id.selfMenu_iv) {
            mMenuView!!.setSelectPro(true)
        } else if (v.id == R.id.professionalLdMenu_iv) {
            mMenuView!!.setSelectPro(false)
        }
    }

    private fun setNoOpsTimeout() {
        // Sends one mouse event at fixed coordinates (300, 180) as soon as the video is attached.
        mDeviceControl!!.sendMouse(300, 180)
    }

    private fun setSetting() {
        Handler().postDelayed({
            // Muted when voice is 0 and cursor shown when keyboard is 2, the same encodings that
            // soundOff and localKeyBoard write.
            mDeviceControl?.setMuted(mDeviceBean?.voice == 0)
            mDeviceControl?.setCursorVisible(mDeviceBean?.keyboard == 2)
        }, 2000)
    }

    /**
     * Only the bar for the current orientation is updated; it stays visible unless home_hide is 1,
     * and a missing device also leaves it visible.
     */
    private fun setBottomBtn() {
        if (mScreenOrientation == 0) {
            val nav_bar = findViewById<LinearLayout>(R.id.nav_bar)
            nav_bar.visibility = if (mDeviceBean == null
                || mDeviceBean!!.home_hide != 1
            ) View.VISIBLE else View.GONE
        } else {
            val nav_bar_land = findViewById<LinearLayout>(R.id.nav_bar_land)
            nav_bar_land.visibility = if (mDeviceBean == null
                || mDeviceBean!!.home_hide != 1
            ) View.VISIBLE else View.GONE
        }
    }

    private fun exitPlay() {
        finish()
    }


    private fun setProfessionMode() {
        // Asks the server to switch mode with value "1", then replaces this screen with
        // ProfessionBdActivity without waiting for the answer and with no transition animation.
        mPresenter?.switchServerMode(
            mDeviceBean?.server_sn.toString(),
            "1"
        )
        finish()
        ProfessionBdActivity.launch(mContext, mGroupId)
        overridePendingTransition(0, 0)
    }


    /**
     * 0 means portrait and 1 means landscape; hideHome and setBottomBtn read it to pick which
     * navigation bar to change.
     */
    private var mScreenOrientation = 0
    /**
     * The bar for the orientation being left is hidden first, then setBottomBtn decides whether
     * the bar for the new orientation is shown from home_hide.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val mOrientation = newConfig.orientation
        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            mScreenOrientation = 1
            findViewById<View>(R.id.nav_bar).visibility = View.GONE
        } else if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mScreenOrientation = 0
            findViewById<View>(R.id.nav_bar_land).visibility = View.GONE
        }
        setBottomBtn()
    }

    /**
     * Checks that a server_sn exists and the network is up, closing the screen if either fails,
     * then connects with the stored flow token.
     */
    private fun applyDevice() {
        if (TextUtils.isEmpty(mDeviceBean?.server_sn)) {
            //判断当前云机不存在
            Toast.makeText(this, "设备信息获取失败", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, "没有网络连接,请打开网络", Toast.LENGTH_LONG).show()
            finish()
            return
        }
        mLoadingText!!.text =
            resources.getString(R.string.loading_bd_sound, mDeviceBean?.server_title)
        // The result is posted to mHandler so mDeviceControl and the views are only touched on the
        // main thread.
        SdkManager.getInstance(this).connect(mPlugFlowToken) { t, code ->
            mHandler!!.post(Runnable {
                // code 为 1000 时 t 为设备控制对象，否则为错误信息
                if (1000 == code) {
                    isDeviceControlInitialized = true
                    mDeviceControl = t as RemoteDevice
                    // Leads to startCloudPhone through handleMessage with MSG_REFRESH_LIST.
                    mHandler!!.sendEmptyMessage(1)
                } else {
                    // handleMessage has no case for 3, so here the toast and finish do the work.
                    mHandler!!.sendEmptyMessage(3)
                    Toast.makeText(
                        this@PhoneRunningActivity,
                        t as String? ?: "连接失败，请稍后重试",
                        Toast.LENGTH_LONG
                    ).show()
                    finish()
                }
            }
            )
        }
    }

    override fun onDecodeVideoType(rotation: Int) {
    }

    override fun onOutputBright(brightType: Float) {
    }

    override fun onVideoSizeChanged(width: Int, height: Int) {
    }

    fun onScreenCapture(bitmap: ByteArray?) {
    }

    /**
     * Remote clipboard text is parsed as a DeviceCopyBean and its content copied; if parsing gives
     * null, the raw string is copied as is. Empty or null input is ignored.
     */
    override fun onCopyFromRemote(str: String?) {
        if (str != null && !TextUtils.isEmpty(str)) {
            val info: DeviceCopyBean? = JsonUtils.fromJson(str, DeviceCopyBean::class.java)
            if (info != null) {
                Tool.copyToClipboard(info.content)
            } else {
                Tool.copyToClipboard(str)
            }
        }
    }

    override fun onCopyToRemoteRes(code: Int) {
    }

    override fun onRequestPermission(permission: String?) {}

    override fun onScreenChange(orientation: Int) {
    }

    fun onTouchEventData(
        dataType: Int,
        id: Int,
        x: IntArray?,
        y: IntArray?,
        pressure: FloatArray?,
        actionType: Int,
        actionPos: Int
    ) {
    }

    fun onControlVideo(cmd: Int, param: Int) {
    }

    /**
     * On idle timeout the screen closes, and returning true reports the event as handled.
     */
    override fun onNoOpsTimeout(type: Int, timeout: Long): Boolean {
        MyApp.inst.isFinish = true
        exitPlay()
        Toast.makeText(this, "长时间无操作退出云机界面", Toast.LENGTH_LONG).show()
        return true
    }

    override fun onPlayInfo(info: String?) {
    }

    /**
     * Takes the connected RemoteDevice from SdkManager and closes the screen if there is none or
     * it is not connected.
     */
    private fun startCloudPhone() {
        mDeviceControl = SdkManager.getInstance(this).getRemoteDevice()
        if (mDeviceControl == null || !mDeviceControl!!.isConnected()) {
            Toast.makeText(this, "未申请云手机，请重新申请", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        // Sensor events of type 212 with stage 1 start startCloudPhoneRoutine in a new main-thread
        // scope; every other type and stage is passed on to the hardware manager.
        mDeviceControl!!.setSizeListener { sensorType, stage ->
            LogUtils.log(TAG, "onSensorSamper = " + sensorType + "  state = " + stage)
            if (sensorType == 212 && stage == 1) {
                CoroutineScope(Dispatchers.Main).launch { startCloudPhoneRoutine(this@PhoneRunningActivity) }
            } else {
                mHardwareManager!!.sendHardwareEvent(sensorType, stage)
            }
        }
        mHardwareManager!!.setDeviceControl(mDeviceControl)


        // A stored IPAD_STATUS of true makes the remote device locked for this session.
        if (PreferenceUtils.getPreference("IPAD_STATUS", false)) {
            mDeviceControl!!.setLocked(true)
        }

        setNoOpsTimeout()
        // Attaches the stream to the video_layout container, with this activity passed again as
        // the callback, which implements ApiCallback.
        mDeviceControl!!.requestActivityResult(this, R.id.video_layout, this)
        setBottomBtn()
    }


    /**
     * Each entry is marked shared, and mDeviceBean takes the entry whose server_sn matches. If no
     * entry matches, or the list is null or empty, the screen closes after the neighbours are
     * rebuilt.
     */
    override fun getAccreditList(info: MutableList<DeviceStateInfo>?) {
        var deleteGroup = true
        if (info != null && info.isNotEmpty()) {
            deleteGroup = true
            for (accreditDeviceBean in info) {
                accreditDeviceBean.isShare = true

                if (accreditDeviceBean.server_sn == mDeviceBean?.server_sn) {
                    deleteGroup = false
                    mDeviceBean = accreditDeviceBean
                    mMenuView?.setDeviceInfo(accreditDeviceBean)
                }
            }
            AppDataManager.getInstance().saveDeviceList(info)
        }
        prepareData(info ?: ArrayList())
        if (deleteGroup) {
            finish() //当前设备被授权收回
        }
    }

    /**
     * @this 云手机切换
     */
    private fun prepareData(list: MutableList<DeviceStateInfo>) {
        // Neighbours are cleared first, so a current device missing from the new list leaves both
        // null.
        mPreviousDevice = null
        mNextDevice = null
        // The list is changed in place: devices listed by getMoreListDevice, the main device and
        // devices whose repair_status is 2, 3 or 4 are removed before neighbours are chosen.
        val moreDataListServer = SPUtilsUser.getMoreListDevice()
        if (moreDataListServer.size > 0) {
            //过滤云手机数据
            for (server_sn: String in moreDataListServer) {
                list.removeIf { it.server_sn == server_sn }
            }
        }

        //过滤常用云机
        val serverSn: String = SPUtilsUser.getMainDevice()
        if (!TextUtils.isEmpty(serverSn)) {
            list.removeIf { it.server_sn == serverSn }
        }

        //过滤维修状态为 2、3、4 的云机
        list.removeIf {
            listOf<Int?>(2, 3, 4).contains(
                it.repair_status
            )
        }

        val newData: MutableList<DeviceStateInfo> = ArrayList()
        newData.addAll(list)
        val size = newData.size
        // For a filtered list [A, B, C] with current B, the previous is A and the next is C; with
        // current A, the previous stays null and the next is B.
        for (i in 0 until size) {
            if (newData[i].server_sn == mDeviceBean?.server_sn) {
                if (i >= 1) {
                    mPreviousDevice = newData[i - 1]
                }
                if (i < newData.size - 1) {
                    mNextDevice = newData[i + 1]
                }
            }
        }
    }


    /**
     * Codes 1001 and 1002 mean the stream can be shown: control events are routed here and
     * MSG_PLAY_SUCCESS reveals the video. Any other code during an in-place switch fetches a token
     * for the new mDeviceBean, and otherwise the listener is removed and the screen closes.
     */
    override fun onAPICallback(apiResult: String?, code: Int) {
        if (code == 1001 || code == 1002) {
            isInterior = false
            mDeviceControl!!.setControlListener(this)
            mHandler!!.sendEmptyMessage(6)
        } else {
            if (isInterior) {
                mDeviceBean?.server_sn?.let {
                    mPresenter?.fetchFlowToken(it)
                }
            } else {
                mDeviceControl!!.setControlListener(null)
                exitPlay()
            }
        }
    }


    /**
     * Sends the local clipboard as UTF-8 bytes through sendAudioData, then writes the same text
     * back to the local clipboard; nothing is sent before connection or when the clipboard is
     * empty.
     */
    private fun copyToDevice() {
        val text: String? = Tool.clipboardContent
        if (!TextUtils.isEmpty(text) && mDeviceControl != null) {
            val textBytes: ByteArray? = text?.toByteArray(Charset.forName("UTF-8"))
            mDeviceControl?.sendAudioData(textBytes, false)
            Tool.copyToClipboard(text)
        }
    }

    /**
     * Each time the window gains focus, the clipboard is pushed 1500 ms later, so text copied in
     * another app reaches the remote device.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            Handler().postDelayed({
                copyToDevice()
            }, 1500)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: WebBackEvent) {
        mPresenter?.getAuthenticate()
    }

    /**
     * Runs on the handler's thread for the ids in the companion; MSG_UPDATE_GPS sends hardware
     * event 211 with stage 1, and any other id is ignored.
     */
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            MSG_REFRESH_LIST -> startCloudPhone()
            MSG_UPDATE_GPS -> {
                mHardwareManager?.sendHardwareEvent(211, 1)
            }

            MSG_PLAY_SUCCESS -> {
                playSuccess()
            }

            else -> {}
        }
    }

    /**
     * Called only after onAPICallback succeeds: it hides the loading view, shows the video and
     * hands the device info and controller to the float menu.
     */
    private fun playSuccess() {
        mLoadingLL!!.visibility = View.GONE
        mVideoContainer!!.visibility = View.VISIBLE
        mMenuView!!.visibility = View.VISIBLE
        mMenuView!!.setDeviceInfo(mDeviceBean)
        mMenuView!!.setDeviceControl(mDeviceControl)
        mMenuView!!.setOnclick(this@PhoneRunningActivity)
    }

    /**
     * Every listener for the float menu and the dialogs is set here once; the menu reports items
     * by their display text, which is compared with the literals below.
     */
    private fun functionCallbackClick() {
        mMenuView?.setOnFunctionItemClickListener(object :
            ProFloatMenuView.onFunctionAdapterItemClick {
            override fun onItemStatusClick(status: String) {
                // Stored so the shared restart dialog knows which confirmed action to run.
                mStatus = status
                when (status) {
                    "重启" -> {
                        showRestartPhoneDialog()
                    }      //重启

                    "文件上传" -> {
                        uploadFile()
                    } //文件上传

                    "上一台" -> {
                        //上一台
                        joinPreviousDevice()
                    }

                    "下一台" -> {
                        //下一台
                        joinNextDevice()
                    }

                    "授权" -> {
                        // Authorisation and renewal do nothing for a device whose trade_no is set.
                        if (!TextUtils.isEmpty(mDeviceBean?.trade_no)) {
                            return
                        }
                        showAccreditDialog()
                    }      //授权

                    "续费" -> {
                        if (!TextUtils.isEmpty(mDeviceBean?.trade_no)) {
                            return
                        }
                        // A device with sub_status 1 shows a toast instead of opening renewal.
                        if (mDeviceBean?.sub_status == 1) {
                            ToastUtils.show(getString(R.string.device_cancel_renewal))
                            return
                        }
                        mDeviceBean?.let { mPresenter?.getGoodsList(it.product_id) }
                    }      //续费

                    "升级套餐" -> {
                        mPresenter?.getUpgradeProductList(mDeviceBean?.server_sn.toString())
                    }      //升级套餐

                    "切换专业版" -> {
                        setProfessionMode()
                    }      //切换专业版

                    "更换云机" -> {
                        // Opens the replacement screen only when a device and its server_sn are
                        // both present.
                        mDeviceBean?.let { it.server_sn?.let { it1 ->
                            mDeviceBean?.let { it ->
                                ReplacePhoneActivity.launch(this@PhoneRunningActivity,
                                    it1, it.res_factory)
                            }
                        } }
                    }

                    "恢复出厂" -> {
                        showReFactoryPhoneDialog()
                    }      //恢复出厂

                    "强化真机" -> {
                        deleteCameraDialog()
                    }      //强化真机

                    "一键新机" -> {
                        NewServerActivity.launch(
                            this@PhoneRunningActivity,
                            1
                        )
                    }      //一键新机
                    "界面关闭" -> {
                        // Clearing isInterior first makes any later failure report close the
                        // screen instead of reconnecting.
                        MyApp.inst.isFinish = true
                        isInterior = false
                        finish()
                    }//界面关闭
                }
            }
        })
        mMenuView?.setSwitchRootClick(object : ProFloatMenuView.onSwitchRootClick {
            override fun onRootClick(isRoot: Boolean) {
                // Turning root on asks for confirmation through mRootDialog; turning it off is
                // sent at once and the local root flag is set to 0.
                if (isRoot) {
                    mRootDialog.showDialog("", "", "", "")
                } else {
                    //关闭真机root
                    root(false)
                    ToastUtils.show(getString(R.string.permission_open))
                    mDeviceBean?.root = 0
                    mMenuView!!.setDeviceInfo(mDeviceBean)
                }
            }

            override fun onEditNameClick() {
                mEditNameDialog.show(supportFragmentManager, "bd_edit_name")
            }

            // The dialog gets the current device before it is shown, so updateStatus reflects that
            // device's settings.
            override fun onQualityClick() {
                if (mDeviceBean != null) {
                    mQualityDialog.setData(mDeviceBean!!)
                }
                mQualityDialog.show()
                mQualityDialog.updateStatus() // 更新
            }

            override fun onSoundOffClick(soundOffClick: Boolean) {
                soundOff(soundOffClick)
            }

            override fun onHideKeyBoardClick(closeHomeClick: Boolean) {
                hideHome(closeHomeClick)
            }

            override fun onLocalKeyboard(localKeyBoard: Boolean) {
                localKeyBoard(localKeyBoard)
            }
        })
        //浮动窗口点击事件
        mMenuView?.setSuspensionClick(object : ProFloatMenuView.OnSuspensionClick {
            override fun showClick() {
            }

            // Shared devices refresh through getAccreditList and owned devices through
            // getUserServerGroup; both results rebuild the previous and next neighbours.
            override fun onClick() {    //悬浮窗点击
                if (mDeviceBean?.isShare == true) {
                    mPresenter?.getAccreditList()
                } else {
                    mPresenter?.getUserServerGroup(mGroupId)
                }
            }
        })
        mEditNameDialog.setOnBtnClickListener(object : EditNameDialog.OnBtnClickListener {
            override fun onLeftClick() {
            }

            override fun onRightClick(content: String) {
                // Renames through the presenter only when a server_sn exists; callBackEditName
                // shows the message when the reply code is not 200.
                mDeviceBean?.server_sn?.let { mPresenter?.editDeviceName(content, it) }
            }
        })
        mRootDialog.setOnRightClickListener(object : RootDialog.OnRightClickListener {
            override fun onRightClick() {
                // The menu is updated from the local root flag right away, without waiting for the
                // server.
                root(true)
                mDeviceBean?.root = 1
                mMenuView!!.setDeviceInfo(mDeviceBean)
                ToastUtils.show(getString(R.string.permission_open))
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRootDialog.dismiss()
                }
                mPresenter?.getAuthenticate()
            }

            override fun onLeftClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRootDialog.dismiss()
                }
            }
        })
        mRestartDialog.setOnRightClickListener(object : RestartDialog.OnRightClickListener {
            override fun onRightClick() {
                MyApp.inst.isFinish = true
                // Runs the action chosen by the last menu item; any other mStatus only dismisses
                // the dialog, while isFinish is still set.
                when (mStatus) {
                    "重启" -> restartPhone()

                    "恢复出厂" -> reFactoryPhone()

                    "强化真机" -> deleteCamera()
                }
                // Dismissing is skipped once the activity is finishing or destroyed.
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
        mRealNameAuthDialog.setOnBtnClickListener(object : RealNameAuthDialog.OnBtnClickListener {
            override fun onRightClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRealNameAuthDialog.dismiss()
                }
                // Opens the real-name page inside the app; coming back there can lead to a
                // WebBackEvent and a new authentication check.
                WebViewActivity.launch(
                    this@PhoneRunningActivity,
                    Constant.domainName + "/authentication?hideHeader=true",
                    "实名认证"
                )
            }

            override fun onLeftClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRealNameAuthDialog.dismiss()
                }
            }
        })
        mAccreditDialog.setOnBtnClickListener(object : AccreditDialog.onBtnClickListener { override fun setPhone(phone: String, phoneType: String, power: String) {
            val server_sn: String = mDeviceBean?.server_sn.toString()
            mPresenter?.serverShare(server_sn, phone, power, phoneType)
        } })

        mAccreditCodeDialog.setEnsureClickListener(object : AccreditCodeDialog.OnBtnClickListener {
            override fun onEnsureClick() {
                mPresenter?.enSureAccredit(mTradeNo, mAccreditCodeDialog.code)
            }

            override fun onClose() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mAccreditCodeDialog.dismiss()
                }
                // Closing the code dialog also stops the countdown and resets it to 60.
                closeHandler()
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
                if (isAccredit) {
                    MainActivity.launch(this@PhoneRunningActivity)
                }
            }
        })
        mQualityDialog.setOnItemClickListener(object : PictureQualityDialog.OnItemClickListener {
            // Quality codes map to setVolume values: 1 to 2, 2 to 1, 3 to 3 and 4 to 4. The code
            // is saved under the device's server_sn.
            override fun onQuality(code: Int) {
                when (code) {
                    1 -> mDeviceControl?.setVolume(2)

                    2 -> mDeviceControl?.setVolume(1)

                    3 -> mDeviceControl?.setVolume(3)

                    4 -> mDeviceControl?.setVolume(4)
                }
                PreferenceUtils.putPreference(mDeviceBean?.server_sn, code)
            }

        })
        //横屏导航按键
        with(ViewExtension) {
            // The landscape bar sends the same gamepad keys as the portrait buttons handled in
            // onClick.
            findViewById<ImageButton>(R.id.ic_back_land).onClick {
                mDeviceControl!!.sendGamePadKey(
                    GamePadKey.GAMEPAD_BACK
                )
            }
            findViewById<ImageButton>(R.id.ic_home_land).onClick {
                mDeviceControl!!.sendGamePadKey(
                    GamePadKey.GAMEPAD_HOME
                )
            }
            findViewById<ImageButton>(R.id.ic_menu_land).onClick {
                mDeviceControl!!.sendGamePadKey(
                    GamePadKey.GAMEPAD_MENU
                )
            }
        }
        mPermissionDialog.setOnRightClickListener(
            object : EnsureDialog.OnRightClickListener {
                override fun onRightClick() {
                    mPermissionDialog.dismiss()
                    // Confirming the permission prompt sends hardware event 212 with stage 1 to
                    // the hardware manager.
                    mHardwareManager!!.sendHardwareEvent(212, 1)
                }

                override fun onLeftClick() {
                    mPermissionDialog.dismiss()
                }
            }
        )

    }

    /**
     * Results are passed on to PermissionUtils as well as to the base handling.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    private fun root(isRoot: Boolean) {
        // Root is sent as 1 or 0, and only when the device has a server_sn.
        mDeviceBean?.server_sn?.let { mPresenter?.serverRoot(it, if (isRoot) 1 else 0) }
    }

    /**
     * @this 恢复出厂套餐-提示
     */
    private fun showReFactoryPhoneDialog() {
        val title = getString(R.string.ensure_refactory_phone)
        val tips = getString(R.string.ensure_refactory_phone_content)
        val cancel = getString(R.string.cancel)
        val ensure = getString(R.string.ensure)
        mRestartDialog.showDialog(title, tips, cancel, ensure)
    }

    /**
     * @this 重启套餐-提示
     */
    private fun showRestartPhoneDialog() {
        val title = getString(R.string.ensure_restart_phone)
        val tips = getString(R.string.restart_phone_content)
        val cancel = getString(R.string.cancel)
        val ensure = getString(R.string.ensure)
        mRestartDialog.showDialog(title, tips, cancel, ensure)
    }

    /**
     * @this 开启或关闭本地键盘
     */
    private fun localKeyBoard(localKeyBoard: Boolean) {
        // The argument is the current state: false turns the local keyboard on, which sends "2",
        // shows the cursor and stores keyboard 2; true does the reverse with "1".
        ToastUtils.show(getString(if (!localKeyBoard) R.string.open_local_keyboard_phone else R.string.close_local_keyboard_phone))
        mDeviceBean?.let { deviceInfo ->
            deviceInfo.server_sn?.let { sn ->
                mPresenter?.serverKeyboard(sn, if (!localKeyBoard) "2" else "1")
            }
        }
        mDeviceControl?.setCursorVisible(!localKeyBoard)
        mDeviceBean?.keyboard = if (!localKeyBoard) 2 else 1
        val deviceState = findViewById<ProFloatMenuView>(
            R.id.float_menu
        )
        deviceState.setDeviceInfo(mDeviceBean)
    }

    /**
     * @this 恢复出厂配置
     */
    private fun reFactoryPhone() {
        // The reset request is sent, then the preference keyed by order_sn, an underscore and
        // serid is removed; order_sn "A1" and serid 7 give the key "A1_7", and a null part appears
        // as the text "null".
        mDeviceBean?.server_sn?.let { mPresenter?.resetDevice(it) }
        val sn = StringBuilder()
        sn.append(mDeviceBean?.order_sn)
            .append('_')
            .append(mDeviceBean?.serid)
        PreferenceUtils.removePreference(this, sn.toString())
        ToastUtils.show(getString(R.string.restore_factory_tips_request_tv))
    }

    /**
     * A token sets isJoin again and continues to applyDevice, which connects; a null token only
     * shows a toast and leaves the current session as it is.
     */
    override fun fetchFlowToken(token: PlugFlowBean?) {
        isJoin = true
        if (token != null) {
            mPlugFlowToken = JsonUtils.toJson(token)
            localLog(false)
            applyDevice()
        } else {
            ToastUtils.show("云机推流失败")
        }
    }

    override fun fetchFlowTokenError() {
        isJoin = true
        ToastUtils.show("云机推流失败")
    }

    /**
     * @this 隐藏或显示底部导航栏
     */
    private fun hideHome(close: Boolean) {
        // Only the bar for the current orientation changes; home_hide is stored as 1 when hidden,
        // which setBottomBtn reads after rotation.
        if (mScreenOrientation == 0) {
            val nav_bar = findViewById<LinearLayout>(R.id.nav_bar)
            nav_bar.visibility = if (close) View.GONE else View.VISIBLE
        } else {
            val nav_bar_land = findViewById<LinearLayout>(R.id.nav_bar_land)
            nav_bar_land.visibility = if (close) View.GONE else View.VISIBLE
        }
        ToastUtils.show(getString(if (close) R.string.close_home_key_phone else R.string.open_home_key_phone))
        mDeviceBean?.server_sn?.let { mPresenter?.serverHomeHide(it, if (close) "1" else "0") }
        mDeviceBean?.home_hide = if (close) 1 else 0

        val deviceState = findViewById<ProFloatMenuView>(
            R.id.float_menu
        )
        deviceState.setDeviceInfo(mDeviceBean)
    }

    /**
     * @this 声音关闭
     */
    private fun soundOff(soundOff: Boolean) {
        // Muting follows the inverse of the argument, and voice is stored as 1 when sound is on,
        // so setSetting mutes only when voice is 0. The device is saved so the value persists.
        mDeviceControl?.setMuted(!soundOff)
        ToastUtils.show(getString(if (!soundOff) R.string.close_voice_phone else R.string.open_voice_phone))
        mDeviceBean?.let { deviceBean ->
            deviceBean.server_sn?.let { sn ->
                mPresenter?.serverVoice(sn, if (soundOff) "1" else "0")
            }
        }
        mDeviceBean?.voice = if (soundOff) 1 else 0

        val deviceState = findViewById<ProFloatMenuView>(
            R.id.float_menu
        )
        deviceState.setDeviceInfo(mDeviceBean)
        AppDataManager.getInstance().saveDevice(mDeviceBean)
    }

    /**
     * @this 上传文件到当前云机
     */
    private fun uploadFile() {
        // The upload screen reads its target from AppDataManager, so the list holds only the
        // current device, or is empty if there is none.
        val list = ArrayList<DeviceStateInfo>()
        list.clear()
        mDeviceBean?.let { list.add(it) }
        AppDataManager.getInstance().setUploadDeviceList(list)
        CloudSpaceActivity.launch(this)
    }

    /**
     * Both overloads pass their first number to the menu's ping display.
     */
    override fun onPingUpdate(ms: Int, delay: Int) {
        mMenuView?.onPingChanged(ms)
    }

    fun onPingUpdate(delay: Int) {
        mMenuView?.onPingChanged(delay)
    }


    /**
     * @this 授权dialog
     */
    private fun showAccreditDialog() {
        val title = "授权云机" + mDeviceBean?.server_title
        mAccreditDialog.showDialog(supportFragmentManager, title, "accredit")
    }

    override fun onTelphoneCall(state: String?) {
    }

    //授权码dialog
    override fun callBackTrade(tradeNo: String) {
        mTradeNo = tradeNo
        mAccreditCodeDialog.show(supportFragmentManager, "accreditCode")
    }

    override fun callBackEditName(code: Int, msg: String, nickName: String) {
        if (code != 200) {
            ToastUtils.show(msg)
        }
    }

    /**
     * Restarts the countdown from 60 and starts the first tick at once.
     */
    override fun callBackCodeSuccess() {
        curTime = 60
        mHandlerS?.sendEmptyMessage(INTERVAL)
        ToastUtils.show(getString(R.string.get_accredit_code_tips))
    }

    private var curTime: Int = 60
    /**
     * Message id for the countdown tick; mHandlerS is the only handler that uses it.
     */
    private val INTERVAL = 1

    // 授权码倒计时，每秒刷新一次
    var mHandlerS: Handler? = object : Handler() {
        // Each tick shows curTime, posts the next tick 1000 ms later and then counts down, so a
        // run from 60 shows 60 down to 0 (61 ticks) and stops once curTime is -1 or the dialog is
        // no longer added and visible.
        override fun handleMessage(message: Message) {
            if (message.what == INTERVAL && curTime >= 0
                && mAccreditCodeDialog.isAdded && mAccreditCodeDialog.isVisible
            ) {
                mAccreditCodeDialog.setStatus(curTime)
                sendEmptyMessageDelayed(INTERVAL, 1000)
                curTime--
            }
        }
    }

    /**
     * The server list is fetched again, and isAccredit makes confirming the message open
     * MainActivity.
     */
    override fun callBackAccreditSuccess() {
        isAccredit = true
        mPresenter?.getServerList2()
        val title = getString(R.string.accredit_success_title)
        val des = getString(R.string.accredit_success_content, "1")
        showMsgDialog(title, des)
    }

    override fun callBackAuthCheck(data: AuthBean) {
        // The real-name dialog is shown only when the status is 1.
        if (data.status == 1) {
            mRealNameAuthDialog.showDialog(data)
        }
    }

    override fun callBackProductList(data: MutableList<ProductBean>?) {
        if (data != null && data.size > 0) {
            // The device is saved before launching so the upgrade screen can read it from
            // AppDataManager.
            AppDataManager.getInstance().saveDevice(mDeviceBean)
            UpgradePackageActivity.launch(this)
        } else {
            ToastUtils.show(getString(R.string.string_todo_tips))
        }
    }

    override fun callbackGoodsList(goodsList: MutableList<RenewalDeviceInfo>) {

    }


    override fun callbackList() {
        val serverSn: String = mDeviceBean?.serid.toString()
        // The purchase type is 2 when sub_status is 2 and 1 otherwise; the product_id read fails
        // if there is no current device.
        val type = if (mDeviceBean?.sub_status == 2) 2 else 1
        val intValue = mDeviceBean?.product_id!!
        BuyActivity.launch(
            mContext, serverSn, 1, intValue,
            mDeviceBean?.product_name_txt.toString(), type
        )
    }

    /**
     * Removes any pending tick. The handler is kept, so a later callBackCodeSuccess starts the
     * countdown again.
     */
    fun closeHandler() {
        curTime = 60
        if (mHandlerS != null) {
            mHandlerS?.removeMessages(INTERVAL)
        }
    }

    override fun callBackAuthInfo() {
        checkAuth()
    }

    override fun callBackError(errMsg: String) {
        isAccredit = false
        val title = getString(R.string.retry)
        showMsgDialog(title, errMsg)
    }

    /**
     * 显示提示信息
     *
     * @param title
     * @param tips
     */
    private fun showMsgDialog(title: String, tips: String) {
        val cancel = getString(R.string.ensure)
        mErrorDialog.showDialog(title, tips, cancel)
    }

    override fun userServerGroup(list: MutableList<GroupDeviceBean>?) {
        val data = ArrayList<DeviceStateInfo>()
        if (list != null && list.size > 0) {
            for (bean in list) {
                val modeData = bean.list
                data.addAll(modeData)
            }
            for (modeData in data) {
                if (modeData.server_sn == mDeviceBean?.server_sn) {
                    mDeviceBean = modeData
                    val deviceState = findViewById<ProFloatMenuView>(
                        R.id.float_menu
                    )
                    deviceState?.setDeviceInfo(mDeviceBean)
                }
            }
        }
        prepareData(data)
    }

    /**
     * @this 检测是否需要授权
     */
    private fun checkAuth() {
        // Nothing is checked when the phone-keyed flag is true. Otherwise the first check for this
        // user name sends "1" and stores false, and every later check sends "3".
        val isShowCode: Boolean = PreferenceUtils.getPreference(SPUtilsUser.getUserPhone(), false)
        val isFirst: Boolean = PreferenceUtils.getPreference(SPUtilsUser.getUserName(), true)
        if (!isShowCode) {
            if (isFirst) {
                PreferenceUtils.putPreference(SPUtilsUser.getUserName(), false)
                mPresenter?.checkAuth("1")
            } else {
                mPresenter?.checkAuth("3")
            }
        }
    }

    /**
     * @this 强化真机-提示
     */
    private fun deleteCameraDialog() {
        val title = getString(R.string.delete_camera_title)
        val tips: String = getString(R.string.delete_camera_content)
        val cancel = getString(R.string.cancel)
        val ensure = getString(R.string.ensure)
        mRestartDialog.showDialog(title, tips, cancel, ensure)
    }

    /**
     * @this 强化真机
     */
    private fun deleteCamera() {
        // The success toast is shown right after the request is sent, without waiting for the
        // server's answer.
        mDeviceBean?.server_sn?.let { mPresenter?.serverDeviceEnhanced(it) }
        ToastUtils.show("强化真机成功")
    }

    /**
     * @this 重启云机
     */
    private fun restartPhone() {
        mDeviceBean?.server_sn?.let { mPresenter?.restartDevice(it) }
        ToastUtils.show(getString(R.string.string_restart_toast))
    }

    /**
     * @this 跳转上一个云手机
     */
    private fun joinPreviousDevice() {
        // A missing neighbour shows a toast; a switch already in progress (isJoin false) makes the
        // press do nothing.
        if (mPreviousDevice == null) {
            ToastUtils.show(getString(R.string.string_no_previous_toast))
            return
        }
        if (!isJoin) {
            return
        }
        joinDevice(mPreviousDevice!!)
    }

    /**
     * @this 跳转下一个云手机
     */
    private fun joinNextDevice() {
        if (mNextDevice == null) {
            ToastUtils.show(getString(R.string.string_no_next_toast))
            return
        }
        if (!isJoin) {
            return
        }
        joinDevice(mNextDevice!!)
    }

    private fun joinDevice(switchInfo: DeviceStateInfo) {
        // 加入云机设备
        isJoin = false
        // The target becomes the current device and is saved before the branch on res_factory and
        // server_mode picks how to switch.
        mDeviceBean = switchInfo
        AppDataManager.getInstance().saveDevice(switchInfo)
        // res_factory 2 asks for connection data; res_factory 3 hands over to the game or
        // profession activity; any other value with server_mode 0 switches in place through
        // releaseData, and otherwise ProfessionBdActivity takes over.
        if (switchInfo.res_factory == 2) {
            val serverMode = mDeviceBean!!.server_mode
            mPresenter?.getRcConnectData(mDeviceBean!!.serid.toString(), serverMode)
        } else if (switchInfo.res_factory == 3) {
            this.finish()
            if (switchInfo.server_mode == 0) {
                GamePlayActivity.launch(this, mGroupId)
            } else {
                ProfessionLdActivity.launch(this, mGroupId)
            }
            overridePendingTransition(0, 0)
        } else {
            if (switchInfo.server_mode == 0) {
                releaseData()
            } else {
                this.finish()
                ProfessionBdActivity.launch(this, mGroupId)
                overridePendingTransition(0, 0)
            }
        }
    }

    override fun callBackRcDevice(data: RcConnectBean, serverMode: Int) {
    }

    // 强制释放资源进行切换
    private fun releaseData() {
        // The loading view returns with the new device's title, and isInterior is set before
        // disconnecting so the failure report that follows fetches a token for the new device.
        mLoadingText!!.text = resources.getString(R.string.loading_bd_sound, mDeviceBean?.server_title)
        mLoadingLL?.visibility = View.VISIBLE
        isInterior = true
        mDeviceControl?.disconnect()
        mMenuView!!.dismissMenuDialog()
        if (mHardwareManager != null) {
            mHardwareManager!!.release()
        }
        // A fresh HardwareManager replaces the released one; startCloudPhone later gives it the
        // new RemoteDevice.
        mHardwareManager = HardwareManager(this)
    }


    /**
     * The connection, menu dialogs, hardware manager, IO scope and EventBus registration are all
     * released here.
     */
    override fun onDestroy() {
        super.onDestroy()
        mDeviceControl?.disconnect()
        mMenuView!!.dismissMenuDialog()
        if (mHardwareManager != null) {
            mHardwareManager!!.release()
        }
        mScope.cancel()
        EventBus.getDefault().unregister(this)
        val deviceState = findViewById<ProFloatMenuView>(R.id.float_menu)
        deviceState.dismissMenuDialog()
        ToastUtils.cancel()
    }


    private fun localLog(isClean: Boolean) {

    }

    companion object {
        private const val TAG: String = "PhoneRunningActivity"
        private const val KEY_ID: String = "key_id"
        private const val KEY_FLOW_TOKEN: String = "key_flow_token"
        private const val KEY_DEVICE: String = "key_device"
        /**
         * Read once when the companion is first used, from the external storage directory.
         */
        val PATH: String = Environment.getExternalStorageDirectory().path

        private const val MSG_REFRESH_LIST = 1
        private const val MSG_SHOW_NODATA = 3
        private const val MSG_SHOW_EMPTY_DATA = 4
        private const val MSG_UPDATE_GPS = 5
        private const val MSG_PLAY_SUCCESS = 6
        /**
         * Only the group id is put in the Intent; the device itself is read from AppDataManager in
         * initView, so it must be saved there before launch.
         */
        fun launch(context: Context, id: Int) {
            val intent = Intent(context, PhoneRunningActivity::class.java)
            intent.putExtra(KEY_ID, id)
            context.startActivity(intent)
        }
    }
}
