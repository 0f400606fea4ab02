/*
 * Shows a floating icon that opens a full-width dialog at the bottom of the screen for a remote
 * cloud device. The dialog holds device details, toggle switches, clarity options and a grid of
 * function items. onFinishInflate builds the dialog once and wires every control. setDeviceInfo
 * and setDeviceControl then fill it from a DeviceStateInfo and a RemoteDevice. Clicks are either
 * forwarded to the three listener interfaces, sent to the remote device as keys or input, or open
 * dialogs that write camera settings through PrefsReader. The dialog's show and dismiss listeners
 * hide and restore the icon.
 */
package com.zendavia.cloudtech.widget.view

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.FunctionBean
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.ScreenUtil
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.yd.elvetia.gameboxlib.GamePadKey
import hardware.adapter.FunctionItemAdapter
import app.sdk.RemoteDevice
import toast.ToastUtils
import prefs.PrefsReader
import java.nio.charset.Charset

/**
 * 浮动菜单View
 */
class ProFloatMenuView : FrameLayout, View.OnClickListener {

    companion object {
        private const val TAG = "FloatMenuView"
    }

    /**
     * Full function list, used by setList when no other case matches. It is built on first use and
     * then reused, so every adapter that setList creates wraps this same list instance.
     */
    private val mFunctionItemDatas by lazy {
        arrayListOf(
            FunctionBean(R.mipmap.ic_renewal, "续费"),
            FunctionBean(R.mipmap.ic_restart, "重启"),
            FunctionBean(R.mipmap.ic_factory_data_reset, "恢复出厂"),
            FunctionBean(R.mipmap.ic_file_upload, "文件上传"),
            FunctionBean(R.mipmap.ic_accredit, "授权"),
            FunctionBean(R.mipmap.ic_delete_camera, "强化真机"),
            FunctionBean(R.mipmap.ic_new_server, "一键新机"),
            FunctionBean(R.mipmap.ic_switch_device, "更换云机"),
            FunctionBean(R.mipmap.ic_previous_device, "上一台"),
            FunctionBean(R.mipmap.ic_next_device, "下一台"),
            FunctionBean(R.mipmap.ic_upgrade_package, "升级套餐"),
        )
    }
    /**
     * Variant chosen when trade_no is non-empty and res_factory is 1. It swaps in the gray renewal
     * and accredit icons and leaves out "更换云机" and "升级套餐".
     */
    private val mUnRenewalData by lazy {
        arrayListOf(
            FunctionBean(R.mipmap.ic_renewal_gray, "续费"),
            FunctionBean(R.mipmap.ic_restart, "重启"),
            FunctionBean(R.mipmap.ic_factory_data_reset, "恢复出厂"),
            FunctionBean(R.mipmap.ic_file_upload, "文件上传"),
            FunctionBean(R.mipmap.ic_accredit_gray, "授权"),
            FunctionBean(R.mipmap.ic_delete_camera, "强化真机"),
            FunctionBean(R.mipmap.ic_new_server, "一键新机"),
            FunctionBean(R.mipmap.ic_previous_device, "上一台"),
            FunctionBean(R.mipmap.ic_next_device, "下一台"),
        )
    }

    /**
     * Variant chosen when res_factory is 2 or 3 and trade_no is empty. It has the same entries as
     * the full list except "强化真机" and "一键新机", in a different order.
     */
    private val mRcData by lazy {
        arrayListOf(
            FunctionBean(R.mipmap.ic_restart, "重启"),
            FunctionBean(R.mipmap.ic_factory_data_reset, "恢复出厂"),
            FunctionBean(R.mipmap.ic_renewal, "续费"),
            FunctionBean(R.mipmap.ic_switch_device, "更换云机"),
            FunctionBean(R.mipmap.ic_file_upload, "文件上传"),
            FunctionBean(R.mipmap.ic_accredit, "授权"),
            FunctionBean(R.mipmap.ic_previous_device, "上一台"),
            FunctionBean(R.mipmap.ic_next_device, "下一台"),
            FunctionBean(R.mipmap.ic_upgrade_package, "升级套餐")
        )
    }

    /**
     * Variant chosen when trade_no is non-empty and res_factory is 2 or 3. It holds six entries,
     * with gray icons for "续费" and "授权".
     */
    private val mRcUnRenewalData by lazy {
        arrayListOf(
            FunctionBean(R.mipmap.ic_restart, "重启"),
            FunctionBean(R.mipmap.ic_factory_data_reset, "恢复出厂"),
            FunctionBean(R.mipmap.ic_renewal_gray, "续费"),
            FunctionBean(R.mipmap.ic_accredit_gray, "授权"),
            FunctionBean(R.mipmap.ic_previous_device, "上一台"),
            FunctionBean(R.mipmap.ic_next_device, "下一台"),
        )
    }
    /**
     * Remote device that receives keys, input and the grade level. The Back and Home items and the
     * long press on mVMid dereference it with !!, so setDeviceControl must be given a non-null
     * device before those are used.
     */
    private var mDeviceControl: RemoteDevice? = null
    /**
     * Last DeviceStateInfo given to setDeviceInfo. Its server_sn is the key under which clarity
     * choices are stored and read, and setList picks a menu list from its trade_no and
     * res_factory.
     */
    private var mDeviceBean: DeviceStateInfo? = null
    /**
     * Created once in onFinishInflate; every method that uses it with !! must run after inflation
     * has finished.
     */
    private var mMenuDialog: Dialog? = null
    /**
     * Receives a label string: a grid item's bottomStr, "界面关闭" or "切换专业版".
     */
    var mFunctionAdapterItemClick: onFunctionAdapterItemClick? = null
    var mRootClick: onSwitchRootClick? = null
    private var mMenuDialogContentView: View? = null
    private var mVMid: TextView? = null
    private var mOrdianryBtn: Button? = null
    private var mLsBtn: Button? = null
    private var mProMenu: Button? = null
    private var mNormalMenu: Button? = null

    /**
     * Floating icon; tapping it opens mMenuDialog, and it stays hidden for as long as the dialog
     * is showing.
     */
    private var mMenuIcon: FloatingBarView? = null
    private var mMenuHomeLayout: LinearLayout? = null
    private var mMenuBackLayout: LinearLayout? = null
    private var mMenuExitLayout: LinearLayout? = null
    var mSuspensionClick: OnSuspensionClick? = null

    private var mFrameMenu: Button? = null
    private var mGopMenu: Button? = null
    private var mAllLayout: RelativeLayout? = null

    /**
     * Panel of clarity options; each option and a tap on mAllLayout hide it again.
     */
    private var mLlClarity: LinearLayout? = null
    private var mTvLs: TextView? = null
    private var mTvOrdinary: TextView? = null
    private var mTvSd: TextView? = null
    private var mTvHd: TextView? = null
    private var mTvClarity: TextView? = null
    private var mTvServerSn: TextView? = null
    private var mTvCopy: TextView? = null
    private var mResolutionMenu: Button? = null
    private var mTvSwitchDevice: TextView? = null
    private var mTvDeviceName: TextView? = null
    private var mTvTime: TextView? = null
    private var mTvEditName: TextView? = null
    //是否开启音频
    private val mAudioSwitch = true
    /**
     * 回调
     *
     */
    interface onSwitchRootClick {
        /**
         * select is the state the user asks for: the view passes the opposite of the switch's
         * current isSelected, and the switch itself is only updated later through setDeviceInfo.
         */
        fun onRootClick(select: Boolean)
        fun onQualityClick()
        fun onHideKeyBoardClick(select:Boolean)
        fun onEditNameClick()
        fun onSoundOffClick(select: Boolean)
        fun onLocalKeyboard(select: Boolean)
    }

    /**
     * Single callback for string-tagged actions from the grid, the exit entry and the
     * switch-device entry.
     */
    interface onFunctionAdapterItemClick {
        fun onItemStatusClick(type: String)
    }

    /**
     * onClick fires just before the menu dialog is shown from the icon, and showClick fires on
     * every dismissal of that dialog.
     */
    interface OnSuspensionClick {
        fun onClick()
        fun showClick()
    }

    fun setSuspensionClick(click: OnSuspensionClick) {
        mSuspensionClick = click
    }

    fun setSwitchRootClick(rootClick: onSwitchRootClick) {
        mRootClick = rootClick
    }

    fun setOnFunctionItemClickListener(itemClick: onFunctionAdapterItemClick) {
        mFunctionAdapterItemClick = itemClick
    }

    /**
     * Both constructors inflate the layout, and Android then calls onFinishInflate, where all of
     * the wiring happens.
     */
    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    /**
     * Inflates the layout into this FrameLayout itself, so the findViewById calls in
     * onFinishInflate search these children.
     */
    private fun initView() {
        View.inflate(context, R.layout.view_pro_float_menu, this)
    }

    /**
     * 分辨率
     *
     */
    fun tipResolutionClick() {

        // Asks for a camera width and height and saves them as "cameraWidth" and "cameraHeight"
        // through PrefsReader. For example, 1920 and 1080 are saved, while 2560 for either side is
        // rejected with a toast.
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        val view: View = View.inflate(context, R.layout.dialog_set_resolution, null)
        builder.setCancelable(false)
        builder.setTitle("设置分辨率")
        val ethWidth = view.findViewById<EditText>(R.id.et_width)
        val ethHeight = view.findViewById<EditText>(R.id.et_height)
        builder.setPositiveButton(
            "确定",
        ) { dialog, which ->
            val width = ethWidth.text.toString()
            val height = ethHeight.text.toString()
            // Both fields must be filled in before anything is saved; when either is empty, only a
            // toast is shown and nothing is written.
            if (TextUtils.isEmpty(width) || TextUtils.isEmpty(height)) {
                Toast.makeText(context, "摄像头宽高不能为空!", Toast.LENGTH_SHORT).show()
                return@setPositiveButton
            }
            // The text is parsed with toInt before the 2048 check runs.
            val w = width.toInt()
            val h = height.toInt()
            if (w > 2048 || h > 2048) {
                Toast.makeText(context, "摄像头宽高不能大于2048!", Toast.LENGTH_SHORT).show()
                return@setPositiveButton
            }
            PrefsReader.putInt(context, "cameraWidth", w)
            PrefsReader.putInt(context, "cameraHeight", h)
            dialog.dismiss()
        }
        builder.setNegativeButton("取消") { p0, _ -> p0.dismiss() }

        val create = builder.create()
        create.setView(view)
        create.show()
    }
    /**
     * 帧率SGop
     *
     */
    fun tipSingleClick(type: Int) {

        // One dialog layout is shared by two settings. type 0 edits "cameraGop", and any other
        // value edits "cameraFrame", which onClick opens with 1.
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        val view: View = View.inflate(context, R.layout.dialog_set_gop, null)
        builder.setCancelable(false)
        if (type == 0) {
            builder.setTitle("设置GOP")
        } else {
            builder.setTitle("设置帧率")
        }
        val etGop = view.findViewById<EditText>(R.id.et_gop)
        // Accepts values up to 100. For example, 30 is saved under the key chosen by type, while
        // 150 only shows a toast.
        builder.setPositiveButton(
            "确定",
        ) { dialog, which ->
            val gopValue = etGop.text.toString()
            if (TextUtils.isEmpty(gopValue)){
                Toast.makeText(context, "设置值不能为空!", Toast.LENGTH_SHORT).show()
                return@setPositiveButton
            }
            val gop = gopValue.toInt()
            if (gop > 100) {
                Toast.makeText(context, "设置值不能大于100!", Toast.LENGTH_SHORT).show()
                return@setPositiveButton
            }
            if (type == 0) {
                PrefsReader.putInt(context, "cameraGop", gop)
            } else {
                PrefsReader.putInt(context, "cameraFrame", gop)
            }
            dialog.dismiss()
        }
        builder.setNegativeButton("取消") { p0, _ -> p0.dismiss() }

        val create = builder.create()
        create.setView(view)
        create.show()
    }

    /**
     * Runs once after inflation. It creates the dialog and its content, looks up every control,
     * and attaches listeners. setDeviceInfo, setDeviceControl, setSelectPro and setOnclick all
     * depend on the fields set here.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        mMenuIcon = findViewById(R.id.img_main_menu)
        // Passes two int values and three color resources to FloatingBarView.initIcons.
        mMenuIcon!!.initIcons(
            intArrayOf(120, 180), intArrayOf(
                R.color.float_menu_icon_1, R.color.float_menu_icon_2, R.color.float_menu_icon_3
            )
        )
        // The dialog and its content view are created once and reused for every show.
        mMenuDialog = Dialog(context, R.style.MyTheme_CustomDialog_MenuDialog)
        mMenuDialogContentView =
            mMenuDialog!!.layoutInflater.inflate(
                R.layout.dialog_pro_float_menu,
                null,
                false
            )
        mMenuDialog!!.setContentView(mMenuDialogContentView!!)
        // Each dismissal, however it happens, shows the icon again and notifies mSuspensionClick.
        mMenuDialog!!.setOnDismissListener {
            mMenuIcon!!.visibility = VISIBLE
            mSuspensionClick?.showClick()
        }
        mMenuDialog!!.setOnShowListener {
            mMenuIcon!!.visibility = GONE
        }
        mMenuDialog!!.setCanceledOnTouchOutside(true)
        mOrdianryBtn = mMenuDialogContentView!!.findViewById(R.id.btn_normal)
        mLsBtn = mMenuDialogContentView!!.findViewById(R.id.btn_lanes)
        mProMenu = mMenuDialogContentView!!.findViewById(R.id.btn_pro_menu)
        mNormalMenu = mMenuDialogContentView!!.findViewById(R.id.btn_normal_menu)
        mVMid = mMenuDialogContentView!!.findViewById(R.id.tv_vmid)
        mMenuHomeLayout = mMenuDialogContentView!!.findViewById(R.id.menu_home_layout)
        mMenuBackLayout = mMenuDialogContentView!!.findViewById(R.id.menu_back_layout)
        mMenuExitLayout = mMenuDialogContentView!!.findViewById(R.id.menu_exit_phone)
        mResolutionMenu = mMenuDialogContentView!!.findViewById(R.id.btn_menu_resolution)
        // The function grid has five columns; its adapter is attached later by setList.
        val layoutManager = GridLayoutManager(context, 5)
        val rvFunction = mMenuDialogContentView!!.findViewById<RecyclerView>(R.id.rv_function)
        rvFunction.layoutManager = layoutManager

        // The edit, device-name and time labels all report onEditNameClick and then close the
        // menu.
        mMenuDialogContentView?.findViewById<TextView>(R.id.tv_edit).onClick {
            mRootClick?.onEditNameClick()
            mMenuDialog?.dismiss()
        }

        mMenuDialogContentView?.findViewById<TextView>(R.id.tv_device).onClick {
            mRootClick?.onEditNameClick()
            mMenuDialog?.dismiss()
        }
        mMenuDialogContentView?.findViewById<TextView>(R.id.tv_time).onClick {
            mRootClick?.onEditNameClick()
            mMenuDialog?.dismiss()
        }

        // Each switch reads its own isSelected and reports the opposite as the requested state,
        // leaving the visual change to the caller.
        mMenuDialogContentView!!.findViewById<ImageView>(R.id.iv_root_switch).onClick {
            if (!mMenuDialogContentView!!.findViewById<ImageView>(R.id.iv_root_switch).isSelected) {
                mRootClick?.onRootClick(true)
            } else {
                mRootClick?.onRootClick(false)
            }
        }
        mMenuDialogContentView!!.findViewById<ImageView>(R.id.iv_hide_home_switch).onClick {
            if (!mMenuDialogContentView!!.findViewById<ImageView>(R.id.iv_hide_home_switch).isSelected) {
                mRootClick?.onHideKeyBoardClick(true)
            } else {
                mRootClick?.onHideKeyBoardClick(false)
            }
        }

        //静音☆
        mMenuDialogContentView!!.findViewById<ImageView>(R.id.iv_cloud_device_sound_off_switch).onClick {
            if (!mMenuDialogContentView!!.findViewById<ImageView>(R.id.iv_cloud_device_sound_off_switch).isSelected) {
                mRootClick?.onSoundOffClick(true)
            } else {
                mRootClick?.onSoundOffClick(false)
            }
        }

        //本地键盘
        mMenuDialogContentView!!.findViewById<ImageView>(R.id.iv_local_keyboard).onClick {
            if (!mMenuDialogContentView!!.findViewById<ImageView>(R.id.iv_local_keyboard).isSelected) {
                mRootClick?.onLocalKeyboard(true)
            } else {
                mRootClick?.onLocalKeyboard(false)
            }
        }

        mFrameMenu = mMenuDialogContentView!!.findViewById(R.id.btn_set_frame)
        mGopMenu = mMenuDialogContentView!!.findViewById(R.id.btn_set_gop)
        mLlClarity = mMenuDialogContentView!!.findViewById(R.id.ll_select_clarity)
        mTvLs = mMenuDialogContentView!!.findViewById(R.id.tv_ls)
        mTvOrdinary = mMenuDialogContentView!!.findViewById(R.id.tv_ordinary)
        mTvSd = mMenuDialogContentView!!.findViewById(R.id.tv_sd)
        mTvHd = mMenuDialogContentView!!.findViewById(R.id.tv_hd)
        mTvClarity = mMenuDialogContentView!!.findViewById(R.id.tv_clarity)
        mTvServerSn = mMenuDialogContentView!!.findViewById(R.id.tv_server_sn)
        mTvCopy = mMenuDialogContentView!!.findViewById(R.id.tv_copy)
        mTvSwitchDevice = mMenuDialogContentView!!.findViewById(R.id.tv_switch_device)
        mTvDeviceName = mMenuDialogContentView!!.findViewById(R.id.tv_device)
        mTvEditName = mMenuDialogContentView!!.findViewById(R.id.tv_edit)
        mTvTime = mMenuDialogContentView!!.findViewById(R.id.tv_time)
        mAllLayout = mMenuDialogContentView!!.findViewById(R.id.all_layout)
        // The dialog window spans the full screen width, wraps its height and sits at the bottom
        // edge.
        val layoutParams = mMenuDialog!!.window!!.attributes
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = ScreenUtil.getScreenW()
        layoutParams.gravity = Gravity.BOTTOM

        // Zeroing the decor view padding lets the content reach the window edges.
        mMenuDialog!!.window!!.decorView.setPadding(0, 0, 0, 0)
        mMenuDialog!!.window!!.attributes = layoutParams
        // All of these views share this class's onClick, which tells them apart by identity.
        mMenuHomeLayout!!.setOnClickListener(this)
        mMenuBackLayout!!.setOnClickListener(this)
        mMenuExitLayout!!.setOnClickListener(this)
        mResolutionMenu!!.setOnClickListener(this)
        mFrameMenu!!.setOnClickListener(this)
        mGopMenu!!.setOnClickListener(this)
        mMenuIcon!!.setOnClickListener(this)
        mOrdianryBtn!!.setOnClickListener(this)
        mLsBtn!!.setOnClickListener(this)
        mTvLs!!.setOnClickListener(this)
        mTvOrdinary!!.setOnClickListener(this)
        mTvSd!!.setOnClickListener(this)
        mTvHd!!.setOnClickListener(this)
        mTvClarity!!.setOnClickListener(this)
        mAllLayout!!.setOnClickListener(this)
        mTvCopy!!.setOnClickListener(this)
        mTvSwitchDevice!!.setOnClickListener(this)
        // The normal menu starts out selected until setSelectPro changes it.
        mNormalMenu!!.isSelected = true
        // A long press copies the remote device's marketingDeviceId, not server_sn, then shows a
        // toast and closes the menu.
        mVMid!!.setOnLongClickListener {
            val clipboard =
                context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            //创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
            val clip = ClipData.newPlainText(
                null,
                mDeviceControl!!.deviceInfo.marketingDeviceId
            )
            clipboard.setPrimaryClip(clip)
            //弹出Toast，告诉使用者已经复制到了剪贴板
            Toast.makeText(context, "复制设备号成功!", Toast.LENGTH_SHORT).show()
            mMenuDialog!!.dismiss()
            // Returning false reports the long press as not consumed.
            false
        }
        initListener()
    }
    /**
     * Shows the clarity name for a stored level: 1 is "高清", 2 is "标清", 3 is "普通" and 4 is "流畅".
     * Any other value leaves the label unchanged.
     */
    private fun getClarity(i: Int) {
        when (i) {
            1 -> {
                mTvClarity?.text = "高清"
            }
            2 -> {
                mTvClarity?.text = "标清"
            }
            3 -> {
                mTvClarity?.text = "普通"
            }
            4 -> {
                mTvClarity?.text = "流畅"
            }
        }
    }
    /**
     * The exit entry closes the menu first and then reports "界面关闭".
     */
    private fun initListener() {
        //退出手机
        mMenuDialogContentView!!.findViewById<TextView>(R.id.tv_exit_phone).onClick {
            mMenuDialog!!.dismiss()
            mFunctionAdapterItemClick?.onItemStatusClick("界面关闭")
        }
    }

    /**
     * Finds the source by comparing it against each stored view in turn. Most branches close the
     * menu after acting, but the copy branch leaves it open.
     */
    override fun onClick(v: View) {
        if (mMenuIcon == v) {
            mSuspensionClick?.onClick()
            mMenuDialog!!.show()
        } else if (mLsBtn == v) {
            setSelectGradeLevel(4)
            mMenuDialog!!.dismiss()
        } else if (mOrdianryBtn == v) {
            setSelectGradeLevel(3)
            mMenuDialog!!.dismiss()
        } else if (mMenuBackLayout == v) {
            // Sends the gamepad Back key to the remote device; Home below works the same way with
            // the Home key.
            mDeviceControl!!.sendGamePadKey(GamePadKey.GAMEPAD_BACK)
            mMenuDialog!!.dismiss()
        } else if (mMenuExitLayout == v) {
            // Finishing assumes this view's context is an Activity; any other context makes the
            // cast throw.
            mMenuDialog!!.dismiss()
            (context as Activity).finish()
        } else if (mMenuHomeLayout == v) {
            mDeviceControl!!.sendGamePadKey(GamePadKey.GAMEPAD_HOME)
            mMenuDialog!!.dismiss()
        } else if (mGopMenu == v) {
            tipSingleClick(0)
            mMenuDialog!!.dismiss()
        } else if (mFrameMenu == v) {
            tipSingleClick(1)
            mMenuDialog!!.dismiss()
        } else if (mResolutionMenu == v) {
            tipResolutionClick()
            mMenuDialog!!.dismiss()
        } else if (mTvLs == v) {
            setSelectGradeLevel(4)
            mTvClarity?.text = "流畅"
            mLlClarity?.visibility = GONE
            // Stores the level under the current server_sn. getClarity later reads it back when
            // setDeviceInfo or setDeviceControl runs, so 4 is shown as "流畅".
            PreferenceUtils.putPreference(mDeviceBean?.server_sn, 4)
            mMenuDialog!!.dismiss()
        } else if (mTvOrdinary == v) {
            setSelectGradeLevel(3)
            mTvClarity?.text = "普通"
            mLlClarity?.visibility = GONE
            PreferenceUtils.putPreference(mDeviceBean?.server_sn, 3)
            mMenuDialog!!.dismiss()
        } else if (mTvSd == v) {
            setSelectGradeLevel(1)
            mTvClarity?.text = "标清"
            mLlClarity?.visibility = GONE
            // Stores 2, which getClarity shows as "标清".
            PreferenceUtils.putPreference(mDeviceBean?.server_sn, 2)
            mMenuDialog!!.dismiss()
        } else if (mTvHd == v) {
            setSelectGradeLevel(2)
            mTvClarity?.text = "高清"
            mLlClarity?.visibility = GONE
            // Stores 1, which getClarity shows as "高清".
            PreferenceUtils.putPreference(mDeviceBean?.server_sn, 1)
            mMenuDialog!!.dismiss()
        } else if (mTvClarity == v) {
            mMenuDialog!!.dismiss()
            mRootClick?.onQualityClick()
        } else if (mAllLayout == v) {
            mLlClarity?.visibility = GONE
            mMenuDialog!!.dismiss()
        } else if (mTvCopy == v) {
            // Copies server_sn to the clipboard and also sends it to the remote device as UTF-8
            // bytes. When there is no device or bean, the input step is skipped through the safe
            // calls.
            val clipboard =
                context!!.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText(
                null,
                mDeviceBean?.server_sn
            )
            clipboard.setPrimaryClip(clip)
            ToastUtils.show("复制成功!")
            mDeviceControl?.sendInput(
                mDeviceBean?.server_sn?.toByteArray(Charset.forName("UTF-8"))
            )
        } else if (mTvSwitchDevice == v) {
            // Closes the menu only if it is showing, then reports "切换专业版".
            dismissMenuDialog()
            mFunctionAdapterItemClick?.onItemStatusClick("切换专业版")
        }
    }

    /**
     * 设置专业版菜单选中状态
     *
     * @param pro
     */
    fun setSelectPro(pro: Boolean) {
        // The pro and normal menu buttons are kept mutually exclusive, and an open menu is closed.
        mProMenu!!.isSelected = pro
        mNormalMenu!!.isSelected = !pro
        if (mMenuDialog != null && mMenuDialog!!.isShowing) {
            mMenuDialog!!.dismiss()
        }
    }

    /**
     * A null listener is ignored, so any listener set earlier on the two buttons stays in place.
     */
    fun setOnclick(listener: View.OnClickListener?) {
        if (listener != null) {
            mProMenu!!.setOnClickListener(listener)
            mNormalMenu!!.setOnClickListener(listener)
        }
    }

    /**
     * 监听网络变化
     */
    fun onPingChanged(level: Int) {
        // Passes the level straight to the icon; this does nothing before inflation has finished.
        mMenuIcon?.onPingChanged(level)
    }

    /**
     * Fills the dialog from a device record; a null record leaves everything as it was. The four
     * switches are set from root, voice, home_hide and keyboard. setList rebuilds the grid, and
     * the stored clarity for server_sn is shown.
     */
    fun setDeviceInfo(info: DeviceStateInfo?) {
        info ?: return
        mDeviceBean = info
        mTvDeviceName?.text = "云机名称：${info.server_title}"
        mTvDeviceName?.isSelected = true
        // The remaining time is the difference between Tool.getMinute of end_time and of the
        // current date, divided by 1000 and truncated to Int. For example, a difference of 90000
        // gives 90.
        val o = Tool.getMinute(Tool.getCurrentDate())
        val n = info.end_time?.let {
         Tool.getMinute(it)
        }
        val secondSize = ((n!! - o) / 1000).toInt()
        // When Tool.getTime returns "即将到期", that text is shown as it is; any other result is
        // placed into the surplus_time string resource.
        mTvTime?.text =  if (Tool.getTime(secondSize) == "即将到期") {
            Tool.getTime(secondSize)
        } else {
            context.getString(R.string.surplus_time, Tool.getTime(secondSize))
        }
        // The switches become selected for any root, voice or home_hide value other than 0, while
        // the local keyboard switch is selected for any keyboard value other than 2.
        mMenuDialogContentView!!.findViewById<ImageView>(R.id.iv_root_switch)
            .isSelected = info.root != 0

        // setList reads mDeviceBean, so it has to run after the assignment above.
        setList()

        mMenuDialogContentView!!.findViewById<ImageView>(R.id.iv_cloud_device_sound_off_switch)
            .isSelected = info.voice != 0

        mMenuDialogContentView!!.findViewById<ImageView>(R.id.iv_hide_home_switch)
            .isSelected = info.home_hide != 0

        //本地键盘
        mMenuDialogContentView!!.findViewById<ImageView>(R.id.iv_local_keyboard)
            .isSelected = info.keyboard != 2

        // The status label shows only when trade_no is non-empty. It reads "被授权" when isShare is
        // true and "授权中" otherwise.
        mMenuDialogContentView!!.findViewById<TextView>(R.id.tv_status).apply {
            visibility = if (!TextUtils.isEmpty(info.trade_no)) VISIBLE else GONE
            text = if (mDeviceBean?.isShare == true) "被授权" else "授权中"
        }
        // Level 3 is used when nothing is stored for this server_sn, so the label then shows "普通".
        val i = PreferenceUtils.getPreference(info.server_sn, 3)
        getClarity(i)
        // This sets mVMid to server_sn, while setDeviceControl sets it to marketingDeviceId, so
        // whichever of the two runs last decides the text.
        mVMid!!.text = "云手机编号:" + info.server_sn
    }

    /**
     * Picks the grid list in a fixed order. The two trade_no checks must come before the bare
     * res_factory check, or a device with trade_no and res_factory 2 would get mRcData. An empty
     * trade_no with res_factory 1, or a null bean, falls through to the full list.
     */
    private fun setList() {
        mTvServerSn?.text = "云机编号：${mDeviceBean?.server_sn}"

        // 此逻辑要以权锁定顺序执行
        val data = if (!TextUtils.isEmpty(mDeviceBean?.trade_no) && mDeviceBean?.res_factory == 1) {
            mUnRenewalData
        } else if (!TextUtils.isEmpty(mDeviceBean?.trade_no) && (mDeviceBean?.res_factory == 2 || mDeviceBean?.res_factory == 3)) {
            mRcUnRenewalData
        } else if (mDeviceBean?.res_factory == 2 || mDeviceBean?.res_factory == 3) {
            mRcData
        } else {
            mFunctionItemDatas
        }

        val rvFunction = mMenuDialogContentView!!.findViewById<RecyclerView>(R.id.rv_function)
        val functionItemAdapter = FunctionItemAdapter(data)
        // A tap reports the item's bottomStr and closes the menu. If the item or its bottomStr is
        // null, nothing happens.
        functionItemAdapter.setOnItemClickListener { adapter, view, position ->
            functionItemAdapter.getItem(position)?.bottomStr?.let {
                mFunctionAdapterItemClick?.onItemStatusClick(it)
                mMenuDialog?.dismiss()
            }
        }
        rvFunction.adapter = functionItemAdapter
    }

    /**
     * 显示
     */
    fun showSusDialog() {
        // Requires onFinishInflate to have run, since the dialog is used with !!.
        mMenuDialog!!.show()
    }


    /**
     * 设置清晰度
     *
     * @param level
     */
    private fun setSelectGradeLevel(level: Int) {
        // Passes the level to setVolume on the remote device, and does nothing when no device is
        // set.
        mDeviceControl?.setVolume(level)
    }

    /**
     * 设置远程
     *
     * @param deviceControl
     */
    fun setDeviceControl(deviceControl: RemoteDevice?) {
        // A null device is still stored, which turns off the safe-call paths, but it skips the
        // label refresh below.
        mDeviceControl = deviceControl
        if (null != deviceControl) {
            // Reads the clarity stored for the current mDeviceBean's server_sn, with 3 when
            // nothing is stored.
            val i = PreferenceUtils.getPreference(mDeviceBean?.server_sn, 3)
            getClarity(i)
            mVMid!!.text = "云手机编号:" + deviceControl.deviceInfo.marketingDeviceId
        }
    }

    /**
     * 隐藏菜单弹窗
     *
     */
    fun dismissMenuDialog() {
        // Safe to call at any time: it does nothing before the dialog exists or while it is
        // hidden.
        mMenuDialog?.run {
            if (isShowing) {
                dismiss()
            }
        }
    }

    private fun applyBtnStyle(button: Button, background: Int) {
        button.setBackgroundResource(background)
    }

}
