/*
 * Shows a non-cancelable confirmation dialog, centered on screen, whose title, body and button
 * text can be overridden on each call. showDialog calls show() first. On the first display that
 * runs onCreate, which inflates the layout, sizes the window and wires the button, so the text
 * views only exist after that call. The button forwards to whichever listener is stored at the
 * moment of the click.
 */
package com.zendavia.cloudtech.widget.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class PaySuccessDialog(context: Context) : AlertDialog(context, R.style.loading_dialog) {
    private val mContext: Context = context

    init {
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
    }

    /**
     * 初始化Dialog
     */
    private fun initDialog() {
        // This runs after setContentView, so the window is attached. The attributes object is
        // edited and then assigned back so the wrap-content size and centering take effect.
        val window = this.window!!
        val layoutParams = window.attributes
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        this.window!!.attributes = layoutParams
    }

    private fun initView() {

        // The click does not dismiss the dialog, and back presses or outside taps cannot either,
        // so closing it is left to the listener or caller.
        findViewById<TextView>(R.id.tv_ensure)!!.onClick {
            mEnsureClickListener?.onEnsureClick()
        }
    }

    /**
     * create
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.dialog_pay_success)

        initDialog()

        initView()
    }

    private var mEnsureClickListener: OnEnsureClickListener? = null
    fun setEnsureClickListener(listener: OnEnsureClickListener) {
        mEnsureClickListener = listener
    }

    fun interface OnEnsureClickListener {
        fun onEnsureClick()
    }

    fun showDialog(
        title: String,
        content: String,
        rightStr: String,
    ) {
        show()
        // An empty argument keeps whatever text the layout or an earlier call gave that view.
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_title)!!.text = title
        }
        if (!TextUtils.isEmpty(content)) {
            findViewById<TextView>(R.id.tv_content)!!.text = content
        }
        if (!TextUtils.isEmpty(rightStr)) {
            findViewById<TextView>(R.id.tv_ensure)!!.text = rightStr
        }
    }
}
