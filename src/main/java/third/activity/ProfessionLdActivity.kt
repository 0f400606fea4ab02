/*
 * Streams a cloud device's screen into an LdCloudSurfaceView through LdCloudRenderManager, and
 * forwards touches, text, function keys, camera and microphone to that device. initParams reads
 * the current device from AppDataManager, sets the input flags, builds the connection info and
 * wires every button and dialog. The presenter then returns either the group list or the licensed
 * device list, and prepareData picks the previous and next devices from it. SDK notifications are
 * moved to the main thread, and server push codes drive restarts, camera and microphone through
 * servicesPushMsg. Switching devices finishes this screen and launches the screen that matches the
 * target's res_factory and server_mode, and onDestroy tears the stream down through releaseData.
 */
package third.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.buy.BuyActivity
import com.zendavia.cloudtech.activity.cloudspace.CloudSpaceActivity
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.activity.phone.PhoneRunningActivity
import com.zendavia.cloudtech.activity.phone.ProfessionBdActivity
import com.zendavia.cloudtech.activity.web.WebViewActivity
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.AuthBean
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.bean.RcConnectBean
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.Constant
import com.zendavia.cloudtech.utils.PreferenceUtils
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
import com.zendavia.cloudtech.widget.dialog.switchdevice.SwitchDeviceDialog
import com.ld.sdk_api.LdCloudRenderManager
import com.ld.sdk_api.LdCloudSdkApi
import com.ld.sdk_api.LdCloudSurfaceView
import emulator.EmulatorChecker
import ui.input.DeleteKeyListener
import ui.input.TextChangeWatcher
import util.JsonUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import permission.PermissionUtils
import third.bean.AuthParamsBean
import third.bean.DeviceKeyBoardBean
import third.bean.PushMsgCameraInfoBean
import third.constants.LdConstants
import com.blankj.utilcode.util.KeyboardUtils
import toast.ToastUtils
import java.nio.ByteBuffer
import kotlin.LazyThreadSafetyMode

class ProfessionLdActivity : BaseActivity<GamePlayPresenter>(), LdCloudRenderManager.NotifyCallback,
    TextChangeWatcher.TextEventListener, IGamePlayView, DeleteKeyListener.DeleteListener,
    LdCloudRenderManager.OnRenderTouchEvent, SwitchDeviceDialog.OneDeviceSelectClickListener {

    /**
     * Log tag, written to when releaseData tears the screen down.
     */
    internal val TAG = "GamePlayActivity"

    /**
     * 0 shows the portrait bars in setSetting and 1 shows the landscape bars; any other value
     * hides both sets. The value is also passed to the switch dialog.
     */
    internal var mScreenOrientation: Int = 0

    /**
     * Group id from the launch intent, 0 if absent. It is used to load the group list and is
     * passed on whenever another session screen is launched.
     */
    private var mGroupId: Int = 0

    /**
     * The device this session shows. It is replaced by fresher list entries in userServerGroup and
     * getAccreditList, and by the target in joinDevice. Most actions do nothing when it or its
     * server_sn is null.
     */
    private var mDeviceBean: DeviceStateInfo? = null

    //广播相关
    internal var mPushMsgCameraInfoBean: PushMsgCameraInfoBean? = null

    private var facing = true

    /**
     * Watches the hidden EditText with this activity as its listener; its cachedText is reset in
     * clearTextContent.
     */
    private val ldTextWatcher by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        TextChangeWatcher(this)
    }
    /**
     * Created in initParams and set to null in releaseData. Every use is null-checked, so key and
     * text sends after release do nothing.
     */
    private var mLdCloudRenderManager: LdCloudRenderManager? = null

    /**
     * Set once in initParams. On an emulator the hidden field keeps focus and dealKeyBoardMsg
     * returns at once.
     */
    private var isEmulator = false
    /**
     * True when the device's voice flag is 0; when false, the connection starts with Silence = 1.
     */
    private var playVoice = true
    /**
     * True when the device's keyboard flag is 1; on a real phone it selects DeviceType 6 instead
     * of 0.
     */
    private var userRealDeviceKeyboard = true

    /**
     * Chooses what the restart dialog's confirm button does, so it must be set before
     * showRestartPhoneDialog.
     */
    private var mStatus = ""

    //弹窗
    private val mRestartDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RestartDialog(this)
    }
    private val mRootDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RootDialog(this)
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
        // Used by showMsgDialog for both the accredit success message and the error message.
        PaySuccessDialog(this)
    }
    private val mEditNameDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        EditNameDialog(this)
    }

    private val mQualityDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PictureQualityDialog(this)
    }
    /**
     * Set true by callBackAccreditSuccess and false by callBackError. It decides whether
     * confirming mErrorDialog opens MainActivity.
     */
    private var isAccredit = false
    /**
     * A second RestartDialog instance, used only for the connection timeout prompt, so its
     * listener can differ from mRestartDialog's.
     */
    private val mTimeOutDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        RestartDialog(this)
    }
    /**
     * Trade number from callBackTrade; it is sent together with the entered code when the code
     * dialog is confirmed.
     */
    private var mTradeNo = ""

    private val mSwitchDeviceDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        SwitchDeviceDialog(this)
    }

    /**
     * Camera permission prompt. Confirming it requests CAMERA and opens the camera with front =
     * false.
     */
    internal val mPermissionDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        EnsureDialog(this)
    }

    /**
     * Neighbours of mDeviceBean in the filtered list built by prepareData. Each is null at its end
     * of the list, or before the list arrives.
     */
    private var mPreviousDevice: DeviceStateInfo? = null
    private var mNextDevice: DeviceStateInfo? = null

    /**
     * Device picked in the switch dialog through selectDevice, and read by onSwitchDevice.
     */
    private var mSelectData: DeviceStateInfo? = null
    /**
     * Blocks a second join while one is in progress. joinDevice clears it again before finishing
     * in the direct-launch branches.
     */
    private var isJoin = true

    override fun getLayoutId(): Int {
        return R.layout.activity_game_play
    }

    override fun initImmersionBar() {

    }

    companion object {
        private const val KEY_ID = "key_id"
        /**
         * Starts this screen for a group; initParams reads the id back with 0 as default.
         */
        fun launch(context: Context, id: Int) {
            val intent = Intent(context, ProfessionLdActivity::class.java)
            intent.putExtra(KEY_ID, id)
            context.startActivity(intent)
        }

    }

    /**
     * Keeps the screen on for the whole session; releaseData clears the flag again.
     */
    override fun initView() {
        //设置屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initImmersionBar()
        initParams()
    }

    private fun initParams() {
        mGroupId = intent.getIntExtra(KEY_ID, 0)
        // The device to show comes from AppDataManager, not from the intent.
        mDeviceBean = AppDataManager.getInstance().getCurrentDevice()
        findViewById<TextView>(R.id.loading_txt).text =
            resources.getString(R.string.play_loading, mDeviceBean?.server_title)
        // These three flags must be set before createConnectInfo runs below, because it reads them
        // for DeviceType and Silence.
        isEmulator = EmulatorChecker.isEmulator(this)
        playVoice = mDeviceBean?.voice == 0

        userRealDeviceKeyboard = mDeviceBean?.keyboard == 1
        // Saved clarity index for this server_sn, default 3, which createConnectInfo maps to
        // VideoQuality 1.
        val clarity = PreferenceUtils.getPreference(mDeviceBean?.server_sn, 3)
        //创建 LdCloudRenderManager
        mLdCloudRenderManager = LdCloudRenderManager(
            findViewById<LdCloudSurfaceView>(R.id.videoView), LdConstants.SDK_UCID, mDeviceBean?.f_serid.toString(),
            createConnectInfo(clarity)
        )
        // Registers this activity for SDK notifications through notify and for touch callbacks
        // through RenderViewTouch.
        mLdCloudRenderManager?.SetNotifyCallback(this)
        mLdCloudRenderManager?.SetOnRenderTouchEvent(this)

        // On an emulator the hidden field takes focus at once.
        if (isEmulator) {
            findViewById<EditText>(R.id.edit).requestFocus()
        }
        findViewById<EditText>(R.id.edit).addTextChangedListener(ldTextWatcher)
        // Key presses on the field go to DeleteKeyListener, with this activity as its
        // DeleteListener.
        findViewById<EditText>(R.id.edit).setOnKeyListener(
            DeleteKeyListener(
                findViewById<EditText>(R.id.edit),
                this
            )
        )
        // Each portrait button and its _land twin are bound to the same function key.
        with(ViewExtension) {
            findViewById<ImageButton>(R.id.ic_menu_land).onClick {
                sendFunctionKey(LdCloudSdkApi.KEY_APPSELECT.toShort())
            }
            findViewById<ImageButton>(R.id.ic_menu).onClick {
                sendFunctionKey(LdCloudSdkApi.KEY_APPSELECT.toShort())
            }
            findViewById<ImageButton>(R.id.ic_home_land).onClick {
                sendFunctionKey(LdCloudSdkApi.KEY_HOMEPAGE.toShort())
            }
            findViewById<ImageButton>(R.id.ic_home).onClick {
                sendFunctionKey(LdCloudSdkApi.KEY_HOMEPAGE.toShort())
            }
            findViewById<ImageButton>(R.id.ic_back_land).onClick {
                sendFunctionKey(LdCloudSdkApi.KEY_BACK.toShort())
            }
            findViewById<ImageButton>(R.id.ic_back).onClick {
                sendFunctionKey(LdCloudSdkApi.KEY_BACK.toShort())
            }
        }
        functionCallbackClick()
        dialogClick()
        setSetting()
        // Shared devices load the licensed list and all others load the user's groups. Both
        // callbacks end in prepareData, which fills mPreviousDevice and mNextDevice.
        if (mDeviceBean?.isShare == true) {
            getMPresenter()?.getAccreditList()
        } else {
            getMPresenter()?.getUserServerGroup(mGroupId)
        }
        findViewById<TextView>(R.id.tv_name).text = mDeviceBean?.server_title.toString()
        findViewById<TextView>(R.id.tv_name_land).text = mDeviceBean?.server_title.toString()
    }

    /**
     * Reading each lazy dialog property here creates that dialog, so every dialog exists with its
     * listener before it is first shown.
     */
    private fun dialogClick() {
        mEditNameDialog.setOnBtnClickListener(object : EditNameDialog.OnBtnClickListener {
            override fun onRightClick(name: String) {
                // The rename goes to the presenter only when server_sn is known; callBackEditName
                // reports failures.
                mDeviceBean?.server_sn?.let { getMPresenter()?.editDeviceName(name, it) }
            }

            override fun onLeftClick() {}
        })

        mRestartDialog.setOnRightClickListener(object : RestartDialog.OnRightClickListener {
            override fun onLeftClick() {
                // Dismiss only while the activity is alive; every dialog handler below uses the
                // same guard.
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    mRestartDialog.dismiss()
                }
            }

            override fun onRightClick() {
                // Set on every confirm, whichever mStatus branch then runs.
                MyApp.inst.isFinish = true
                // Only mStatus picks the action; an unmatched status just closes the dialog.
                when (mStatus) {
                    "重启" -> {
                        restartPhone()
                    }
                    "恢复出厂" -> {
                        reFactoryPhone()
                    }
                    "强化真机" -> {

                    }
                }
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    mRestartDialog.dismiss()
                }
            }
        })

        mRealNameAuthDialog.setOnBtnClickListener(object : RealNameAuthDialog.OnBtnClickListener {
            override fun onLeftClick() {
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    mRealNameAuthDialog.dismiss()
                }
            }

            override fun onRightClick() {
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    mRealNameAuthDialog.dismiss()
                }
                // Opens the real-name page in a web view after the dialog has closed.
                WebViewActivity.launch(
                    this@ProfessionLdActivity,
                    Constant.domainName + "/authentication?hideHeader=true", "实名认证"
                )
            }
        })

        mAccreditDialog.setOnBtnClickListener(object : AccreditDialog.onBtnClickListener {
            override fun setPhone(phone: String, use: String, time: String) {
                val s = mDeviceBean?.server_sn.toString()
                getMPresenter()?.serverShare(s, phone, time, use)
            }
        })

        mAccreditCodeDialog.setEnsureClickListener(object : AccreditCodeDialog.OnBtnClickListener {
            override fun onEnsureClick() {
                // Confirms the share with the trade number saved by callBackTrade and the code
                // typed in the dialog.
                getMPresenter()?.enSureAccredit(mTradeNo, mAccreditCodeDialog.code)
            }

            override fun onClose() {
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    mAccreditCodeDialog.dismiss()
                }
                // closeHandler keeps mHandlerS, so a later callBackCodeSuccess starts the
                // countdown again.
                closeHandler()
            }

            override fun onGetCodeClick() {
                // A successful send arrives in callBackCodeSuccess, which starts the 60-second
                // countdown.
                getMPresenter()?.sendCode()
            }
        })

        mErrorDialog.setEnsureClickListener(object : PaySuccessDialog.OnEnsureClickListener {
            override fun onEnsureClick() {
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    mErrorDialog.dismiss()
                }
                // After a successful share, confirming returns to MainActivity; after an error it
                // only closes the dialog.
                if (isAccredit) {
                    MainActivity.launch(this@ProfessionLdActivity)
                }
            }
        })

        mQualityDialog.setOnItemClickListener(object : PictureQualityDialog.OnItemClickListener {
            override fun onQuality(index: Int) {
                //画质调整
                when (index) {
                    1 -> {
                        mLdCloudRenderManager?.SwitchVideoQuality(3)
                    }
                    2 -> {
                        mLdCloudRenderManager?.SwitchVideoQuality(2)
                    }
                    3 -> {
                        mLdCloudRenderManager?.SwitchVideoQuality(1)
                    }
                    4 -> {
                        mLdCloudRenderManager?.SwitchVideoQuality(4)
                    }
                }
                // Saved per server_sn, so the next session and reconnectionDevice start at this
                // quality.
                PreferenceUtils.putPreference(mDeviceBean?.server_sn, index)
                getClarity(index)
            }
        })

        mTimeOutDialog.setOnRightClickListener(object : RestartDialog.OnRightClickListener {
            override fun onLeftClick() {
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    mTimeOutDialog.dismiss()
                }
                // The left button, labelled with the cancel string, reconnects; the right button,
                // labelled with the ensure string, leaves the screen.
                reconnectionDevice()
            }

            override fun onRightClick() {
                if (!mActivity.isFinishing() && !mActivity.isDestroyed()) {
                    mTimeOutDialog.dismiss()
                }
                finish()
            }
        })

        mPermissionDialog.setOnRightClickListener(object : EnsureDialog.OnRightClickListener {
            override fun onLeftClick() {
                mPermissionDialog.dismiss()
            }

            override fun onRightClick() {
                mPermissionDialog.dismiss()
                // Requests CAMERA at run time. Only a full grant opens the camera; otherwise a
                // toast is shown.
                PermissionUtils.request(
                    mContext as Activity?,
                    android.Manifest.permission.CAMERA
                ) { _, allGranted ->
                    if (allGranted) {
                        openCamera(false)
                    } else {
                        ToastUtils.show("请开启相机权限")
                    }
                }
            }
        })
    }

    private fun functionCallbackClick() {
        // Labels the quality buttons from the saved clarity first, then binds each portrait
        // control and its _land twin to the same action.
        val clarity = PreferenceUtils.getPreference(mDeviceBean?.server_sn, 3)
        getClarity(clarity)
        with(ViewExtension) {
            //退出
            findViewById<ImageView>(R.id.iv_exist).onClick {
                finish()
            }
            findViewById<TextView>(R.id.tv_exist).onClick {
                finish()
            }
            findViewById<ImageView>(R.id.iv_exist_land).onClick {
                finish()
            }
            findViewById<TextView>(R.id.tv_exist_land).onClick {
                finish()
            }
            findViewById<ImageView>(R.id.iv_renew).onClick {
                renew()
            }
            findViewById<TextView>(R.id.tv_renew).onClick {
                renew()
            }
            findViewById<ImageView>(R.id.iv_renew_land).onClick {
                renew()
            }
            findViewById<TextView>(R.id.tv_renew_land).onClick {
                renew()
            }
            //重启
            findViewById<ImageView>(R.id.iv_restart).onClick {
                // mStatus must be set before the dialog shows, because its confirm button reads
                // it.
                mStatus = "重启"
                showRestartPhoneDialog()
            }
            findViewById<TextView>(R.id.tv_restart).onClick {
                mStatus = "重启"
                showRestartPhoneDialog()
            }
            findViewById<ImageView>(R.id.iv_restart_land).onClick {
                mStatus = "重启"
                showRestartPhoneDialog()
            }
            findViewById<TextView>(R.id.tv_restart_land).onClick {
                mStatus = "重启"
                showRestartPhoneDialog()
            }
            //上传
            findViewById<ImageView>(R.id.iv_upload).onClick {
                CloudSpaceActivity.launch(this@ProfessionLdActivity)
            }
            findViewById<TextView>(R.id.tv_upload).onClick {
                CloudSpaceActivity.launch(this@ProfessionLdActivity)

            }
            findViewById<ImageView>(R.id.iv_upload_land).onClick {
                CloudSpaceActivity.launch(this@ProfessionLdActivity)

            }
            findViewById<TextView>(R.id.tv_upload_land).onClick {
                CloudSpaceActivity.launch(this@ProfessionLdActivity)

            }

            findViewById<LinearLayout>(R.id.ll_silence).onClick {
                // Passes true when voice is 0, so each press flips the flag; see soundOff.
                soundOff(mDeviceBean?.voice == 0)
            }

            findViewById<LinearLayout>(R.id.ll_silence_land).onClick {
                soundOff(mDeviceBean?.voice == 0)
            }

            findViewById<LinearLayout>(R.id.ll_add_voice).onClick {
                sendFunctionKey(LdCloudSdkApi.KEY_VOLUMEUP.toShort())
            }

            findViewById<LinearLayout>(R.id.ll_add_voice_land).onClick {
                sendFunctionKey(LdCloudSdkApi.KEY_VOLUMEUP.toShort())
            }

            findViewById<LinearLayout>(R.id.ll_minus_voice).onClick {
                sendFunctionKey(LdCloudSdkApi.KEY_VOLUMEDOWN.toShort())
            }

            findViewById<LinearLayout>(R.id.ll_minus_voice_land).onClick {
                sendFunctionKey(LdCloudSdkApi.KEY_VOLUMEDOWN.toShort())
            }
            //画质调整

            findViewById<TextView>(R.id.tv_in_focus).onClick {
                qualityDialog()
            }
            findViewById<TextView>(R.id.tv_in_focus_land).onClick {
                qualityDialog()

            }
            // The ic_switch buttons open the device picker, while the tv_switch labels below call
            // switchNormal instead.
            findViewById<ImageButton>(R.id.ic_switch).onClick {
                showSwitchDeviceDialog()
            }
            findViewById<ImageButton>(R.id.ic_switch_land).onClick {
                showSwitchDeviceDialog()
            }
            findViewById<TextView>(R.id.tv_switch).onClick {
                switchNormal()
            }
            findViewById<TextView>(R.id.tv_switch_land).onClick {
                switchNormal()
            }

            // Previous and next use the neighbours set by prepareData.
            findViewById<TextView>(R.id.tv_top_device).onClick {
                joinPreviousDevice()
            }
            findViewById<TextView>(R.id.tv_top_land).onClick {
                joinPreviousDevice()
            }

            findViewById<ImageView>(R.id.iv_top_device).onClick {
                joinPreviousDevice()
            }
            findViewById<ImageView>(R.id.iv_top_land).onClick {
                joinPreviousDevice()
            }

            findViewById<ImageView>(R.id.iv_down_device).onClick {
                joinNextDevice()
            }
            findViewById<ImageView>(R.id.iv_down_land).onClick {
                joinNextDevice()
            }
            findViewById<TextView>(R.id.tv_down_device).onClick {
                joinNextDevice()
            }
            findViewById<TextView>(R.id.tv_down_land).onClick {
                joinNextDevice()
            }
        }
    }

    /**
     * Labels both quality views from a clarity index 1 to 4; any other value leaves the text as it
     * was.
     */
    private fun getClarity(clarity: Int) {
        when (clarity) {
            1 -> {
                findViewById<TextView>(R.id.tv_in_focus).text = "高清"
                findViewById<TextView>(R.id.tv_in_focus_land).text = "高清"
            }
            2 -> {
                findViewById<TextView>(R.id.tv_in_focus).text = "标清"
                findViewById<TextView>(R.id.tv_in_focus_land).text = "标清"
            }
            3 -> {
                findViewById<TextView>(R.id.tv_in_focus).text = "普通"
                findViewById<TextView>(R.id.tv_in_focus_land).text = "普通"
            }
            4 -> {
                findViewById<TextView>(R.id.tv_in_focus).text = "流畅"
                findViewById<TextView>(R.id.tv_in_focus_land).text = "流畅"
            }
        }
    }

    /**
     * Launching on Dispatchers.Main runs the visibility change on the main thread, posted after
     * the current main-thread work instead of inline.
     */
    internal fun setSetting() {
        CoroutineScope(Dispatchers.Main).launch {
            findViewById<LinearLayout>(R.id.nav_bar).visibility = if (mScreenOrientation == 0) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.ll_portrait_right).visibility =
                if (mScreenOrientation == 0) View.VISIBLE else View.GONE

            findViewById<LinearLayout>(R.id.ll_top).visibility = if (mScreenOrientation == 0) View.VISIBLE else View.GONE

            findViewById<LinearLayout>(R.id.nav_bar_land).visibility = if (mScreenOrientation == 1) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.ll_top_land).visibility = if (mScreenOrientation == 1) View.VISIBLE else View.GONE
            findViewById<LinearLayout>(R.id.ll_left).visibility = if (mScreenOrientation == 1) View.VISIBLE else View.GONE
        }
    }

    /**
     * Acts only when the auth flag stored under the phone number is false. The first call for a
     * user name sends "1" and clears that user's first-time flag; each later call sends "3".
     * Example: a new user sends "1" once and then "3" on every later check while the auth flag
     * stays false.
     */
    private fun checkAuth() {
        val authInfo = PreferenceUtils.getPreference(SPUtilsUser.getUserPhone(), false)
        val userFirst = PreferenceUtils.getPreference(SPUtilsUser.getUserName(), true)
        if (!authInfo) {
            if (userFirst) {
                PreferenceUtils.putPreference(SPUtilsUser.getUserName(), false)
                getMPresenter()?.checkAuth("1")
            } else {
                getMPresenter()?.checkAuth("3")
            }
        }
    }

    /**
     * Requests a reset and removes the preference keyed order_sn_serid (order A1 with serid 7
     * gives key A1_7). It then closes the screen without waiting for the result.
     */
    private fun reFactoryPhone() {
        val device = mDeviceBean
        device?.server_sn?.let { getMPresenter()?.resetDevice(it) }
        PreferenceUtils.removePreference(this, "${device?.order_sn}_${device?.serid}")
        ToastUtils.show(getString(R.string.restart_wait))
        finish()
    }

    /**
     * Unlike reFactoryPhone this keeps the screen open; a later restart push (type 1 or 6) closes
     * it.
     */
    private fun restartPhone() {
        mDeviceBean?.server_sn?.let { getMPresenter()?.restartDevice(it) }
        ToastUtils.show(getString(R.string.wait_restart))
    }

    /**
     * Maps allow to 1 and deny to 0 for serverRoot.
     */
    private fun root(allow: Boolean) {
        mDeviceBean?.server_sn?.let {
            getMPresenter()?.serverRoot(
                it, if (allow) {
                    1
                } else {
                    0
                }
            )
        }
    }

    /**
     * Trace: voice 0 calls this with true, which sends "1", stores voice 1, calls SetSlience(true)
     * and saves the current device. The next press then passes false and reverses each step.
     */
    private fun soundOff(voice: Boolean) {
        ToastUtils.show(getString(if (voice) R.string.is_open else R.string.is_close))
        mDeviceBean?.server_sn?.let { getMPresenter()?.serverVoice(it, if (voice) "1" else "0") }
        mDeviceBean?.voice = if (voice) 1 else 0
        mLdCloudRenderManager?.SetSlience(voice)
        AppDataManager.getInstance().setCurrentDevice(mDeviceBean)
    }

    private fun showAccreditDialog() {
        //授权
        mAccreditDialog.showDialog(supportFragmentManager, "授权云机${mDeviceBean?.server_title}", "accredit")
    }

    private fun showRestartPhoneDialog() {
        //重启手机
        val title = getString(R.string.ensure_restart_phone)
        val content = getString(R.string.restart_phone_content)
        val leftBtnStr = getString(R.string.cancel)
        val rightBtnStr = getString(R.string.ensure)
        mRestartDialog.showDialog(title, content, leftBtnStr, rightBtnStr)
    }

    internal fun showTimeOutDialog() {
        //超时重连
        val content = getString(R.string.ld_connect_time_out_tip)
        val leftBtnStr = getString(R.string.cancel)
        val rightBtnStr = getString(R.string.ensure)
        mTimeOutDialog.showDialog("", content, leftBtnStr, rightBtnStr)
    }

    private fun qualityDialog() {
        // The device is passed only when present; the dialog is shown and refreshed either way.
        if (mDeviceBean != null) {
            mQualityDialog.setData(mDeviceBean!!)
        }
        mQualityDialog.show()
        mQualityDialog.updateStatus()
    }

    private fun joinPreviousDevice() {
        // A null neighbour means the current device is at that end of the list or is not in it.
        // The toast fires before the isJoin check.
        if (mPreviousDevice == null) {
            ToastUtils.show(getString(R.string.last_device))
            return
        }
        if (!isJoin) return
        joinDevice(mPreviousDevice!!)
    }

    private fun joinNextDevice() {
        if (mNextDevice == null) {
            ToastUtils.show(getString(R.string.next_device))
            return
        }
        if (!isJoin) return
        joinDevice(mNextDevice!!)
    }

    /**
     * Stores the target as the current device first, so the next screen and the presenter see it.
     * With res_factory 2 it asks the presenter for Rc connect data and leaves isJoin false. With 1
     * it launches PhoneRunningActivity for mode 0 and ProfessionBdActivity otherwise. Any other
     * value relaunches this activity for mode 1 and GamePlayActivity otherwise.
     */
    private fun joinDevice(data: DeviceStateInfo) {
        isJoin = false
        AppDataManager.getInstance().setCurrentDevice(data)
        mDeviceBean = data
        if (data.res_factory == 2) {
            val serId = data.serid.toString()
            val serMode = data.server_mode
            getMPresenter()?.getRcConnectData(serId, serMode)
        } else if (data.res_factory == 1) {
            isJoin = true
            // finish comes before the launch, and overridePendingTransition(0, 0) turns off the
            // transition animation.
            finish()
            if (data.server_mode == 0) {
                PhoneRunningActivity.launch(this, mGroupId)
            } else {
                ProfessionBdActivity.launch(this, mGroupId)
            }
            overridePendingTransition(0, 0)
        } else {
            isJoin = true
            finish()
            if (data.server_mode == 1) {
                ProfessionLdActivity.launch(this, mGroupId)
            } else {
                GamePlayActivity.launch(this, mGroupId)
            }
            overridePendingTransition(0, 0)
        }
    }

    /**
     * Opens the purchase screen; cloudType is 2 when sub_status is 2 and 1 otherwise. product_id
     * must be non-null here, since it is read with !!.
     */
    override fun callbackList() {
        val kfSerId = mDeviceBean?.serid.toString()
        val cloudType = if (mDeviceBean?.sub_status == 2) 2 else 1
        BuyActivity.launch(
            mContext, kfSerId, 1, mDeviceBean?.product_id!!, mDeviceBean?.product_name_txt.toString(),
            cloudType
        )
    }

    private fun renew() {
        // Returns silently while a trade_no is present, warns and returns when sub_status is 1,
        // and needs a product_id before asking the presenter for goods.
        if (!TextUtils.isEmpty(mDeviceBean?.trade_no)) return
        if (mDeviceBean?.sub_status == 1) {
            ToastUtils.show(getString(R.string.close_auto_buy))
            return
        }
        val productId = mDeviceBean?.product_id ?: return
        getMPresenter()?.getGoodsList(productId)
    }

    /**
     * Sets the current device as the only upload target, then opens the cloud space screen.
     */
    private fun uploadFile() {
        val list = ArrayList<DeviceStateInfo>()
        list.clear()
        mDeviceBean?.let { list.add(it) }
        AppDataManager.getInstance().setUploadDeviceList(list)
        CloudSpaceActivity.launch(this)
    }

    /**
     * Moves the hidden field to the last touch point and raises the soft keyboard. y is scaled by
     * 1.045. Example with view height 1000: y=900 gives top 940, and y=980 gives 1024, which
     * exceeds 1000 and becomes 1000. Positioning is skipped unless the parent uses RelativeLayout
     * params.
     */
    private fun setEditTextLocation(x: Float, y: Float) {
        findViewById<EditText>(R.id.edit).visibility = View.VISIBLE
        findViewById<EditText>(R.id.edit).requestFocus()
        if (findViewById<EditText>(R.id.edit).layoutParams is RelativeLayout.LayoutParams) {
            val layoutParams: ViewGroup.LayoutParams = findViewById<EditText>(R.id.edit).layoutParams
            (layoutParams as RelativeLayout.LayoutParams).also {
                it.leftMargin = x.toInt()
                val moveY = (y * 1.045f).toInt()
                val maxY = findViewById<LdCloudSurfaceView>(R.id.videoView).height
                it.topMargin = if (moveY > maxY) maxY else moveY
                findViewById<EditText>(R.id.edit).layoutParams = it
            }
        }
        KeyboardUtils.showSoftInput()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Enter and Tab are sent on key-down and consumed. Volume keys are forwarded to the cloud
        // device and still passed on to super.
        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_TAB) {
            mLdCloudRenderManager?.SendKeyEvent(keyCode)
            return true
        } else {
            if ((KeyEvent.KEYCODE_VOLUME_UP == keyCode)) {
                sendFunctionKey(LdCloudSdkApi.KEY_VOLUMEUP.toShort())
            }
            if ((KeyEvent.KEYCODE_VOLUME_DOWN == keyCode)) {
                sendFunctionKey(LdCloudSdkApi.KEY_VOLUMEDOWN.toShort())
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // D-pad keys are sent on key-up only. Enter and Tab are sent on key-down, and their key-up
        // is only consumed.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN ||
            keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
            keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_TAB
        ) {
            if (keyCode != KeyEvent.KEYCODE_ENTER && keyCode != KeyEvent.KEYCODE_TAB) {
                mLdCloudRenderManager?.SendKeyEvent(keyCode)
            }
            return true
        }
        return super.onKeyUp(keyCode, event)
    }

    private fun showMsgDialog(title: String, content: String) {
        val rightBtnStr = getString(R.string.ensure)
        mErrorDialog.showDialog(
            title, content, rightBtnStr
        )
    }

    //释放推流与渲染资源
    private fun releaseData() {
        // Stops the microphone and camera first. It then detaches the notify callback before the
        // surface and renderer are released, and sets the field to null so later key and text
        // sends do nothing. Any Throwable is swallowed, so onDestroy never throws from here.
        try {
            //关闭获取麦克风广播
            stopPushRecode()
            stopCamera()
            //关闭云机SDK接收信息传递ld
            if (mLdCloudRenderManager != null) {
                mLdCloudRenderManager!!.SetNotifyCallback(null)
                mLdCloudRenderManager!!.surfaceDestroyed(findViewById<LdCloudSurfaceView>(R.id.videoView).holder)
                mLdCloudRenderManager!!.release()
                mLdCloudRenderManager = null
            }

            ToastUtils.cancel()
            //恢复屏幕不常亮
            this.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            Log.e(TAG, "界面进行了销毁")
        } catch (e: Throwable) {
        }
    }

    /**
     * Builds the picker list with a licensed-device group (group_id 99) first, then the user's
     * groups. Each group is copied without the current device and without devices in repair_status
     * 2, 3 or 4, and all selection flags are cleared. Example: groups [A, B] and [C], with current
     * device B and C in status 3, become [A] and [].
     */
    private fun showSwitchDeviceDialog() {
        val licensedList = AppDataManager.getInstance().getAccreditList()
        val license = GroupDeviceBean()
        license.list = licensedList
        license.group_id = 99
        license.num = licensedList.size
        license.group_title = "被授权设备"

        val dataList = AppDataManager.getInstance().getGroupList()
        val originList = ArrayList<GroupDeviceBean>()
        originList.add(license)
        originList.addAll(dataList)
        val beforeFilter = originList
            .map { item ->
                item.copy(list = item.list
                    .filter { device -> device.server_sn != mDeviceBean?.server_sn }
                    .toMutableList())
            }
        val afterFilter = beforeFilter.map {
            it.copy(list = it.list.filter { data -> !listOf(2, 3, 4).contains(data.repair_status) }
                .toMutableList())
        }
        val result = resetSelected(afterFilter)
        val list = ArrayList<GroupDeviceBean>()
        list.addAll(result)
        mSwitchDeviceDialog.setListData(list)
        mSwitchDeviceDialog.setView(this)
        mSwitchDeviceDialog.setOrientation(mScreenOrientation)
        mSwitchDeviceDialog.show(supportFragmentManager, "switch")
    }

    /**
     * Clears selected on every device in place and returns the same list.
     */
    private fun resetSelected(deviceList: List<GroupDeviceBean>): List<GroupDeviceBean> {
        deviceList.forEach { item ->
            item.list.forEach { subItem ->
                subItem.selected = false
            }
        }
        return deviceList
    }

    override fun notifySend(text: String?) {
        // Text from the watcher goes to the cloud device; it is dropped once the renderer has been
        // released.
        if (mLdCloudRenderManager != null) {
            mLdCloudRenderManager!!.SendText(text)
        }
    }

    override fun notifyBack() {
        // notifyBack and notifyDelete send the same function key code.
        sendFunctionKey(67.toShort())
    }

    private fun clearTextContent() {
        // The watcher's cached text is reset before the field is emptied.
        ldTextWatcher.cachedText = ""
        findViewById<EditText>(R.id.edit).setText("")
    }

    override fun notifyDelete() {
        sendFunctionKey(67.toShort())
    }


    /**
     * Restores 60 seconds and removes pending ticks. The handler is kept for the next countdown.
     */
    fun closeHandler() {
        curTime = 60
        if (mHandlerS != null) {
            mHandlerS!!.removeMessages(INTERVAL)
        }
    }

    override fun notify(type: Int, nSize: Int, buffer: ByteBuffer) {
        // SDK callbacks are moved to the main thread in lifecycleScope, so launches still pending
        // when the activity is destroyed are cancelled.
        lifecycleScope.launch(Dispatchers.Main) {
            notifyEvent(type, nSize, buffer)
        }
    }

    private fun sendFunctionKey(key: Short) {
        // Does nothing after releaseData has set the renderer to null.
        if (mLdCloudRenderManager != null) {
            mLdCloudRenderManager!!.SendFunctionKey(key)
        }
    }


    /**
     * Push codes: 1 and 6 show a restart toast and close the screen, and 11 shows a toast and
     * closes it. 2 and 3 open the camera with front false and true. 4 clears the pushed camera
     * info, then stops the camera, and 5 only stops it. 12 clears the info, then starts the
     * microphone, and 13 stops it. Other codes are ignored.
     */
    internal fun servicesPushMsg(type: Int) {
        when (type) {
            1 -> {
                Toast.makeText(this, "设备已重启", Toast.LENGTH_SHORT).show()
                finish()
            } //重启
            2 -> openCamera(false) //打开摄像头
            3 -> openCamera(true) //打开摄像头
            4 -> {
                //关闭摄像头
                mPushMsgCameraInfoBean = null
                stopCamera()
            }
            5 -> stopCamera() //关闭摄像头

            6 ->{
                Toast.makeText(this, "设备已重启", Toast.LENGTH_SHORT).show()
                finish()
            }
            11 -> {
                Toast.makeText(this, "初始化中", Toast.LENGTH_SHORT).show()
                finish()
            }
            12 -> {
                mPushMsgCameraInfoBean = null
                startPushRecode()
            } //打开麦克风
            13 -> stopPushRecode() //关闭麦克风
        }
    }

    /**
     * Raw screen coordinates of the last touch on the video view; dealKeyBoardMsg places the
     * hidden field there.
     */
    private var lastX = 0f//获取当前的x轴
    private var lastY = 0f//获取当前的y轴

    /**
     * Only records the touch point and, on an emulator, refocuses the hidden field.
     */
    override fun RenderViewTouch(view: View, event: MotionEvent) {
        lastX = event.rawX
        lastY = event.rawY
        if (isEmulator) {
            findViewById<EditText>(R.id.edit).requestFocus()
        }
    }

    override fun userServerGroup(dataList: List<GroupDeviceBean>?) {
        // Flattens all groups into one list. Each entry with the current server_sn replaces
        // mDeviceBean, so the last match wins, before neighbours are computed.
        if (dataList != null && dataList.size > 0) {
            val deviceList = ArrayList<DeviceStateInfo>()
            for (item in dataList) {
                deviceList.addAll(item.list)
            }
            deviceList.filter { item -> item.server_sn == mDeviceBean?.server_sn }
                .forEach { item -> mDeviceBean = item }
            prepareData(deviceList)
        }
    }

    override fun getAccreditList(data: MutableList<DeviceStateInfo>?) {
        // Marks every licensed device as shared, refreshes mDeviceBean from the matching entry,
        // and stores the list that showSwitchDeviceDialog reads.
        if (data != null && data.size > 0) {
            for (item in data) {
                item.isShare = true
                if (item.server_sn == mDeviceBean?.server_sn) {
                    mDeviceBean = item
                }
            }
            AppDataManager.getInstance().saveAccreditList(data)
        }
        prepareData(data!!)
    }

    /**
     * Mutates the given list: it removes the devices named in SPUtilsUser's more-device list, the
     * main device, and repair statuses 2, 3 and 4, then takes the neighbours of the current
     * device. Example: [A, B, C, D] with C as main device and B current gives [A, B, D], previous
     * A and next D. If the current device was removed, both neighbours stay null.
     */
    private fun prepareData(dataList: MutableList<DeviceStateInfo>) {
        mPreviousDevice = null
        mNextDevice = null
        val nameList = SPUtilsUser.getMoreListDevice()
        if (nameList.isNullOrEmpty().not()) {
            for (name in nameList) {
                dataList.removeIf { item -> item.server_sn == name }
            }
        }
        val mainDevice = SPUtilsUser.getMainDevice()
        if (!TextUtils.isEmpty(mainDevice)) {
            dataList.removeIf { item -> item.server_sn == mainDevice }
        }
        dataList.removeIf { item -> listOf(2, 3, 4).contains(item.repair_status) }
        val deviceList = ArrayList<DeviceStateInfo>()
        deviceList.addAll(dataList)
        for (index in deviceList.indices) {
            if (deviceList[index].server_sn == mDeviceBean?.server_sn) {
                if (index >= 1) {
                    mPreviousDevice = deviceList[index - 1]
                }
                if (index < deviceList.size - 1) {
                    mNextDevice = deviceList[index + 1]
                }
            }
        }
    }

    override fun onDestroy() {
        // super.onDestroy runs first, then the stream is released.
        super.onDestroy()
        releaseData()
    }

    override fun callBackProductList(list: List<ProductBean>?) {

    }

    override fun callBackAccreditSuccess() {
        // Remembers the success, so confirming the message dialog opens MainActivity.
        isAccredit = true
        showMsgDialog(getString(R.string.accredit_success_title), getString(R.string.accredit_success_content, "1"))
    }

    override fun onSwitchDevice() {
        // Needs a selection from selectDevice and no join already in progress.
        if (mSelectData == null) {
            ToastUtils.show("请选择要切换的云机")
            return
        }
        if (!isJoin) return
        joinDevice(mSelectData!!)
    }

    override fun selectDevice(data: DeviceStateInfo) {
        mSelectData = data
    }

    /**
     * Sets server_mode 0 locally and in AppDataManager and asks the presenter to switch the
     * server. It then swaps to GamePlayActivity without waiting for the result and without a
     * transition.
     */
    private fun switchNormal() {
        mDeviceBean?.server_mode = 0
        AppDataManager.getInstance().setCurrentDevice(mDeviceBean)
        val serid = mDeviceBean?.server_sn.toString()
        getMPresenter()?.switchServerMode(serid, "0")
        finish()
        GamePlayActivity.launch(this, mGroupId)
        overridePendingTransition(0, 0)
    }

    /**
     * Clarity index to VideoQuality follows the quality dialog's table, with 1 for unknown indexes
     * (7 gives 1). DeviceType is 3 on an emulator; otherwise it is 6 with the real-keyboard flag
     * and 0 without it. Silence is set to 1 only when playVoice is false. AuthParams is the JSON
     * of user name, token and f_serid.
     */
    private fun createConnectInfo(clarity: Int): LdCloudSdkApi.ConnectInfo {
        val connectInfo = LdCloudSdkApi.ConnectInfo()
        connectInfo.Ucid = LdConstants.SDK_UCID

        connectInfo.Token = SPUtilsUser.getToken()
        when (clarity) {
            1 -> connectInfo.VideoQuality = 3
            2 -> connectInfo.VideoQuality = 2
            3 -> connectInfo.VideoQuality = 1
            4 -> connectInfo.VideoQuality = 4
            else -> connectInfo.VideoQuality = 1
        }

        //设备类型
        connectInfo.DeviceType = if (!isEmulator) {
            if (userRealDeviceKeyboard) 6 else 0
        } else 3

        //开启默认静音 1-开启
        if (!playVoice) connectInfo.Silence = 1

        val authBean = AuthParamsBean(SPUtilsUser.getUserName(), SPUtilsUser.getToken(), mDeviceBean?.f_serid.toString())
        val json = JsonUtils
        connectInfo.AuthParams = json.toJson(authBean)

        return connectInfo
    }

    override fun callBackAuthInfo() {
        checkAuth()
    }

    override fun callBackAuthCheck(data: AuthBean) {
        // Only status 1 shows the real-name dialog.
        if (data.status == 1) {
            mRealNameAuthDialog.showDialog(data)
        }
    }

    override fun callBackEditName(code: Int, msg: String, serverSn: String) {
        // Only non-200 codes are reported; a success changes nothing here.
        if (code != 200) {
            ToastUtils.show(msg)
        }
    }

    override fun callBackTrade(tradeNo: String) {
        // The trade number is stored before the code dialog opens, because its confirm button
        // reads it.
        mTradeNo = tradeNo
        mAccreditCodeDialog.show(supportFragmentManager, "accreditCode")
    }

    override fun callBackError(msg: String) {
        isAccredit = false
        showMsgDialog(getString(R.string.retry), msg)
    }

    override fun callBackRcDevice(data: RcConnectBean, type: Int) {}

    /**
     * Mirrors the cloud device's keyboard state onto the hidden EditText and does nothing on an
     * emulator. While the remote IME is active, number, phone, URI and a few listed raw input
     * types are copied, and any other type becomes plain text. The field moves to the last touch
     * only while the soft keyboard is hidden. When the IME is inactive, the text is cleared and
     * the keyboard hidden.
     */
    internal fun dealKeyBoardMsg(bean: DeviceKeyBoardBean) {
        if (isEmulator) {
            return
        }

        if (bean.IMEIsActive) {
            val inputType = bean.inputType
            if (inputType == InputType.TYPE_CLASS_NUMBER ||
                inputType == InputType.TYPE_CLASS_PHONE ||
                inputType == 16 ||
                inputType == 4096 ||
                inputType == 8192 ||
                (inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER ||
                (inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE ||
                ((inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT &&
                    (inputType and InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_URI)
            ) {
                findViewById<EditText>(R.id.edit).inputType = inputType
            } else {
                findViewById<EditText>(R.id.edit).inputType = InputType.TYPE_CLASS_TEXT
            }
            // Only the action bits are compared. Example: remote SEARCH keeps its full imeOptions
            // plus IME_FLAG_NO_EXTRACT_UI, while NEXT becomes GO with the same flag.
            val imeOptions = bean.imeOptions and EditorInfo.IME_MASK_ACTION
            if (imeOptions == EditorInfo.IME_ACTION_SEARCH ||
                imeOptions == EditorInfo.IME_ACTION_SEND
            ) {
                findViewById<EditText>(R.id.edit).imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or bean.imeOptions
            } else {
                findViewById<EditText>(R.id.edit).imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_GO
            }
            if (!KeyboardUtils.isSoftInputVisible(this)) {
                setEditTextLocation(lastX, lastY)
            }
        } else {
            clearTextContent()
            KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.edit))
        }
    }

    //启动摄像头
    private fun openCamera(front: Boolean) {
        // Pushed camera info, when present, overrides both side and size, and its facing 1 selects
        // front. Without it, the front argument and a fixed 1280 by 720 are passed where the info
        // would give width and height.
        facing = front
        if (mPushMsgCameraInfoBean != null) {
            LdCloudSdkApi.instance().StartPushCamera(
                LdConstants.SDK_UCID,
                mDeviceBean?.f_serid.toString(),
                mPushMsgCameraInfoBean!!.facing == 1,
                mPushMsgCameraInfoBean!!.width,
                mPushMsgCameraInfoBean!!.height,
                1000000
            )
        } else {
            LdCloudSdkApi.instance().StartPushCamera(
                LdConstants.SDK_UCID,
                mDeviceBean?.f_serid.toString(),
                front,
                1280,
                720,
                1000000
            )
        }
    }

    //关闭摄像头
    internal fun stopCamera() {
        LdCloudSdkApi.instance().StopPushCamera()
    }

    //开始录音
    internal fun startPushRecode() {
        val cl_ip: String
        val cl_port: Int
        // With pushed info, audio goes to the IP from the SDK and to the SDK's port plus one (8000
        // gives 8001), using the pushed sample format. Without it, the three-argument overload is
        // called with the device id.
        if (mPushMsgCameraInfoBean != null) {
            cl_ip = LdCloudSdkApi.instance().native_get_ip_tob(LdConstants.SDK_UCID, mDeviceBean?.f_serid.toString())
            cl_port = LdCloudSdkApi.instance().native_get_port_tob(LdConstants.SDK_UCID, mDeviceBean?.f_serid.toString()) + 1
            LdCloudSdkApi.instance().StartPushRecoder(
                SPUtilsUser.getUserName(), SPUtilsUser.getToken(), cl_ip,
                cl_port, mPushMsgCameraInfoBean!!.sample_rate,
                mPushMsgCameraInfoBean!!.channels,
                mPushMsgCameraInfoBean!!.bits_per_sample, mPushMsgCameraInfoBean!!.devtype
            )
        } else {
            LdCloudSdkApi.instance().StartPushRecoder(LdConstants.SDK_UCID, mDeviceBean?.f_serid.toString(), 0)
        }
    }

    //关闭录音
    internal fun stopPushRecode() {
        LdCloudSdkApi.instance().StopPushRecoder()
    }

    private fun reconnectionDevice() {
        // Rebuilds the connection info from the saved clarity, so a quality picked during this
        // session applies. The old client on the view is closed before a new one starts with the
        // fields createConnectInfo sets.
        val clarity = PreferenceUtils.getPreference(mDeviceBean?.server_sn, 3)
        val connectInfo = createConnectInfo(clarity)
        LdCloudSdkApi.instance().native_close_client(findViewById<LdCloudSurfaceView>(R.id.videoView))
        LdCloudSdkApi.instance().native_start_client_tob(
            LdConstants.SDK_UCID,
            mDeviceBean?.f_serid.toString(),
            findViewById<LdCloudSurfaceView>(R.id.videoView),
            connectInfo.VideoQuality,
            connectInfo.DeviceType,
            connectInfo.Locale,
            connectInfo.Silence,
            connectInfo.Force_Software,
            connectInfo.SysLocal,
            connectInfo.AuthParams, connectInfo.IsOversea, 0, "", 0
        )
    }

    /**
     * Countdown for the code dialog: each INTERVAL message shows curTime, queues the next tick a
     * second later and decrements, so a full run shows 60 down to 0. The chain stops once curTime
     * drops below 0 or the dialog is not both added and visible. The no-argument Handler binds to
     * the looper of the thread that creates the activity.
     */
    var mHandlerS: Handler? = object : Handler() {

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == INTERVAL) {
                if (curTime >= 0) {
                    if (mAccreditCodeDialog.isAdded && mAccreditCodeDialog.isVisible) {
                        mAccreditCodeDialog.setStatus(curTime)
                        sendEmptyMessageDelayed(INTERVAL, 1000)
                        curTime--
                    }
                }
            }
        }

    }

    /**
     * Seconds left; callBackCodeSuccess and closeHandler reset it to 60.
     */
    private var curTime = 60

    /**
     * Message code for the countdown ticks.
     */
    private val INTERVAL = 1
    /**
     * Resets the count to 60 and sends the first tick at once.
     */
    override fun callBackCodeSuccess() {
        curTime = 60
        mHandlerS?.sendEmptyMessage(INTERVAL)
        ToastUtils.show(getString(R.string.send_code))
    }
}
