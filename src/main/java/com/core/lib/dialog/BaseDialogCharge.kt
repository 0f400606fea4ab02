/*
 * A Dialog base class that uses ChargeHintDialog as its default style. On creation it sets the
 * layout, then hands the window to initView. show and dismiss are skipped when the context is a
 * finishing or destroyed Activity, and their exceptions are printed, not thrown. After
 * registration on a lifecycle, ON_DESTROY removes the observer and dismisses the dialog.
 * setAutoSize can widen the window to nearly the full display width.
 */
package com.core.lib.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Window
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.zendavia.cloudtech.R

open class BaseDialogCharge(
    var mContext: Context,
    var layout: Int,
    @StyleRes var style: Int = R.style.ChargeHintDialog
) : Dialog(mContext, style),
    LifecycleEventObserver {

    @SuppressLint("MissingSuperCall")
    override fun dismiss() {
        try {
            if (isAlive) {
                super.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only an Activity context can fail this check. Any other context is treated as alive.
     */
    private val isAlive: Boolean
        get() = !(mContext is Activity &&
                ((mContext as Activity).isDestroyed ||
                        (mContext as Activity).isFinishing))

    open fun getColor(@ColorRes resId: Int): Int {
        return ContextCompat.getColor(context, resId)
    }

    open fun getString(@StringRes resId: Int): String? {
        return context.resources.getString(resId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The content must be set before initView so that subclasses can find their views in the
        // window.
        setContentView(layout)  //设置这一布局文件
        window?.let {
            initView(it)
        }
    }

    open fun initView(window: Window) {
    }

    /**
     * Removing itself before dismissing keeps the destroyed lifecycle from holding on to this
     * dialog.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
            dismiss()
        }
    }

    /**
     * Sets the window width in pixels to the display width minus 50 and leaves the height alone.
     * For example, a 1080-pixel-wide display gives 1030. The !! throws if the dialog has no
     * window.
     */
    fun setAutoSize() {
        val dialogWindow = this.window!!
        val m = dialogWindow.windowManager
        val d = m.defaultDisplay //为获取屏幕宽、高
        val p = dialogWindow.attributes //获取对话框当前的参数值
        p.width = d.width - 50   //宽度设置为屏幕宽度减50
        dialogWindow.attributes = p
    }

    open fun setCancelFalse() {
        setCancelSetting(false, false)
    }

    /**
     * isCancel governs the back key. isCancelOutSize governs taps outside the dialog.
     */
    open fun setCancelSetting(isCancel: Boolean, isCancelOutSize: Boolean) {
        setCancelable(isCancel)
        setCanceledOnTouchOutside(isCancelOutSize)
    }

    open fun setCancelTrue() {
        setCancelSetting(true, true)
    }

    /**
     * Like dismiss, this is a silent no-op when the Activity is gone.
     */
    @SuppressLint("MissingSuperCall")
    override fun show() {
        try {
            if (isAlive) {
                super.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
