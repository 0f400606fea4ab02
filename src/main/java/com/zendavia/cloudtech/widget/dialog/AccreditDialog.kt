/*
 * Shows a full-width dialog anchored to the bottom of the screen, where the user enters a phone
 * number, picks an hour or day duration and confirms. The duration comes from plus/minus buttons
 * or from typing in a field. mType selects which counter is active, either mHourNum or mDayNum.
 * setType moves the row selection to match, and setBtnStatus rebuilds the confirm label from the
 * active field's text. onViewCreated stores mView before calling initView, because initView and
 * setBtnStatus read views through mView. On confirm, the phone number, the type and the count are
 * passed as strings to mBtnListener.
 */
package com.zendavia.cloudtech.widget.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.content.Context
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.accredit.AccreditListActivity
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.addTextWatch
import com.zendavia.cloudtech.utils.ViewExtension.formatTextColorAndClickListener
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import toast.ToastUtils

class AccreditDialog() : DialogFragment() {
    /**
     * Set by the secondary constructor or by onAttach; reading it before either has run throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mContext: Context

    /**
     * onAttach overwrites this value, so once the dialog is attached the attach context is the one
     * in use.
     */
    constructor(context: Context) : this() {
        mContext = context
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    var mBtnListener: onBtnClickListener? = null
    internal var mView: View? = null
    private var mTitle = ""//标题
    /**
     * 1 means hours and 2 means days; 0 leaves the confirm label at its fixed text and makes
     * confirm show a prompt instead of calling the listener.
     */
    internal var mType = 1//时间类型,默认为小时
    internal var mHourNum = 1//默认选择一小时
    internal var mDayNum = 1//默认选择一天

    //隐私文本
    private val mPrivacyContentStr: String by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        // The agreement name is inserted into the prompt here and passed again as the last
        // argument in initView, so it is always part of the text handed to
        // formatTextColorAndClickListener.
        String.format("我已阅读并同意%s", ACCREDIT_STR)
    }
    private val mSlyPrivacyContentStr: String by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        String.format("我已阅读并同意%s", SLY_ACCREDIT_STR)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A full-screen theme with no title bar; onViewCreated then reshapes the window to a
        // bottom sheet.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view: View = inflater.inflate(R.layout.dialog_accredit, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window: Window? = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val lp: android.view.WindowManager.LayoutParams? = window?.attributes
        lp?.height = LinearLayout.LayoutParams.WRAP_CONTENT
        lp?.width = LinearLayout.LayoutParams.MATCH_PARENT
        lp?.gravity = Gravity.BOTTOM
        // Window attributes are copied out, so they must be assigned back for the new height,
        // width and gravity to apply.
        window!!.attributes = lp
        mView = view
        initView(view)
    }

    fun initView(view: View){
        // mTitle is set by showDialog before show is called, so it is already in place when the
        // view is built.
        mView?.findViewById<TextView>(R.id.tv_title)?.text = mTitle
        // The same flag picks both the prompt and the linked agreement name, so the two always
        // match.
        val hw = Tool.isHw()
        //隐私文本
        val mTvPrivacyContent: TextView = view.findViewById(R.id.accredit_tv_privacy_content)
        mTvPrivacyContent.formatTextColorAndClickListener(
            mContext,
            if (hw) mSlyPrivacyContentStr else mPrivacyContentStr,
            true,
            if (hw) SLY_ACCREDIT_STR else ACCREDIT_STR
        )
        //默认两个减号都不可点
        view.findViewById<LinearLayout>(R.id.ll_remove_hour).isEnabled = mHourNum != 1
        view.findViewById<LinearLayout>(R.id.ll_remove_day).isEnabled = mDayNum != 1
        // Marks the hour row, which matches the default mType of 1.
        view.findViewById<RelativeLayout>(R.id.rl_hour).isSelected = true
        setBtnStatus()
        initListener(view)
    }

    fun initListener(view: View){
        view.findViewById<RelativeLayout>(R.id.rl_hour).onClick {
            setType(view,1)
            setBtnStatus()
        }
        view.findViewById<RelativeLayout>(R.id.rl_day).onClick {
            setType(view,2)
            setBtnStatus()
        }
        view.findViewById<TextView>(R.id.accredit_record).onClick { AccreditListActivity.launch(
            mContext
        ) }
        view.findViewById<RelativeLayout>(R.id.rl_close).onClick {
            dismiss()
        }
        // For example, a count of 1 becomes 2: minus is enabled and turns blue. Any plus or minus
        // press also switches the active type to hours.
        view.findViewById<LinearLayout>(R.id.ll_add_hour).onClick {
            mHourNum += 1
            view.findViewById<LinearLayout>(R.id.ll_remove_hour).isEnabled = true
            // setText fires the hour text watcher, which reads the same number back into mHourNum.
            view.findViewById<EditText>(R.id.et_num_hour).setText(mHourNum.toString())
            view.findViewById<LinearLayout>(R.id.ll_remove_hour).setBackgroundResource(if (mHourNum == 1) R.drawable.shape_gray_oval else  R.drawable.shape_blue_oval)
            setType(view,1)
            setBtnStatus()
        }
        view.findViewById<LinearLayout>(R.id.ll_remove_hour).onClick {
            // Going from 2 to 1 disables minus and turns it grey, so this button cannot lower the
            // count below 1.
            mHourNum -= 1
            view.findViewById<LinearLayout>(R.id.ll_remove_hour).isEnabled = mHourNum != 1
            view.findViewById<LinearLayout>(R.id.ll_remove_hour).setBackgroundResource(if (mHourNum == 1) R.drawable.shape_gray_oval else  R.drawable.shape_blue_oval)
            view.findViewById<EditText>(R.id.et_num_hour).setText(mHourNum.toString())
            setType(view, 1)
            setBtnStatus()
        }
        view.findViewById<LinearLayout>(R.id.ll_add_day).onClick {
            // Mirrors the hour plus button but for days, and switches the active type to days.
            mDayNum += 1
            view.findViewById<LinearLayout>(R.id.ll_remove_day).isEnabled = true
            view.findViewById<EditText>(R.id.et_num_day).setText(mDayNum.toString())
            view.findViewById<LinearLayout>(R.id.ll_remove_day).setBackgroundResource(if (mDayNum == 1) R.drawable.shape_gray_oval else  R.drawable.shape_blue_oval)
            setType(view, 2)
            setBtnStatus()
        }
        view.findViewById<LinearLayout>(R.id.ll_remove_day).onClick {
            // Mirrors the hour minus button; reaching 1 disables and greys out the day minus
            // button.
            mDayNum -= 1
            view.findViewById<LinearLayout>(R.id.ll_remove_day).isEnabled = mDayNum != 1
            view.findViewById<LinearLayout>(R.id.ll_remove_day).setBackgroundResource(if (mDayNum == 1) R.drawable.shape_gray_oval else  R.drawable.shape_blue_oval)
            view.findViewById<EditText>(R.id.et_num_day).setText(mDayNum.toString())
            setType(view, 2)
            setBtnStatus()
        }
        (view.findViewById<Button>(R.id.btn_ensure_accredit)).onClick {
            // The checks run in order: agreement checkbox, then phone number, then type. The first
            // one that fails shows its toast and stops.
            if (!view.findViewById<CheckBox>(R.id.accredit_cb_privacy).isChecked) {
                ToastUtils.show(mContext.getString(R.string.accredit_notice_privacy))
                return@onClick
            }
            val phone: String = mView?.findViewById<EditText>(R.id.et_phone)?.text.toString()
            if (TextUtils.isEmpty(phone)){
                ToastUtils.show(mContext.getString(R.string.input_phone))
                return@onClick
            }
            if (mType == 0) {
                ToastUtils.show(mContext.getString(R.string.need_type))
                return@onClick
            }
            // The type goes out as "1" or "2" with the matching counter. The dialog stays open, so
            // closing it is left to the listener or to the close button.
            if (mType == 1) mBtnListener?.setPhone(phone, "1", mHourNum.toString())
            if (mType == 2) mBtnListener?.setPhone(phone, "2", mDayNum.toString())
        }
        //日数输入框改变
        view.findViewById<EditText>(R.id.et_num_day).addTextWatch {
            // An empty field is skipped, so clearing it keeps the previous count and the current
            // label.
            if (!TextUtils.isEmpty(it)){
                mDayNum = it.toInt()
                setBtnStatus()
            }
        }
        //小时输入框改变
        view.findViewById<EditText>(R.id.et_num_hour).addTextWatch {
            if (!TextUtils.isEmpty(it)){
                mHourNum = it.toInt()
                setBtnStatus()
            }
        }
    }

    /**
     * 设置按钮文字
     */
    private fun setBtnStatus(){
        // The label is built from the field's text rather than the counter, so it shows exactly
        // what the field displays.
        when(mType){
            0 -> mView?.findViewById<Button>(R.id.btn_ensure_accredit)?.text = "确认授权"
            1 -> {
                val s = mView?.findViewById<EditText>(R.id.et_num_hour)?.text.toString()
                mView?.findViewById<Button>(R.id.btn_ensure_accredit)?.text = getString(R.string.ensure_accredit_hour, s)
            }
            2 ->{
                val s = mView?.findViewById<EditText>(R.id.et_num_day)?.text.toString()
                mView?.findViewById<Button>(R.id.btn_ensure_accredit)?.text = getString(R.string.ensure_accredit_day, s)
            }
        }
    }

    /**
     * 记录类型
     */
    private fun setType(view: View, type: Int){
        // Only records the type and moves the row highlight; callers call setBtnStatus afterwards
        // to refresh the label.
        mType = type
        when(type){
            1 -> {
                view.findViewById<RelativeLayout>(R.id.rl_hour).isSelected = true
                view.findViewById<RelativeLayout>(R.id.rl_day).isSelected = false
            }
            2 ->{
                view.findViewById<RelativeLayout>(R.id.rl_hour).isSelected = false
                view.findViewById<RelativeLayout>(R.id.rl_day).isSelected = true
            }
        }
    }

    fun setOnBtnClickListener(listener: onBtnClickListener){
        this.mBtnListener = listener
    }

    //展示dialog
    fun showDialog(manager: FragmentManager, title: String, tag: String){
        mTitle = title
        // isAdded stops the same instance from being shown a second time while it is already
        // attached.
        if (!isAdded){
            show(manager, tag)
        }
    }

    /**
     * Declared as a fun interface so a lambda can be passed to setOnBtnClickListener.
     */
    fun interface onBtnClickListener {
        fun setPhone(phoneNumber: String, type: String, num: String)
    }

    companion object {
        /**
         * These names are inserted into the privacy prompt; initView chooses between them with
         * Tool.isHw.
         */
        const val ACCREDIT_STR = "星河终端授权协议"
        const val SLY_ACCREDIT_STR = "月影终端授权协议"


    }
}
