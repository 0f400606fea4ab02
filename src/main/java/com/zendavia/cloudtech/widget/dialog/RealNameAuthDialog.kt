/*
 * Asks the user to complete real-name authentication, offering an authenticate button and a
 * secondary button that can be hidden. showDialog stores the AuthBean before calling show().
 * onCreate runs on the first show and reads that bean in initView to decide whether the secondary
 * button is visible. Neither button dismisses the dialog and it cannot be cancelled, so closing it
 * is up to the listener.
 */
package com.zendavia.cloudtech.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.bean.AuthBean
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class RealNameAuthDialog(context: Context) : AlertDialog(context, R.style.loading_dialog) {
    private val mContext: Context = context

    init {
        this.setCancelable(false)
        this.setCanceledOnTouchOutside(false)
    }

    /**
     * 初始化Dialog
     */
    private fun initDialog() {
        val window = this.window!!
        val layoutParams = window.attributes
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.gravity = Gravity.CENTER
        this.window!!.attributes = layoutParams
    }

    private var mInfo: AuthBean? = null
    private fun initView() {
        // A force value of 1 hides tv_next, so only authentication is offered; any other value, or
        // no bean, shows it. This is decided once per creation, so a later showDialog with a
        // different bean does not change it.
        findViewById<TextView>(R.id.tv_next)!!.visibility = if (mInfo != null && mInfo?.force == 1) View.GONE else View.VISIBLE
        findViewById<TextView>(R.id.tv_next)!!.onClick {
            mListener?.onLeftClick()
        }
        findViewById<TextView>(R.id.tv_real_name_auth)!!.onClick {
            mListener?.onRightClick()
        }
    }


    /**
     * create
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setContentView(R.layout.dialog_real_name_auth)

        initDialog()

        initView()
    }

    private var mListener: OnBtnClickListener? = null
    fun setOnBtnClickListener(listener: OnBtnClickListener) {
        mListener = listener
    }

    /**
     * mInfo must be assigned before super.show(), because show triggers onCreate on the first
     * display.
     */
    fun showDialog(info: AuthBean) {
        mInfo = info
        super.show()
    }

    interface OnBtnClickListener {
        fun onLeftClick()

        fun onRightClick()
    }
}
