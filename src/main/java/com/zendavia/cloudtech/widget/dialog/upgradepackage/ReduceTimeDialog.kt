/*
 * Shows a centered, non-cancelable confirmation with two expiry time strings, one for the current
 * package and one for the upgraded package. The user can cancel, which only dismisses, or confirm,
 * which dismisses and then calls onEnsure. setTime and setOnEnsureListener need to run before the
 * view is created, because initView reads the strings once. The width is the screen width minus a
 * fixed margin.
 */
package com.zendavia.cloudtech.widget.dialog.upgradepackage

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
import android.widget.FrameLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.ScreenUtil
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class ReduceTimeDialog() : DialogFragment() {
    private lateinit var mContext: Context

    constructor(context: Context) : this() {
        mContext = context
    }

    private var mCurrentTime: String = ""
    private var mUpgradeTime: String = ""
    private var mView: View? = null
    private var mOnEnsureListener: OnEnsureListener? = null

    init {
        isCancelable = false
    }

    private fun initView(view: View) {
        // Each value is shown exactly as passed, after a fixed label prefix, with no parsing or
        // formatting.
        view.findViewById<TextView>(R.id.tv_current_time).text = "当前套餐到期：${mCurrentTime}"
        view.findViewById<TextView>(R.id.tv_upgrade_time).text = "升级套餐到期：${mUpgradeTime}"

        view.findViewById<TextView>(R.id.tv_cancel).onClick {
            dismiss()
        }

        view.findViewById<TextView>(R.id.tv_ensure).onClick {
            dismiss()
            // Dismissal comes before the callback, so the listener runs after the dialog has been
            // asked to close. With no listener set, the button only dismisses.
            mOnEnsureListener?.onEnsure()
        }
    }

    override fun onCreateView(inflater : LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_reduce_time, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mDialog = dialog
        val window: Window? = mDialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // For example, if getScreenW returns 1080 and dp2px(100) returns 300, the window is 780
        // pixels wide. Centered gravity splits the leftover space evenly between the two sides.
        val windowWidth: Int = ScreenUtil.getScreenW() - ScreenUtil.dp2px(100)
        val windowParams: WindowManager.LayoutParams = window!!.attributes
        windowParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
        windowParams.width = windowWidth
        windowParams.gravity = Gravity.CENTER
        window.attributes = windowParams

        mView = view
        initView(mView!!)
    }

    fun setOnEnsureListener(listener: OnEnsureListener) {
        this.mOnEnsureListener = listener
    }

    /**
     * Both strings are only stored here, so calling this after the view exists does not change the
     * labels.
     */
    fun setTime(currentTime: String, upgradeTime: String) {
        this.mCurrentTime = currentTime
        this.mUpgradeTime = upgradeTime
    }

    interface OnEnsureListener {
        fun onEnsure()
    }
}
