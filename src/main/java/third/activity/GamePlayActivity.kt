/*
 * Shows a remote device's screen streamed through LdCloudRenderManager and forwards local touches,
 * keys, text, camera and audio to that device. initView calls initParams, which builds the render
 * manager from the current device and the stored picture quality, registers this activity for SDK
 * callbacks, and wires the on-screen keys, dialogs and floating menu. SDK notifications are moved
 * to the main thread in notify. Presenter results come back through the IGamePlayView callbacks.
 * Typing goes through a hidden EditText whose watcher and key listener send text and DEL keys.
 * prepareData works out the previous and next device, and joinDevice finishes this screen and
 * opens the one that matches the chosen device. onDestroy releases the stream.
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
import android.view.Surface
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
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
import com.zendavia.cloudtech.activity.replacephone.ReplacePhoneActivity
import com.zendavia.cloudtech.activity.upgradepackage.UpgradePackageActivity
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
import com.zendavia.cloudtech.utils.ViewExtension.onClick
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
import com.ld.sdk_api.LdCloudRenderManager
import com.ld.sdk_api.LdCloudSdkApi
import com.ld.sdk_api.LdCloudSurfaceView

import java.nio.ByteBuffer
import java.util.ArrayList

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import util.JsonUtils

import ui.input.DeleteKeyListener
import ui.input.TextChangeWatcher

import third.bean.AuthParamsBean
import third.bean.DeviceKeyBoardBean
import third.bean.PushMsgCameraInfoBean
import third.constants.LdConstants
import com.blankj.utilcode.util.KeyboardUtils

import toast.ToastUtils

import emulator.EmulatorChecker

import permission.PermissionUtils

/**
 * One instance receives the render manager's notify and touch callbacks, the hidden input field's
 * text and delete callbacks, and the presenter's view callbacks, so SDK, keyboard and network
 * results all arrive here.
 */
class GamePlayActivity : BaseActivity<GamePlayPresenter>(), LdCloudRenderManager.NotifyCallback,
    TextChangeWatcher.TextEventListener, IGamePlayView, DeleteKeyListener.DeleteListener,
    LdCloudRenderManager.OnRenderTouchEvent {
    /**
     * setSetting compares this with Surface.ROTATION_0 and hideHome compares it with 0; either way
     * 0 picks the portrait layout with the bottom key bar, and any other value picks the
     * right-hand bar.
     */
    internal var mScreenOrientation = 0 //屏幕方向
    internal val TAG: String = "GamePlayActivity"

    /**
     * When set, openCamera and startPushRecode use its facing, size and audio format instead of
     * fixed defaults; push messages 4 and 12 clear it so that the defaults apply.
     */
    internal var mPushMsgCameraInfoBean //相机
            : PushMsgCameraInfoBean? = null
    /**
     * Read from the launch intent, with 0 when the extra is missing; it is used to fetch the
     * group's devices and is passed on when another device screen is launched.
     */
    private var mGroupId = 0 // 分组id
    private var mLdCloudRenderManager: LdCloudRenderManager? = null
    /**
     * Set when authorization succeeds and reset on error; while it is true, confirming the result
     * dialog opens MainActivity.
     */
    private var isAccredit = false//授权后跳转首页
    /**
     * Decided once in initParams. On an emulator the hidden field keeps focus, remote keyboard
     * messages are ignored and createConnectInfo requests DeviceType 3.
     */
    private var isEmulator = false //是否是模拟器
    override fun initView() {
        // The flag keeps the display on while the stream runs; releaseData clears it again.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) //保持屏幕常亮
        initImmersionBar() //初始化沉浸栏
        initParams()
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseData()
    }

    private fun releaseData() {
        // Teardown order: stop camera and audio pushes, detach the notify callback so no more
        // events arrive, let the manager destroy the surface and release, then null it so later
        // key sends become no-ops through the safe calls. Any throwable is swallowed, so onDestroy
        // never fails here.
        try {
            stopPushRecode() //停止推流
            stopCamera()
            mLdCloudRenderManager?.SetNotifyCallback(null)
            mLdCloudRenderManager?.surfaceDestroyed(findViewById<LdCloudSurfaceView>(R.id.videoView).holder)
            mLdCloudRenderManager?.release()
            mLdCloudRenderManager = null
            findViewById<ProFloatMenuView>(R.id.float_menu).dismissMenuDialog()
            ToastUtils.cancel()
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            Log.e(TAG, "界面进行了销毁")
        } catch (s: Throwable) {
        }
    }

    /**
     * 渲染控件触摸
     */
    override fun RenderViewTouch(view: View, event: MotionEvent) {
        // The raw coordinates of the latest touch are kept so that, when the remote side asks for
        // a keyboard, setEditTextLocation puts the hidden field near the tap.
        lastX = event.rawX
        lastY = event.rawY
        // On an emulator every touch returns focus to the hidden field, so physical key input
        // keeps reaching it.
        if (isEmulator) {
            findViewById<EditText>(R.id.edit).requestFocus()
        }
    }

    override fun notify(eventID: Int, error: Int, data: ByteBuffer) {
        // Launching on Dispatchers.Main inside lifecycleScope runs handleNotify on the UI thread
        // whatever thread the SDK calls from, and drops the work once the activity is destroyed.
        lifecycleScope.launch(Dispatchers.Main) {
            handleNotify(eventID, error, data)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_gameplay
    }


    /**
     * 关闭沉浸式
     */
    override fun initImmersionBar() {
    }

    /**
     * The restart dialog serves both restart and factory reset, so its confirm button reads this
     * last menu status to decide which action runs.
     */
    private var mStatus: String = ""// 点击状态
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Enter and Tab are consumed and sent on key down. onKeyUp only consumes their key up.
        // Volume keys are forwarded but not consumed, so super also handles them.
        if (KeyEvent.KEYCODE_ENTER == keyCode || KeyEvent.KEYCODE_TAB == keyCode) {
            mLdCloudRenderManager?.SendKeyEvent(keyCode)
            return true
        }
        if (KeyEvent.KEYCODE_VOLUME_UP == keyCode) {
            sendFunctionKey(LdCloudSdkApi.KEY_VOLUMEUP.toShort())
        }
        if (KeyEvent.KEYCODE_VOLUME_DOWN == keyCode) {
            sendFunctionKey(LdCloudSdkApi.KEY_VOLUMEDOWN.toShort())
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        // D-pad keys are sent to the remote only on key up, and that key up is consumed. Enter and
        // Tab key ups are consumed but not sent again, because onKeyDown already sent them.
        return if (KeyEvent.KEYCODE_DPAD_UP == keyCode ||
            KeyEvent.KEYCODE_DPAD_DOWN == keyCode ||
            KeyEvent.KEYCODE_DPAD_LEFT == keyCode ||
            KeyEvent.KEYCODE_DPAD_RIGHT == keyCode ||
            KeyEvent.KEYCODE_ENTER == keyCode ||
            KeyEvent.KEYCODE_TAB == keyCode
        ) {
            if (KeyEvent.KEYCODE_ENTER != keyCode && KeyEvent.KEYCODE_TAB != keyCode) {
                mLdCloudRenderManager?.SendKeyEvent(keyCode)
            }
            true
        } else {
            super.onKeyUp(keyCode, event)
        }
    }

    /**
     * Updated by RenderViewTouch and read by dealKeyBoardMsg to place the input field.
     */
    private var lastX = 0f // 上次触控的位置
    private var lastY = 0f
    /**
     * Created on first use in initParams. clearTextContent resets its cachedText together with the
     * field so that both start empty for the next input.
     */
    private  val ldTextWatcher: TextChangeWatcher by lazy {
        TextChangeWatcher(this)
    }

    private fun initParams() {
        mGroupId = intent.getIntExtra(KEY_ID, 0)
        // The current device comes from the shared AppDataManager. joinDevice and soundOff write
        // it back there.
        mDeviceBean = AppDataManager.getInstance().getCurrentDevice()
        findViewById<TextView>(R.id.loading_txt).text =
            resources.getString(R.string.game_loading, mDeviceBean?.server_title)
        isEmulator = EmulatorChecker.isEmulator(this)
        // A voice value of 0 means sound is on: playVoice is then true and createConnectInfo
        // leaves Silence unset. soundOff stores 1 for muted.
        playVoice = mDeviceBean?.voice == 0
        // keyboard 1 makes createConnectInfo request DeviceType 6; localKeyBoard stores 1 or 2.
        userRealDeviceKeyboard = mDeviceBean?.keyboard == 1
        // 获取清晰度
        val quality = PreferenceUtils.getPreference(mDeviceBean?.server_sn, 3)
        // isEmulator, playVoice and userRealDeviceKeyboard must be set before this call, because
        // createConnectInfo reads all three while the manager is built.
        mLdCloudRenderManager = LdCloudRenderManager(
            findViewById<LdCloudSurfaceView>(R.id.videoView),
            LdConstants.SDK_UCID,
            mDeviceBean?.f_serid.toString(),
            createConnectInfo(quality)
        )
        mLdCloudRenderManager?.SetNotifyCallback(this)
        mLdCloudRenderManager?.SetOnRenderTouchEvent(this)
        if (isEmulator) {
            findViewById<EditText>(R.id.edit).requestFocus()
        }
        // Text changes reach notifySend through ldTextWatcher, and delete keys reach notifyDelete
        // or notifyBack through DeleteKeyListener.
        findViewById<EditText>(R.id.edit).addTextChangedListener(ldTextWatcher)
        findViewById<EditText>(R.id.edit).setOnKeyListener(DeleteKeyListener(findViewById<EditText>(R.id.edit), this))
        // The portrait and landscape bars each have their own menu, home and back buttons, and
        // each pair sends the same remote function key.
        findViewById<ImageButton>(R.id.ic_menu_land).onClick {
            sendFunctionKey(LdCloudSdkApi.KEY_APPSELECT)
        }
        findViewById<ImageButton>(R.id.ic_menu).onClick {
            sendFunctionKey(LdCloudSdkApi.KEY_APPSELECT)
        }
        findViewById<ImageButton>(R.id.ic_home_land).onClick {
            sendFunctionKey(LdCloudSdkApi.KEY_HOMEPAGE)
        }
        findViewById<ImageButton>(R.id.ic_home).onClick {
            sendFunctionKey(LdCloudSdkApi.KEY_HOMEPAGE)
        }
        findViewById<ImageButton>(R.id.ic_back_land).onClick {
            sendFunctionKey(LdCloudSdkApi.KEY_BACK)
        }
        findViewById<ImageButton>(R.id.ic_back).onClick {
            sendFunctionKey(LdCloudSdkApi.KEY_BACK)
        }
        // Listeners are attached first; setSetting then shows the key bar that matches the
        // orientation and home_hide.
        functionCallbackClick()
        dialogClick()
        setSetting()
    }

    /**
     * 弹窗点击事件
     */
    private fun dialogClick() {
        // The dialogs are lazy, so this is where each one is created, and each gets its listener
        // once.
        mEditNameDialog.setOnBtnClickListener(object : EditNameDialog.OnBtnClickListener {
            override fun onLeftClick() {

            }

            override fun onRightClick(name: String) {
                // The rename is sent only when the device has a server_sn; callBackEditName
                // reports failures.
                mDeviceBean?.server_sn?.let {
                    mPresenter?.editDeviceName(name, it)
                }
            }
        })
        mRootDialog.setOnRightClickListener(object : RootDialog.OnRightClickListener {
            override fun onLeftClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRootDialog.dismiss()
                }
            }

            // The confirm button sends the root request and updates the local device copy and the
            // menu at once, without waiting on a result in this method. It then asks for
            // authentication info, which leads to callBackAuthInfo and checkAuth.
            override fun onRightClick() {
                //root
                root(true)
                mDeviceBean?.root = 1
                findViewById<ProFloatMenuView>(R.id.float_menu).setDeviceInfo(mDeviceBean)
                ToastUtils.show(getString(R.string.root_success))
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRootDialog.dismiss()
                }
                mPresenter?.getAuthenticate()
            }
        })
        mRestartDialog.setOnRightClickListener(object : RestartDialog.OnRightClickListener {
            override fun onLeftClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mRestartDialog.dismiss()
                }
            }

            override fun onRightClick() {
                MyApp.inst.isFinish = true
                // mStatus was set by the menu item that opened this dialog; only the restart and
                // factory-reset statuses start an action here.
                when (mStatus) {
                    "重启" -> {
                        restartPhone()
                    }
                    "强化真机" -> {

                    }
                    "恢复出厂" -> {
                        reFactoryPhone()
                    }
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
                // The query parameter hides the web page's header inside WebViewActivity.
                WebViewActivity.launch(
                    this@GamePlayActivity,
                    Constant.domainName + "/authentication?hideHeader=true",
                    "实名认证"
                )
            }
        })
        mAccreditDialog.setOnBtnClickListener(object : AccreditDialog.onBtnClickListener {
            override fun setPhone(phone: String, type: String, num: String) {
                // The phone, type and count typed in the dialog go to serverShare; callBackTrade
                // then keeps the trade number and opens the code dialog.
                mPresenter?.serverShare(mDeviceBean?.server_sn.toString(), phone, num, type)
            }
        })
        mAccreditCodeDialog.setEnsureClickListener(object : AccreditCodeDialog.OnBtnClickListener {
            override fun onClose() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mAccreditCodeDialog.dismiss()
                }
                // Stops the countdown and resets it to 60, so reopening the code dialog starts a
                // fresh count.
                closeHandler()
            }

            override fun onEnsureClick() {
                // Pairs the trade number saved in callBackTrade with the code the user typed.
                mPresenter?.enSureAccredit(
                    mTradeNo, mAccreditCodeDialog.code
                )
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
                    MainActivity.launch(this@GamePlayActivity)
                }
            }
        })
        mQualityDialog.setOnItemClickListener(object : PictureQualityDialog.OnItemClickListener {
            override fun onQuality(quality: Int) {
                // Dialog levels map to SDK values as in createConnectInfo: 1→3, 2→2, 3→1, 4→4. The
                // dialog's value, not the SDK's, is stored, so the next connect maps it again. Any
                // other value switches nothing but is still stored.
                when (quality) {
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
                PreferenceUtils.putPreference(mDeviceBean?.server_sn, quality)
            }

        })
        // The timeout dialog reuses RestartDialog with the cancel label on the left and ensure on
        // the right. Here the left button reconnects and the right button closes the screen.
        mTimeOutDialog.setOnRightClickListener(object : RestartDialog.OnRightClickListener {
            override fun onLeftClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
                    mTimeOutDialog.dismiss()
                }
                reconnectionDevice()
            }

            override fun onRightClick() {
                if (!mActivity.isFinishing && !mActivity.isDestroyed) {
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
                // If every requested permission is granted, the camera push starts with isFacing
                // false; otherwise a toast asks the user to enable the camera.
                PermissionUtils.request(mContext as Activity, "android.permission.CAMERA") { _, all ->
                    //全部申请
                    if (all) {
                        openCamera(false)
                    } else {
                        ToastUtils.show("请开启相机权限")
                    }
                }
            }
        })
    }

    /**
     * 重新连接手机
     */
    private fun reconnectionDevice() {
        // Rebuilds the connect info from the stored quality and the current mute and keyboard
        // flags. The client bound to the surface is closed before a new one is started on that
        // same surface.
        val quality = PreferenceUtils.getPreference(mDeviceBean?.server_sn, 3)
        val createConnectInfo = createConnectInfo(quality)
        LdCloudSdkApi.instance().native_close_client(findViewById<LdCloudSurfaceView>(R.id.videoView))
        LdCloudSdkApi.instance().native_start_client_tob(
            LdConstants.SDK_UCID,
            mDeviceBean?.f_serid.toString(),
            findViewById<LdCloudSurfaceView>(R.id.videoView),
            createConnectInfo.VideoQuality,
            createConnectInfo.DeviceType,
            createConnectInfo.Locale,
            createConnectInfo.Silence,
            createConnectInfo.Force_Software,
            createConnectInfo.SysLocal,
            createConnectInfo.AuthParams,
            createConnectInfo.IsOversea,
            0,
            "",
            0
        )
    }

    /**
     * 功能点击事件回调
     */
    private fun functionCallbackClick() {
        // The status string is stored in mStatus before dispatch, so a dialog opened by this item
        // can later tell which action was confirmed.
        findViewById<ProFloatMenuView>(R.id.float_menu).setOnFunctionItemClickListener(object :
            ProFloatMenuView.onFunctionAdapterItemClick {
            override fun onItemStatusClick(status: String) {
                mStatus = status
                when (status) {
                    "一键新机" -> {

                    }
                    "重启" -> {
                        showRestartPhoneDialog()
                    }
                    "更换云机" -> {
                        mDeviceBean?.server_sn?.let { serverSn ->
                            mDeviceBean?.let {
                                ReplacePhoneActivity.launch(
                                    this@GamePlayActivity,
                                    serverSn,
                                    it.res_factory
                                )
                            }
                        }
                    }
                    "强化真机" -> {

                    }
                    "恢复出厂" -> {
                        showReFactoryPhoneDialog()
                    }
                    "上一台" -> {
                        joinPreviousDevice()
                    }
                    "下一台" -> {
                        joinNextDevice()
                    }
                    "界面关闭" -> {
                        finish()
                    }
                    "授权" -> {
                        // Authorization is offered only when the device has no trade_no.
                        if (TextUtils.isEmpty(mDeviceBean?.trade_no ?: "")) {
                            showAccreditDialog()
                        }
                    }
                    "升级套餐" -> {
                        mPresenter?.getUpgradeProductList(mDeviceBean?.server_sn.toString())
                    }
                    "文件上传" -> {
                        uploadFile()
                    }
                    "续费" -> {
                        if (TextUtils.isEmpty(mDeviceBean?.trade_no ?: "")) {
                            // With sub_status 1 a toast is shown and the return leaves
                            // onItemStatusClick, so no goods list is requested.
                            if (mDeviceBean?.sub_status == 1) {
                                ToastUtils.show(getString(R.string.waid_deduction))
                                return
                            }
                            mDeviceBean?.let {
                                mPresenter?.getGoodsList(it.product_id)
                            }
                        }
                    }

                    "切换专业版" -> {
                        // The mode request is sent, then this screen finishes and
                        // ProfessionLdActivity opens for the same group with the transition
                        // animation turned off.
                        mPresenter?.switchServerMode(
                            mDeviceBean?.server_sn.toString(), "1"
                        )
                        finish()
                        ProfessionLdActivity.launch(this@GamePlayActivity, mGroupId)
                        overridePendingTransition(0, 0)
                    }
                }
            }
        })
        findViewById<ProFloatMenuView>(R.id.float_menu).setSwitchRootClick(object :
            ProFloatMenuView.onSwitchRootClick {
            override fun onRootClick(isRoot: Boolean) {
                // Turning root on first asks for confirmation through mRootDialog. Turning it off
                // takes effect at once and shows the same success toast.
                if (isRoot) {
                    //root
                    mRootDialog.showDialog("", "", "", "")
                } else {
                    root(false)
                    ToastUtils.show(getString(R.string.root_success))
                    mDeviceBean?.root = 0
                    findViewById<ProFloatMenuView>(R.id.float_menu).setDeviceInfo(mDeviceBean)
                }
            }

            override fun onSoundOffClick(isOff: Boolean) {
                soundOff(isOff)
            }

            override fun onHideKeyBoardClick(isHide: Boolean) {
                hideHome(isHide)
            }

            override fun onEditNameClick() {
                mEditNameDialog.show(
                    supportFragmentManager,
                    "bd_edit_name"
                )
            }

            override fun onLocalKeyboard(isKeyBoard: Boolean) {
                localKeyBoard(isKeyBoard)
            }

            override fun onQualityClick() {
                // Data is set only when a device is known. The status is refreshed after show,
                // once the dialog is displayed.
                mDeviceBean?.let {
                    mQualityDialog.setData(it)
                }
                mQualityDialog.show()
                mQualityDialog.updateStatus()
            }
        })
        findViewById<ProFloatMenuView>(R.id.float_menu).setSuspensionClick(object :
            ProFloatMenuView.OnSuspensionClick {
            override fun onClick() {
                // Shared devices fetch the accredit list (getAccreditList) and own devices fetch
                // the group (userServerGroup). Both callbacks end in prepareData, which refreshes
                // the previous and next device.
                if (mDeviceBean != null && mDeviceBean!!.isShare) {
                    mPresenter?.getAccreditList()
                } else {
                    mPresenter?.getUserServerGroup(mGroupId)
                }
            }

            override fun showClick() {

            }
        })
    }

    /**
     * 权限授权获取验证码
     */
    private fun showAccreditDialog() {
        mAccreditDialog.showDialog(
            supportFragmentManager,
            "授权云机" + mDeviceBean?.server_title,
            "accredit"
        )
    }

    /**
     * 恢复出厂弹窗
     */
    private fun showReFactoryPhoneDialog() {
        mRestartDialog.showDialog(
            getString(R.string.ensure_refactory_phone),
            getString(R.string.ensure_refactory_phone_content),
            getString(R.string.cancel),
            getString(R.string.ensure)
        )
    }


    /**
     * 恢复出厂设备
     */
    private fun reFactoryPhone() {
        mDeviceBean?.server_sn?.let { mPresenter?.resetDevice(it) }
        // The removed preference key is order_sn and serid joined by an underscore; for example,
        // order_sn "A1" and serid 7 give "A1_7".
        PreferenceUtils.removePreference(this, "${mDeviceBean?.order_sn}_${mDeviceBean?.serid}")
        ToastUtils.show(getString(R.string.phone_reset_soon))
        // The screen closes right after the reset request, since the device is about to reset.
        finish()
    }

    /**
     * 重新启动
     */
    private fun showRestartPhoneDialog() {
        mRestartDialog.showDialog(
            getString(R.string.ensure_restart_phone),
            getString(R.string.restart_phone_content),
            getString(R.string.cancel),
            getString(R.string.ensure)
        )
    }

    /**
     * 连接超时弹窗
     */
    internal fun showTimeOutDialog() {
        mTimeOutDialog.showDialog(
            "",
            getString(R.string.ld_connect_time_out_tip),
            getString(R.string.cancel),
            getString(R.string.ensure)
        )
    }


    /**
     * 重新启动设备
     */
    private fun restartPhone() {
        mDeviceBean?.server_sn?.let { mPresenter?.restartDevice(it) }
        ToastUtils.show(getString(R.string.phone_restart_soon))
    }

    /**
     * 处理服务器推送消息
     */
    internal fun servicesPushMsg(message: Int) {
        // Push codes: 1 and 6 report a restart and finish; 11 reports initializing and finishes; 2
        // and 3 start the camera with isFacing false and true; 4 clears the camera info and stops;
        // 5 stops but keeps the info; 12 clears the info and starts audio with the default call;
        // 13 stops audio. Other codes are ignored.
        when (message) {
            1 -> {
                Toast.makeText(this, "设备已重启", Toast.LENGTH_SHORT).show()
                finish()
            }
            2 -> {
                openCamera(false)
            }
            3 -> {
                openCamera(true)
            }
            4 -> {
                mPushMsgCameraInfoBean = null
                stopCamera()
            }
            5 -> {
                stopCamera()
            }
            6 -> {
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
            }
            13 -> {
                stopPushRecode()
            }
        }
    }

    /**
     * 停止相机
     */
    internal fun stopCamera() {
        LdCloudSdkApi.instance().StopPushCamera()
    }

    /**
     * 打开相机
     */
    private fun openCamera(isFacing: Boolean) {
        facing = isFacing
        // When camera info is present, its facing (1 means true), width and height replace the
        // argument; otherwise the argument is used with 1280x720. The last argument is 1000000 in
        // both cases.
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
                mDeviceBean?.f_serid.toString(), isFacing, 1280, 720, 1000000
            )
        }
    }

    /**
     * 清除文本内容
     */
    private fun clearTextContent() {
        // The watcher's cache and the field are emptied together so that they stay in step.
        ldTextWatcher.cachedText = ""
        findViewById<EditText>(R.id.edit).setText("")
    }

    /**
     * 处理键盘消息
     */
    internal fun dealKeyBoardMsg(bean: DeviceKeyBoardBean) {
        // On an emulator the remote IME state is ignored, because the field already keeps focus.
        if (isEmulator) {
            return
        }
        // Numeric, phone and URI input types are copied to the local field; anything else becomes
        // plain text. Example: TYPE_CLASS_NUMBER|TYPE_NUMBER_FLAG_DECIMAL (8194) masks to the
        // number class and is kept, while a text password type becomes TYPE_CLASS_TEXT.
        if (bean.IMEIsActive) {
            val inputType = bean.inputType
            //输入框类型匹配
            if (inputType == InputType.TYPE_NUMBER_FLAG_DECIMAL || inputType == InputType.TYPE_NUMBER_FLAG_SIGNED ||
                inputType == InputType.TYPE_CLASS_NUMBER || inputType == InputType.TYPE_TEXT_VARIATION_URI ||
                inputType == InputType.TYPE_CLASS_PHONE ||
                (inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER ||
                (inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_PHONE ||
                ((inputType and InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_TEXT &&
                    (inputType and InputType.TYPE_MASK_VARIATION) == InputType.TYPE_TEXT_VARIATION_URI)
            ) {
                findViewById<EditText>(R.id.edit).inputType = inputType
            } else {
                findViewById<EditText>(R.id.edit).inputType = InputType.TYPE_CLASS_TEXT
            }
            // Only Search and Send keep the remote options. All other actions are forced to GO,
            // and both paths add NO_EXTRACT_UI so the keyboard does not open a full-screen editor.
            val imeAction = bean.imeOptions and EditorInfo.IME_MASK_ACTION
            if (imeAction == EditorInfo.IME_ACTION_SEARCH || imeAction == EditorInfo.IME_ACTION_SEND) {
                findViewById<EditText>(R.id.edit).imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI or bean.imeOptions
            } else {
                findViewById<EditText>(R.id.edit).imeOptions =
                    EditorInfo.IME_FLAG_NO_EXTRACT_UI or EditorInfo.IME_ACTION_GO
            }
            //弹出键盘
            if (!KeyboardUtils.isSoftInputVisible(this)) {
                setEditTextLocation(lastX, lastY)
            }
        } else {
            // When the remote IME closes, the local text is cleared and the soft keyboard is
            // hidden.
            clearTextContent()
            KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.edit))
        }
    }

    /**
     * 设置输入框位置
     */
    private fun setEditTextLocation(x: Float, y: Float) {
        val edit = findViewById<EditText>(R.id.edit)
        edit.visibility = View.VISIBLE
        edit.requestFocus()
        if (edit.layoutParams is RelativeLayout.LayoutParams) {
            val params = edit.layoutParams as RelativeLayout.LayoutParams
            params.leftMargin = x.toInt()
            // Example: a tap at y=500 gives a margin of 522. With a video height of 480 that
            // exceeds the view, so topMargin becomes 501 (480×1.045).
            val margin = (y * 1.045f).toInt()
            val videoView = findViewById<LdCloudSurfaceView>(R.id.videoView)
            if (margin > videoView.height) {
                params.topMargin = (videoView.height * 1.045f).toInt()
            } else {
                params.topMargin = margin
            }
            edit.layoutParams = params
        }
        // The no-argument call targets the focused view, which is why the field requested focus
        // above.
        KeyboardUtils.showSoftInput()
    }

    /**
     * 切换本地键盘
     */
    private fun localKeyBoard(isKeyBoard: Boolean) {
        ToastUtils.show(
            getString(if (isKeyBoard) R.string.local_open_device_keyboard else R.string.local_close_device_keyboard)
        )
        // The server value is "1" for on and "2" for off, matching the keyboard value stored on
        // the device copy.
        mDeviceBean?.server_sn?.let {
            mPresenter?.serverKeyboard(
                it, if (isKeyBoard) "1" else "2"
            )
        }
        mDeviceBean?.keyboard = if (isKeyBoard) 1 else 2
        findViewById<ProFloatMenuView>(R.id.float_menu).setDeviceInfo(mDeviceBean)
        // This adb command sets the remote device's input method: the first one when the local
        // keyboard is turned on, the second when it is turned off. It is sent to one serial, so
        // the count argument is 1.
        val str =
            if (isKeyBoard) "ime set com.android.adbkeyboard/.AdbIME" else "ime set com.sohu.inputmethod.sogou/.SogouIME"
        LdCloudSdkApi.instance().native_send_adbcmd_tob(
            LdConstants.SDK_UCID,
            arrayOf(mDeviceBean?.f_serid.toString()),
            1,
            str,
            null
        )
    }

    /**
     * 开启录音
     */
    internal fun startPushRecode() {
        if (mPushMsgCameraInfoBean != null) {
            // With camera info present, audio is pushed with the user name and token to the
            // device's IP at its port plus one, for example 9000 becoming 9001, using the info's
            // audio format. Otherwise the short overload is called with the device serial and 0.
            val ip = LdCloudSdkApi.instance().native_get_ip_tob(
                LdConstants.SDK_UCID,
                mDeviceBean?.f_serid.toString()
            )
            val port =
                LdCloudSdkApi.instance().native_get_port_tob(
                    LdConstants.SDK_UCID,
                    mDeviceBean?.f_serid.toString()
                ) + 1
            LdCloudSdkApi.instance().StartPushRecoder(
                SPUtilsUser.getUserName(), SPUtilsUser.getToken(), ip, port,
                mPushMsgCameraInfoBean!!.sample_rate,
                mPushMsgCameraInfoBean!!.channels,
                mPushMsgCameraInfoBean!!.bits_per_sample,
                mPushMsgCameraInfoBean!!.devtype
            )
        } else {
            LdCloudSdkApi.instance()
                .StartPushRecoder(LdConstants.SDK_UCID, mDeviceBean?.f_serid.toString(), 0)
        }
    }

    /**
     * 停止推流
     */
    internal fun stopPushRecode() {
        LdCloudSdkApi.instance().StopPushRecoder()
    }

    /**
     * 是否声音
     */
    private fun soundOff(isOff: Boolean) {
        // voice 1 means muted. Unlike the other toggles, the updated device is also written back
        // to AppDataManager.
        ToastUtils.show(getString(if (isOff) R.string.open_sound_off else R.string.close_sound_off))
        mDeviceBean?.server_sn?.let {
            mPresenter?.serverVoice(
                it, if (isOff) "1" else "0"
            )
        }
        mDeviceBean?.voice = if (isOff) 1 else 0
        findViewById<ProFloatMenuView>(R.id.float_menu).setDeviceInfo(mDeviceBean)
        mLdCloudRenderManager?.SetSlience(isOff)
        AppDataManager.getInstance().setCurrentDevice(mDeviceBean)
    }

    /**
     * 隐藏home键
     */
    private fun hideHome(isHide: Boolean) {
        // Only the bar for the current orientation changes; setSetting later picks the bar from
        // home_hide whenever it runs.
        if (mScreenOrientation == 0) {
            findViewById<LinearLayout>(R.id.bottomView).visibility = if (isHide) View.GONE else View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.rightView).visibility = if (isHide) View.GONE else View.VISIBLE
        }
        ToastUtils.show(getString(if (isHide) R.string.local_open_hide_home_key else R.string.local_close_hide_home_key))
        mDeviceBean?.server_sn?.let {
            mPresenter?.serverHomeHide(
                it, if (isHide) "1" else "0"
            )
        }
        mDeviceBean?.home_hide = if (isHide) 1 else 0

        findViewById<ProFloatMenuView>(R.id.float_menu).setDeviceInfo(mDeviceBean)
    }

    /**
     * 上传文件
     */
    private fun uploadFile() {
        // CloudSpaceActivity reads the selected devices from AppDataManager, so the list holds
        // only this device, or nothing when none is loaded.
        val bds = ArrayList<DeviceStateInfo>()
        bds.clear()
        if (mDeviceBean != null) {
            bds.add(mDeviceBean!!)
        }
        AppDataManager.getInstance().setSelectedDevices(bds)
        CloudSpaceActivity.launch(this)
    }

    /**
     * root
     */
    private fun root(isRoot: Boolean) {
        // The server takes 1 for root on and 0 for off.
        mDeviceBean?.server_sn?.let { mPresenter?.serverRoot(it, if (isRoot) 1 else 0) }
    }

    /**
     * 设置数据
     */
    internal fun setSetting() {
        // The work is posted to the main dispatcher, so callers on any thread can use this to
        // update views.
        CoroutineScope(Dispatchers.Main).launch {
            if (mScreenOrientation == Surface.ROTATION_0) {//竖屏
                findViewById<LinearLayout>(R.id.rightView).visibility = View.GONE
                findViewById<LinearLayout>(R.id.bottomView).visibility =
                    if (mDeviceBean?.home_hide == 1) View.GONE else View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.bottomView).visibility = View.GONE
                findViewById<LinearLayout>(R.id.rightView).visibility =
                    if (mDeviceBean?.home_hide == 1) View.GONE else View.VISIBLE
            }
        }
    }

    /**
     * 键盘删除后
     */
    override fun notifyDelete() {
        // Each delete callback sends one remote DEL key.
        sendFunctionKey(KeyEvent.KEYCODE_DEL.toShort())
    }

    /**
     * 键盘返回后
     */
    override fun notifyBack() {
        sendFunctionKey(KeyEvent.KEYCODE_DEL.toShort())
    }

    /**
     * 文本事件回调
     */
    override fun notifySend(content: String?) {
        // The text is forwarded as given, including null.
        mLdCloudRenderManager?.SendText(content)
    }

    /**
     * 获取设备信息
     */
    internal var mDeviceBean: DeviceStateInfo? = null
    /**
     * 参数
     */
    private var facing = true
    /**
     * Both flags are set from the device in initParams before createConnectInfo reads them.
     */
    private var playVoice = true
    private var userRealDeviceKeyboard = true

    /**
     * 发送功能键
     */
    private fun sendFunctionKey(type: Short) {
        // After releaseData the manager is null, so keys sent then are dropped.
        mLdCloudRenderManager?.SendFunctionKey(type)
    }


    private fun createConnectInfo(quality: Int): LdCloudSdkApi.ConnectInfo {
        val connectInfo = LdCloudSdkApi.ConnectInfo()
        connectInfo.Ucid = LdConstants.SDK_UCID
        connectInfo.Token = SPUtilsUser.getToken()
        // Example: the default stored quality 3 gives VideoQuality 1, and 1 gives 3. Values
        // outside 1–4 fall back to 1.
        connectInfo.VideoQuality =
            when (quality) {
                1 -> 3
                2 -> 2
                3 -> 1
                4 -> 4
                else -> 1
            }
        // An emulator gets 3; a real device gets 6 when the device keyboard is on and 0 when it is
        // off.
        connectInfo.DeviceType =
            if (!isEmulator) {
                if (userRealDeviceKeyboard) 6 else 0
            } else 3
        // Silence is set only when muted; otherwise ConnectInfo keeps its own default.
        if (!playVoice) {
            connectInfo.Silence = 1
        }
        // The user name, token and device serial are sent as JSON; a missing device turns the
        // serial into the text "null".
        val au = AuthParamsBean(
            SPUtilsUser.getUserName(),
            SPUtilsUser.getToken(),
            mDeviceBean?.f_serid.toString()
        )
        connectInfo.AuthParams = JsonUtils.toJson(au)
        return connectInfo
    }

    override fun callbackList() {
        val id = mDeviceBean?.serid.toString()
        // Opens BuyActivity for this device's product, on page 2 when sub_status is 2 and on page
        // 1 otherwise.
        val page = if (mDeviceBean?.sub_status == 2) 2 else 1
        BuyActivity.launch(
            mContext,
            id,
            1,
            mDeviceBean?.product_id!!,
            mDeviceBean?.product_name_txt.toString(),
            page
        )
    }

    override fun callBackCodeSuccess() {
        //获取验证码成功
        curTime = 60
        // Starts the 60-second resend countdown that mHandlerS drives.
        mHandlerS?.sendEmptyMessage(INTERVAL)
        ToastUtils.show(getString(R.string.send_code_success))
    }

    override fun callBackRcDevice(bean: RcConnectBean, quality: Int) {
    }

    override fun callBackTrade(tradeNo: String) {
        // Kept for onEnsureClick, which sends it with the typed code.
        mTradeNo = tradeNo
        mAccreditCodeDialog.show(supportFragmentManager, "accreditCode")
    }

    override fun callBackAccreditSuccess() {
        //授权成功
        isAccredit = true
        val title = getString(R.string.accredit_success_title)
        val content = getString(R.string.accredit_success_content, "1")
        showMsgDialog(title, content)
    }

    override fun callBackError(message: String) {
        //授权失败
        isAccredit = false
        val title = getString(R.string.retry)
        showMsgDialog(title, message)
    }

    override fun callBackEditName(code: Int, message: String, data: String) {
        // Only a non-200 result shows the message; success changes nothing here.
        if (code == 200) {
            //修改名称成功
        } else {
            ToastUtils.show(message)
        }
    }

    /**
     * 显示处理结果
     */
    private fun showMsgDialog(title: String, content: String) {
        mErrorDialog.showDialog(title, content, getString(R.string.ensure))
    }

    override fun callBackAuthInfo() {
        checkAuth()
    }

    /**
     * 校验权限
     */
    private fun checkAuth() {
        // isAuth is keyed by phone and defaults to false; isChecked is keyed by user name and
        // defaults to true. A user who is not yet verified gets check "1" on the first call, which
        // also clears the flag, and "3" on later calls. Nothing happens once isAuth is true.
        val isAuth: Boolean =
            PreferenceUtils.getPreference(SPUtilsUser.getUserPhone(), false)//是否弹窗过认证
        val isChecked: Boolean =
            PreferenceUtils.getPreference(
                SPUtilsUser.getUserName(),
                true
            )//是否弹窗过认证
        if (!isAuth) {
            if (isChecked) {
                PreferenceUtils.putPreference(SPUtilsUser.getUserName(), false)
                mPresenter?.checkAuth("1")//检验认证狀態
            } else {
                //检验实名认证状态
                mPresenter?.checkAuth("3")
            }
        }
    }

    override fun callBackAuthCheck(data: AuthBean) {
        // The real-name dialog is shown only for status 1.
        if (data.status == 1) {
            mRealNameAuthDialog.showDialog(data)
        }
    }

    override fun callBackProductList(list: List<ProductBean>?) {
        // The upgrade screen opens only when packages exist; the device is stored first so that
        // screen can read it.
        if (list != null && list.size > 0) {
            AppDataManager.getInstance().setCurrentDevice(mDeviceBean)
            UpgradePackageActivity.launch(this)
        } else {
            ToastUtils.show(getString(R.string.non_upgrade_packages_available))
        }
    }

    override fun userServerGroup(list: List<GroupDeviceBean>?) {
        // The groups are flattened into one list. The current device is replaced by its fresh copy
        // with the same server_sn, and prepareData runs even on an empty list, which clears both
        // neighbours.
        val listDevice = ArrayList<DeviceStateInfo>()
        if (list != null && list.size > 0) {
            for (bean in list) {
                listDevice.addAll(bean.list)
            }
            for (bean in listDevice) {
                if (bean.server_sn == mDeviceBean?.server_sn) {
                    mDeviceBean = bean
                    findViewById<ProFloatMenuView>(R.id.float_menu)?.setDeviceInfo(mDeviceBean)
                }
            }
        }
        prepareData(listDevice)
    }

    override fun getAccreditList(list: MutableList<DeviceStateInfo>?) {
        // Every returned device is marked shared. If the current device is not in the list, this
        // screen finishes after the neighbours are computed.
        var isBack = true
        if (list != null && list.isNotEmpty()) {
            for (info in list) {
                info.isShare = true
                if (info.server_sn == mDeviceBean?.server_sn) {
                    isBack = false
                    mDeviceBean = info
                    findViewById<ProFloatMenuView>(R.id.float_menu)?.setDeviceInfo(mDeviceBean)
                }
            }
            AppDataManager.getInstance().setShareDevices(list)
        }
        prepareData(list!!)
        if (isBack) {
            finish()
        }
    }

    /**
     * 准备数据
     */
    private fun prepareData(list: List<DeviceStateInfo>) {
        // The given list is filtered in place: devices in the user's more-list, the main device
        // and repair_status 2, 3 or 4 are removed. Example: with A, B, C left and B current,
        // previous is A and next is C. With A current, only next is set.
        mPreviousDevice = null
        mNextDevice = null
        val size: Int
        (list as MutableList<DeviceStateInfo>).removeIf { info ->
            SPUtilsUser.getMoreListDevice().find { info.server_sn == it } != null
        }
        if (!TextUtils.isEmpty(SPUtilsUser.getMainDevice())) {
            list.removeIf { info ->
                info.server_sn == SPUtilsUser.getMainDevice()
            }
        }
        list.removeIf { info ->
            arrayListOf(2, 3, 4).contains(info.repair_status)
        }
        val copyList = ArrayList<DeviceStateInfo>()
        copyList.addAll(list)
        size = copyList.size
        // If the current device was filtered out, both neighbours stay null.
        for (i in 0 until size) {
            if (copyList[i].server_sn == mDeviceBean?.server_sn) {
                if (i >= 1) {
                    mPreviousDevice = copyList[i - 1]
                }
                if (i < copyList.size - 1) {
                    mNextDevice = copyList[(i + 1)]
                }
            }
        }
    }

    /**
     * 加入上一台设备
     */
    private fun joinPreviousDevice() {
        // With no neighbour a toast is shown. While a join is in progress (isJoin false) the tap
        // is ignored.
        if (mPreviousDevice == null) {
            ToastUtils.show(getString(R.string.latest_page_tips))
            return
        }
        if (!isJoin) {
            return
        }
        joinDevice(mPreviousDevice!!)
    }

    /**
     * 加入下一台设备
     */
    private fun joinNextDevice() {
        if (mNextDevice == null) {
            ToastUtils.show(getString(R.string.last_page_tips))
            return
        }
        if (!isJoin) {
            return
        }
        joinDevice(mNextDevice!!)
    }

    //------------------------------------验证码
    private var curTime = 60
    private val INTERVAL = 1
    var mHandlerS: Handler? = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                INTERVAL -> {
                    // Each tick shows curTime, schedules the next tick in one second and
                    // decrements. Starting from 60, the dialog shows 60 down to 0. Ticking stops
                    // once the count drops below 0 or the dialog is no longer shown.
                    if (curTime >= 0 && mAccreditCodeDialog.isAdded && mAccreditCodeDialog.isVisible) {
                        mAccreditCodeDialog.setStatus(curTime)
                        sendEmptyMessageDelayed(INTERVAL, 1000)
                        curTime--
                    }
                }
            }
        }
    }

    /**
     * 关闭handler
     */
    fun closeHandler() {
        curTime = 60
        if (mHandlerS != null) {
            mHandlerS?.removeMessages(INTERVAL)
        }
    }

    private fun joinDevice(bean: DeviceStateInfo) {
        // isJoin blocks further switches until a branch clears it. For res_factory 2 the presenter
        // is asked for connection data and isJoin stays false in this method.
        isJoin = false
        mDeviceBean = bean
        AppDataManager.getInstance().setCurrentDevice(bean)
        // res_factory 1 opens PhoneRunningActivity or ProfessionBdActivity, and any other value
        // opens this activity or ProfessionLdActivity. server_mode 0 picks the first of each pair.
        // The current screen finishes first and the transition animation is turned off.
        if (bean.res_factory == 2) {
            mPresenter?.getRcConnectData(bean.serid.toString(), bean.server_mode)
        } else if (bean.res_factory == 1) {
            isJoin = true
            finish()
            if (bean.server_mode == 0) {
                PhoneRunningActivity.launch(this, mGroupId)
            } else {
                ProfessionBdActivity.launch(this, mGroupId)
            }
            overridePendingTransition(0, 0)
        } else {
            isJoin = true
            finish()
            if (bean.server_mode == 0) {
                launch(this, mGroupId)
            } else {
                ProfessionLdActivity.launch(this, mGroupId)
            }
            overridePendingTransition(0, 0)
        }
    }

    //是否可以切换设备
    private var isJoin = true
    private var mPreviousDevice: DeviceStateInfo? = null

    private var mNextDevice: DeviceStateInfo? = null
    private var mTradeNo = ""

    /**
     * The restart and timeout dialogs use separate instances of the same class, so their listeners
     * do not clash.
     */
    private val mRestartDialog: RestartDialog by lazy {
        RestartDialog(this)
    }
    private val mRootDialog: RootDialog by lazy {
        RootDialog(this)
    }
    private val mRealNameAuthDialog: RealNameAuthDialog by lazy {
        RealNameAuthDialog(this)
    }
    private val mAccreditDialog: AccreditDialog by lazy {
        AccreditDialog(this)
    }
    private val mAccreditCodeDialog: AccreditCodeDialog by lazy {
        AccreditCodeDialog(this)
    }
    private val mErrorDialog: PaySuccessDialog by lazy {
        PaySuccessDialog(this)
    }
    private val mEditNameDialog: EditNameDialog by lazy {
        EditNameDialog(this)
    }
    private val mQualityDialog: PictureQualityDialog by lazy {
        PictureQualityDialog(this)
    }
    private val mTimeOutDialog: RestartDialog by lazy {
        RestartDialog(this)
    }
    internal val mPermissionDialog: EnsureDialog by lazy {
        EnsureDialog(this)
    }

    companion object {
        private const val KEY_ID = "key_id"

        /**
         * The id becomes mGroupId in the new screen.
         */
        fun launch(context: Context, id: Int) {
            val intent = Intent(context, GamePlayActivity::class.java)
            intent.putExtra(KEY_ID, id)
            context.startActivity(intent)
        }
    }

}
