/*
 * Shows a non-cancelable, centered name-entry dialog whose text field is emptied each time its
 * view is created, and whose two buttons report back through OnBtnClickListener. onCreateView
 * inflates the layout, then onViewCreated makes the window transparent and sizes it before
 * initView wires the views. The listener should be set before a button is pressed, since both
 * handlers read it at tap time.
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
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class EditNameDialog() : DialogFragment() {
    private lateinit var mContext: Context

    /**
     * The no-argument constructor is the one the fragment framework can use when recreating this
     * fragment, and in that case mContext is never assigned.
     */
    constructor(context: Context) : this() {
        mContext = context
    }

    private var mView: View? = null
    private var mEnsureClickListener: OnBtnClickListener? = null

    init {
        // With isCancelable false, back presses and outside touches do not close the dialog, so
        // closing goes through the dismiss() calls in the button handlers.
        isCancelable = false
    }

    private fun initView(view: View) {
        val textWatcher = object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun afterTextChanged(p0: Editable?) {
            }

        }
        view.findViewById<EditText>(R.id.tv_content).removeTextChangedListener(textWatcher)
        // The clear is posted to the field's message queue, so it runs after the current setup
        // finishes and the field starts empty.
        view.findViewById<EditText>(R.id.tv_content).post {
            view.findViewById<EditText>(R.id.tv_content).setText("")
        }
        view.findViewById<EditText>(R.id.tv_content).addTextChangedListener(textWatcher)
        view.findViewById<TextView>(R.id.tv_cancel).onClick {
            // Cancel dismisses before notifying, while ensure notifies before dismissing.
            dismiss()
            mEnsureClickListener?.onLeftClick()
        }
        view.findViewById<TextView>(R.id.tv_ensure).onClick {
            // Surrounding whitespace is trimmed, so "  ab " arrives as "ab" and a blank field
            // yields an empty string.
            val content = view.findViewById<EditText>(R.id.tv_content).text.trim().toString()
            mEnsureClickListener?.onRightClick(content)
            dismiss()
        }

    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_edit_name, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window = dialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params: WindowManager.LayoutParams = window!!.attributes
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params
        mView = view
        initView(view)
    }

    fun setOnBtnClickListener(listener: OnBtnClickListener) {
        this.mEnsureClickListener = listener
    }

    interface OnBtnClickListener {
        fun onLeftClick()
        fun onRightClick(content: String)
    }
}
