/*
 * Presents a bottom-anchored, full-width dialog fragment that cannot be cancelled. It shows the
 * stored user phone, an input for a code, and send, confirm and close buttons. Every button only
 * forwards to the one onBtnClickListener set by the host, so sending and checking codes happen
 * outside. The host drives the send button's countdown by calling updateTime repeatedly, which has
 * an effect only after onViewCreated has stored the root view in mView.
 */
package com.zendavia.cloudtech.widget.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.utils.ViewExtension.onClick

import toast.ToastUtils

import kotlin.LazyThreadSafetyMode

class ReleaseShareDialog() : DialogFragment() {

    /**
     * Set by the secondary constructor and replaced in onAttach; updateTime reads it to resolve
     * string resources.
     */
    private lateinit var mContext: Context

    constructor(context: Context) : this() {
        mContext = context
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    private val mPrivacyContentStr: String by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        String.format("我已阅读并同意%s", ACCREDIT_STR)
    }

    private var mView: View? = null

    init {
        // With this off, back presses and outside touches do not dismiss the dialog, so rl_close
        // is the only way out.
        this.isCancelable = false
    }

    companion object {
        const val ACCREDIT_STR = "示例应用授权协议"
    }

    interface onBtnClickListener {
        fun setPhone(phone: String)
        fun sendCode()
        fun close()
    }

    var mBtnListener: onBtnClickListener? = null

    /**
     * 按钮点击事件的监听
     */
    fun initListener(view: View) {
        // Dismisses first and then notifies the listener.
        view.findViewById<RelativeLayout>(R.id.rl_close).onClick {
            dismiss()
            mBtnListener?.close()
        }
        view.findViewById<Button>(R.id.btn_ensure_accredit).onClick {
            val number = view.findViewById<EditText>(R.id.et_number).text.toString()
            // An empty et_number shows a toast and stops. Any other text, unchecked, goes to
            // setPhone.
            if (TextUtils.isEmpty(number)) {
                ToastUtils.showToastD("请输入验证码")
            } else {
                mBtnListener?.setPhone(number)
            }
        }

        // Only notifies the listener; the countdown must come back through updateTime.
        view.findViewById<Button>(R.id.btn_send_code).onClick {
            mBtnListener?.sendCode()
        }
    }

    fun initView(view: View) {
        view.findViewById<TextView>(R.id.et_phone).text = SPUtilsUser.getUserPhone()

        initListener(view)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.dialog_release_share, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The transparent background lets the layout draw its own shape. The window attributes
        // then pin it to the bottom edge at full width.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val window: Window? = dialog?.window
        // dialog is only present while the fragment is shown as a dialog, which showDialog
        // ensures.
        val wl: WindowManager.LayoutParams = window!!.attributes
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT
        wl.width = WindowManager.LayoutParams.MATCH_PARENT
        wl.gravity = Gravity.BOTTOM
        window.attributes = (wl)
        // Kept so that updateTime can find the send button after view creation.
        mView = view
        initView(view)

    }

    fun setOnBtnClickListener(listener: onBtnClickListener) {
        mBtnListener = listener
    }

    /**
     * 显示
     */
    fun showDialog(manager: FragmentManager, tag: String) {
        // Skips show when already added, so repeated calls during one display do not add the
        // fragment twice.
        if (!this@ReleaseShareDialog.isAdded) {
            show(manager, tag)
        }
    }

    /**
     * 更新时间
     */
    @SuppressLint("SetTextI18n")
    fun updateTime(time: Int) {
        // At 0 the button is re-enabled with the resend label. Any other value, e.g. 45, formats
        // text_resend1 with "45" and disables it. Before onViewCreated, mView is null and nothing
        // happens.
        if (time == 0) {
            mView?.findViewById<Button>(R.id.btn_send_code)?.text = mContext.getString(R.string.text_resend)
            mView?.findViewById<Button>(R.id.btn_send_code)?.isEnabled = true
        } else {
            mView?.findViewById<Button>(R.id.btn_send_code)?.text = mContext.getString(R.string.text_resend1, time.toString())
            mView?.findViewById<Button>(R.id.btn_send_code)?.isEnabled = false
        }
    }


}
