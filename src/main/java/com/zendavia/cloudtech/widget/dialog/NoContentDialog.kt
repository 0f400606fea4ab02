/*
 * Centered AlertDialog with a title and one confirm button. onCreate sets the layout and the
 * window size, and showDialog shows the dialog before filling in its text. Back presses and
 * outside touches cannot close it, and the confirm button only notifies the OnEnsureClickListener.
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

class NoContentDialog(context: Context) : AlertDialog(context, R.style.DialogStyle) {
    private val mContext: Context

    private var mEnsureClickListener: OnEnsureClickListener? = null

    interface OnEnsureClickListener {
        fun onEnsureClick()
    }


    private fun initDialog() {
        val lp = window!!.attributes
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        window!!.attributes = lp
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_ensure).onClick {
            mEnsureClickListener?.onEnsureClick()
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.no_content_dialog)
        initDialog()
        initView()
    }

    fun setEnsureClickListener(listener: OnEnsureClickListener) {
        this.mEnsureClickListener = listener
    }

    fun showDialog(title: String, rightStr: String) {
        // show() must come first, because the first call runs onCreate, and until setContentView
        // runs these findViewById calls return null. Empty strings leave the layout's default text
        // in place.
        show()
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(R.id.tv_title)!!.text = title
        }
        if (!TextUtils.isEmpty(rightStr)) {
            findViewById<TextView>(R.id.tv_ensure)!!.text = rightStr
        }
    }

    /**
     * This runs after the AlertDialog constructor, so the cancel flags are set before any call to
     * show.
     */
    init {
        mContext = context
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
