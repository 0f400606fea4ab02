/*
 * Builds a non-cancelable confirm dialog on AlertDialog with a transparent style. Its layout is
 * set in onCreate, and showDialog fills in its texts. Button taps only forward to
 * OnRightClickListener, and neither handler dismisses, so the listener decides when to close.
 */
package com.zendavia.cloudtech.widget.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class EnsureDialog(private val mContext: Context) : AlertDialog(mContext, R.style.TransparentDialog) {
    private var mOnRightClickListener: OnRightClickListener? = null

    init {
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }


    private fun initDialog() {
        // This runs after setContentView, when the window exists. The attributes are edited and
        // assigned back so the window applies wrap-content size and centering.
        val params = window!!.attributes
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window!!.attributes = params
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_cancel)!!.onClick {
            mOnRightClickListener?.onLeftClick()
        }
        findViewById<TextView>(R.id.tv_ensure)!!.onClick {
            mOnRightClickListener?.onRightClick()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ensure)
        initDialog()
        initView()
    }

    fun setOnRightClickListener(mOnRightClickListener: OnRightClickListener?) {
        this.mOnRightClickListener = mOnRightClickListener
    }

    interface OnRightClickListener {
        fun onLeftClick()
        fun onRightClick()
    }

    fun showDialog(title: String, content: String, leftStr: String, rightStr: String) {
        // show() comes first because the first show runs onCreate and sets the content view.
        // Before that, the findViewById calls would return null and the !! would throw.
        show()
        // An empty argument keeps the text the layout already holds, so showDialog("", msg, "",
        // "") changes only the content.
        if (!TextUtils.isEmpty(title))
            findViewById<TextView>(R.id.tv_title)!!.text = title
        if (!TextUtils.isEmpty(content))
            findViewById<TextView>(R.id.tv_content)!!.text = content
        if (!TextUtils.isEmpty(leftStr))
            findViewById<TextView>(R.id.tv_cancel)!!.text = leftStr
        if (!TextUtils.isEmpty(rightStr))
            findViewById<TextView>(R.id.tv_ensure)!!.text = rightStr
    }
}
