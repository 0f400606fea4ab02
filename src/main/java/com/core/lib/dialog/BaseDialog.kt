/*
 * A Dialog base class that sets a given layout as its content when the dialog is created, then
 * passes the window to an overridable initView hook. show and dismiss are guarded: they do nothing
 * when the context is an Activity that is finishing or destroyed, and they print and swallow any
 * exception. The dialog is also a lifecycle observer. Once a caller registers it on a lifecycle,
 * an ON_DESTROY event makes it unregister itself and dismiss.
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

open class BaseDialog(
    var mContext: Context,
    var layout: Int,
    @StyleRes var style: Int = R.style.CommonDialog
) : Dialog(mContext, style),
    LifecycleEventObserver {

    /**
     * Runs super.dismiss only while isAlive holds, so callers never get an exception from
     * dismissing.
     */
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
     * A non-Activity context always counts as alive. Only an Activity that is destroyed or
     * finishing blocks show and dismiss.
     */
    private val isAlive: Boolean
        get() = !(mContext is Activity &&
                ((mContext as Activity).isDestroyed ||
                        (mContext as Activity).isFinishing))

    open fun getColor(@ColorRes resId: Int): Int {
        // Resolves the color through the Dialog's own context, which carries the style theme,
        // rather than through mContext.
        return ContextCompat.getColor(context, resId)
    }

    open fun getString(@StringRes resId: Int): String? {
        return context.resources.getString(resId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // layout must be a valid layout resource id. initView runs after this, so views can be
        // looked up there.
        setContentView(layout)
        window?.let {
            initView(it)
        }
    }

    open fun initView(window: Window) {
    }

    /**
     * Takes effect only after the caller adds this dialog as an observer. Removing the observer
     * first means no further events reach a dialog that is being dismissed.
     */
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            source.lifecycle.removeObserver(this)
            dismiss()
        }
    }

    open fun setCancelFalse() {
        setCancelSetting(false, false)
    }

    /**
     * isCancel controls the back key. isCancelOutSize controls taps outside the dialog.
     */
    open fun setCancelSetting(isCancel: Boolean, isCancelOutSize: Boolean) {
        setCancelable(isCancel)
        setCanceledOnTouchOutside(isCancelOutSize)
    }

    open fun setCancelTrue() {
        setCancelSetting(true, true)
    }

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
