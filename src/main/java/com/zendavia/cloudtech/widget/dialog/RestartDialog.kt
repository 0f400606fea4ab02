/*
 * Shows a centred, wrap-content alert dialog that cannot be cancelled, with a title, message and
 * two buttons. Both button clicks go to one OnRightClickListener. The layout is inflated in
 * onCreate, which runs during the first show(), so showDialog calls show() before looking up any
 * view.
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

class RestartDialog(context: Context) : AlertDialog(context, R.style.StyleDlg) {

    private val mContext = context

    init {
        // Blocks both the back key and outside touches, so closing depends on the listener.
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
    }

    /**
     * 设置dialog参数
     */
    private fun initDialog() {
        // Runs after setContentView in onCreate, when the window exists. It sizes the window to
        // its content and centres it.
        val win = this.window
        val lp = win!!.attributes
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        this.window!!.attributes = lp
    }

    /**
     * 设置弹窗里所有控件的点击事件
     */
    private fun initView() {
        // The click handlers only call the listener and do not dismiss the dialog themselves.
        findViewById<TextView>(R.id.tv_cancel).onClick {
            mOnRightClickListener?.onLeftClick()
        }
        findViewById<TextView>(R.id.tv_ensure).onClick {
            mOnRightClickListener?.onRightClick()
        }
    }

    private var mOnRightClickListener: OnRightClickListener? = null

    interface OnRightClickListener {
        fun onLeftClick()
        fun onRightClick()
    }

    fun setOnRightClickListener(listener: OnRightClickListener?) {
        mOnRightClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_restart)
        initDialog()
        initView()
    }

    fun showDialog(title: String, content: String, leftStr: String, rightStr: String) {
        // Must come first: on the first call it runs onCreate, which creates the views looked up
        // below.
        this.show()
        // An empty argument leaves the current text unchanged. That is the layout default on the
        // first call and the previous value on later calls.
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_title)!!.text = title
        }
        if (!TextUtils.isEmpty(content)) {
            findViewById<TextView>(R.id.tv_content)!!.text = content
        }
        if (!TextUtils.isEmpty(leftStr)) {
            findViewById<TextView>(R.id.tv_cancel)!!.text = leftStr
        }

        if (!TextUtils.isEmpty(rightStr)) {
            findViewById<TextView>(R.id.tv_ensure)!!.text = rightStr
        }
    }

}
