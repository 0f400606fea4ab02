/*
 * Hosts the device switch dialog, a fragment that lists grouped devices in rv_list through
 * SwitchDeviceAdapter and sizes its window by orientation. setListData, setOrientation and setView
 * only store values, and onViewCreated reads them once through initView, so callers must set them
 * before the dialog is shown. Without a listener no adapter is built and the list stays empty. The
 * listener receives device taps from the nested rows and taps on iv_switch. Because the dialog is
 * not cancelable, ll_close is the dismissal path in this code.
 */
package com.zendavia.cloudtech.widget.dialog.switchdevice

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RelativeLayout
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.GroupDeviceBean
import com.zendavia.cloudtech.utils.ScreenUtil
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import kotlinx.android.synthetic.main.dialog_select_one_device.view.*

class SwitchDeviceDialog() : DialogFragment() {


    private var mView: View? = null
    private var mOrientation: Int = 0
    private var mList: ArrayList<GroupDeviceBean> = ArrayList()
    private lateinit var mContext: Context
    private var mOneDeviceSelectClickListener: OneDeviceSelectClickListener? = null //点击事件

    // Lets callers build the dialog with a context, but onAttach replaces it with the host
    // context. A fragment re-created by the system uses only the no-argument constructor, so in
    // that case onAttach alone sets mContext.
    constructor(context: Context) : this() {
        mContext = context
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }


    init {
        // Back presses and outside touches do not dismiss the dialog.
        isCancelable = false
    }


    private fun initView(view: View) {
        initBottomRV(view)
        resize()
    }

    //选择要连接的设备
    private fun initBottomRV(view: View) {
        // With no listener set, adapter is null, so rv_list gets no adapter and the setData call
        // below is skipped.
        val adapter =
            mOneDeviceSelectClickListener?.let { mOneDeviceSelectClickListener ->
                SwitchDeviceAdapter(mContext, mOneDeviceSelectClickListener)
            }
        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL)

        // The adapter receives mList itself, which is the same list object the caller passed to
        // setListData.
        view.findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        view.rv_list.layoutManager = layoutManager
        adapter?.setData(mList)
        view.iv_switch.onClick {
            mOneDeviceSelectClickListener?.onSwitchDevice()
        }
        view.ll_close.onClick {
            dismiss()
        }

    }

    //调整弹框大小
    private fun resize() {
        var width = ScreenUtil.getScreenW()
        // Orientation 0 uses the full screen width and three quarters of the screen height, so a
        // screen 1920 high gives 1440.
        val height = ScreenUtil.getScreenH() * 3 / 4

        val rl_bg = mView?.findViewById<RelativeLayout>(R.id.rl_bg)
        val layoutParams = rl_bg?.layoutParams

        if (mOrientation == 0) {
            layoutParams?.width = width
            layoutParams?.height = height

        } else {
            layoutParams?.width = width
            // Any other orientation sizes the box from the width alone, so a screen 1080 wide
            // gives 1080 by 990.
            layoutParams?.height = width - 90
        }
        // Assigning layoutParams back makes rl_bg lay out again at the new size.
        mView?.findViewById<RelativeLayout>(R.id.rl_bg)?.layoutParams = layoutParams


        val window = dialog?.window
        // A transparent window background leaves only rl_bg's own drawing visible.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The !! throws if the dialog has no window, so this requires the fragment to be shown as
        // a dialog.
        val attributes = window!!.attributes
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
        // Because the window wraps its content, the size set on rl_bg above decides the dialog
        // size.
        attributes.width = WindowManager.LayoutParams.WRAP_CONTENT
        if (mOrientation == 0) {
            // Orientation 0 anchors the dialog to the bottom of the screen, and any other value
            // centers it.
            attributes.gravity = Gravity.BOTTOM
        } else {
            attributes.gravity = Gravity.CENTER
        }
        window.attributes = attributes
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val view: View = inflater.inflate(R.layout.dialog_select_one_device, container, false)
        return view
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mView = view
        initView(view)
    }


    // Stores the caller's list by reference. It must be called before the dialog is shown, since
    // the adapter is filled only once, in onViewCreated.
    fun setListData(list: ArrayList<GroupDeviceBean>) {
        mList = list
    }


    fun setOrientation(mOrientation: Int) {
        this.mOrientation = mOrientation
    }


    fun setView(view: OneDeviceSelectClickListener) {
        this.mOneDeviceSelectClickListener = view
    }


    // selectDevice is called from a device row tap before the selection flags change, and
    // onSwitchDevice is called from the iv_switch tap.
    interface OneDeviceSelectClickListener {
        //选中设备
        fun selectDevice(deviceInfo: DeviceStateInfo)

        //切换设备
        fun onSwitchDevice()
    }
}
