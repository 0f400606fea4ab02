/*
 * Collects a redeem code in a non-cancelable DialogFragment and hands the trimmed text to a
 * listener. onCreateView inflates the layout. onViewCreated then makes the dialog window
 * transparent, wrap-sized and centered, and wires the input field and buttons through initView.
 * Cancel reports onLeftClick and confirm reports onRightClick with the entered value, and both
 * close the dialog.
 */
package com.zendavia.cloudtech.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class RedeemCodeDialog() : DialogFragment() {
    private lateinit var mContext: Context

    constructor(context: Context) : this() {
        mContext = context
    }
    private var mView: View? = null

    init {
        // Set in the initializer, so it applies through either constructor and blocks both
        // back-press and outside-touch dismissal.
        isCancelable = false
    }


    private fun initView(view: View) {
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

            }
        }
        view.findViewById<EditText>(R.id.et_content).removeTextChangedListener(textWatcher)
        // The clearing is posted to the view's message queue, so the field is emptied after the
        // current setup pass rather than immediately.
        view.findViewById<EditText>(R.id.et_content).post {
            view.findViewById<EditText>(R.id.et_content).setText("")
        }
        view.findViewById<EditText>(R.id.et_content).addTextChangedListener(textWatcher)

        view.findViewById<TextView>(R.id.tv_cancel).onClick {
            dismiss()
            mOnRightClickListener?.onLeftClick()
        }
        view.findViewById<TextView>(R.id.tv_ensure).onClick {
            // The text is trimmed before it is reported. An entry that is empty or only spaces is
            // passed on as an empty string, with no check here.
            val value = view.findViewById<EditText>(R.id.et_content).text.trim().toString()
            // Unlike cancel, confirm calls the listener before dismissing.
            mOnRightClickListener?.onRightClick(value)
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_redeem_code, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog?.window
        // The transparent window background lets the layout's own background define the visible
        // shape.
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The !! throws if the fragment has no dialog window at this point.
        val layoutParams = window!!.attributes
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        window.attributes = layoutParams
        mView = view
        initView(view)
    }

    fun showDialog() {

    }

    private var mOnRightClickListener: OnRightClickListener? = null
    /**
     * Passing null removes the listener, after which both buttons only close the dialog.
     */
    fun setOnRightClickListener(click: OnRightClickListener?) {
        mOnRightClickListener = click
    }

    interface OnRightClickListener {
        fun onLeftClick()

        fun onRightClick(value: String)
    }
}
