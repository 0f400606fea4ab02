package com.core.lib.weiget

import android.app.Dialog
import android.content.Context
import com.zendavia.cloudtech.R

/**
 * The one loading dialog of the app. A new startLoad closes the previous dialog first; the
 * cancel/touch settings apply to dialogs opened after they are set.
 */
class ProgressHelper private constructor() {
    private var mDialog: Dialog? = null
    private var cancelable = false
    private var touchDismiss = false

    fun openCancelable(cancelable: Boolean) {
        this.cancelable = cancelable
    }

    fun isTouchDismiss(isTouch: Boolean) {
        touchDismiss = isTouch
    }

    fun startLoad(context: Context) {
        stopLoad()
        mDialog = Dialog(context, R.style.loading_dialog).apply {
            setContentView(R.layout.dialog_loading)
            setCancelable(cancelable)
            setCanceledOnTouchOutside(touchDismiss)
            show()
        }
    }

    fun stopLoad() {
        if (mDialog?.isShowing == true) {
            mDialog?.dismiss()
        }
        mDialog = null
    }

    companion object {
        private val helper by lazy { ProgressHelper() }

        @JvmStatic
        fun instance(): ProgressHelper = helper
    }
}
