/*
 * A modal dialog for entering a six-digit authorization code. Its three tappable views forward to
 * an OnBtnClickListener that the host sets. The VerifyEditText enables the ensure button and
 * stores the entered text, which the code property returns. The host updates the send-code label
 * through setStatus. That call only has an effect after onViewCreated has stored the view.
 */
package com.zendavia.cloudtech.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.VerifyEditText

class AccreditCodeDialog() : DialogFragment() {
    /**
     * Set by the secondary constructor or by onAttach, whichever runs last; the drawable and
     * colour lookups below read it.
     */
    private lateinit var mContext: Context

    constructor(context: Context) : this() {
        mContext = context
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    /**
     * Starts empty and is overwritten on every completion callback, whatever the length.
     */
    private var mCode = ""
    private var mEnsureClickListener: OnBtnClickListener? = null
    private var mView: View? = null

    init {
        // Back press and outside taps cannot dismiss the dialog, so closing goes through
        // OnBtnClickListener.onClose, or rl_close alone when there is no listener.
        isCancelable = false
    }

    /**
     * The ensure button is enabled only once six characters are entered, so reading this inside
     * onEnsureClick yields a six-character value.
     */
    val code: String
        get() {
        return mCode
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.authorized_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The window only applies the edited attributes when they are assigned back, which happens
        // after the size and gravity changes.
        val params = window!!.attributes

        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window!!.attributes = params

        // Kept so setStatus can reach tv_send_code later; until now every setStatus call is a
        // no-op through the safe calls.
        mView = view
        initView(view)
    }

    private fun initView(view: View) {

        view.findViewById<Button>(R.id.btn_ensure).onClick(){
            mEnsureClickListener?.onEnsureClick()
        }
        view.findViewById<RelativeLayout>(R.id.rl_close).onClick(){
            // One rebuilt after a rotation has no listener, so it closes itself.
            mEnsureClickListener?.onClose() ?: dismiss()
        }

        view.findViewById<TextView>(R.id.tv_send_code).onClick(){
            mEnsureClickListener?.onGetCodeClick()
        }

        // The ensure button is only usable once a six-digit code has been entered
        view.findViewById<VerifyEditText>(R.id.et_code)
            .addInputCompleteListener(object : VerifyEditText.InputCompleteListener {
                override fun complete(value: String?) {
                    // Both the background and isEnabled follow the same check. For example,
                    // "12345" shows the disabled drawable and disables the button, while "123456"
                    // enables it.
                    view.findViewById<Button>(R.id.btn_ensure).background =
                        if (value != null && value.length == 6) {
                            ContextCompat.getDrawable(mContext, R.drawable.wifiset_btn_enable)
                        } else {
                            ContextCompat.getDrawable(mContext, R.drawable.wifiset_btn_disable)
                        }
                    view.findViewById<Button>(R.id.btn_ensure).isEnabled =
                        value != null && value.length == 6
                    mCode = value.toString()
                }
            })
    }

    fun setEnsureClickListener(listener: OnBtnClickListener) {
        this.mEnsureClickListener = listener
    }

    /**
     * A status of 0 restores the white, clickable verify label. Any other value, for example 42,
     * is formatted into R.string.time, greys the label and disables it. This stops onGetCodeClick
     * from firing until 0 is sent again.
     */
    fun setStatus(status: Int) {
        if (status == 0) {
            mView?.findViewById<TextView>(R.id.tv_send_code)?.setText(mContext.getString(R.string.verify))
            mView?.findViewById<TextView>(R.id.tv_send_code)?.isEnabled = true
            mView?.findViewById<TextView>(R.id.tv_send_code)?.setTextColor(mContext.getColor(R.color.white))
        } else {
            mView?.findViewById<TextView>(R.id.tv_send_code)
                ?.setText(mContext.getString(R.string.time, status.toString()))
            mView?.findViewById<TextView>(R.id.tv_send_code)?.isEnabled = false
            mView?.findViewById<TextView>(R.id.tv_send_code)?.setTextColor(mContext.getColor(R.color.color_CCCCCC))
        }
    }

    /**
     * When a listener is set, the host is the only one that closes the dialog, via onClose.
     */
    interface OnBtnClickListener {
        fun onEnsureClick()
        fun onGetCodeClick()
        fun onClose()
    }
}
