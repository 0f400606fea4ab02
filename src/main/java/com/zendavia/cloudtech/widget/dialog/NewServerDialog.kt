/*
 * Centered, non-cancelable confirmation dialog with a cancel button and a next button, whose
 * clicks go to an OnClickListener set through setOnClickListener. onViewCreated sizes the window
 * to its content and then wires both buttons in initView.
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
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.ViewExtension.onClick

/**
 * Centered two-button dialog. Back and outside touch cannot dismiss it, and neither button
 * dismisses it, so the listener has to close it (cancel closes it when there is no listener).
 */
class NewServerDialog() : DialogFragment() {
    private lateinit var mContext: Context

    /**
     * This listener is not saved with the fragment, so it must be set again on every new instance.
     */
    private var mClickListener: OnClickListener? = null

    interface OnClickListener {
        fun leftClick()
        fun rightClick()
    }

    private fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_cancel).onClick {
            // One rebuilt after a rotation has no listener, so it closes itself.
            mClickListener?.leftClick() ?: dismiss()
        }

        view.findViewById<TextView>(R.id.tv_next).onClick {
            // Without a listener this button does nothing, unlike cancel.
            mClickListener?.rightClick()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_server, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val window: Window? = dialog?.window
        // The transparent window background means only the layout's own drawing shows around the
        // wrapped content.
        window?.setBackgroundDrawable(
            ColorDrawable(Color.TRANSPARENT)
        )
        val params = window!!.attributes
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.width = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.CENTER
        window.attributes = params
        initView(view)
    }

    // 设置按钮点击事件监听器
    fun setOnClickListener(listener: OnClickListener) {
        mClickListener = listener
    }


    fun showDialog(manager: FragmentManager, tag: String) {
        // The isAdded guard keeps a second call from adding the same fragment again while it is
        // showing.
        if (!isAdded) {
            this.show(manager, tag)
        }
    }

    constructor(context: Context) : this() {
        mContext = context
    }

    /**
     * This runs as part of the primary constructor, which the Context constructor delegates to, so
     * both ways of creating the dialog get this setting.
     */
    init {
        isCancelable = false
    }
}
