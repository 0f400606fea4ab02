/*
 * Shows a non-cancelable sheet at the bottom of the screen with a price and two payment options,
 * and reports the chosen payment type to a listener. Callers set the price and listener before the
 * view is created, because the price text is read only once. onViewCreated sizes the window and
 * then calls initView to bind the text and click handlers. setPayStatus keeps mType and the two
 * icon selection states in step. Confirming dismisses the dialog first and then passes mType to
 * onPay.
 */
package com.zendavia.cloudtech.widget.dialog.upgradepackage

import android.annotation.SuppressLint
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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.ViewExtension.onClick

class PackagePayDialog() : DialogFragment() {
    private lateinit var mContext: Context

    constructor(context: Context) : this() {
        mContext = context
    }

    private var mPrice: String = ""
    private var mView: View? = null
    private var mOnEnsurePayListener: OnEnsurePayListener? = null
    // Payment type: 1 = Alipay, 2 = WeChat
    private var mType: Int = 1

    init {
        // With this false, the back key and outside touches do not close the dialog, so the close
        // icon and the confirm button are the only ways out.
        isCancelable = false
    }

    @SuppressLint("SetTextI18n")
    private fun initView(view: View) {
        view.findViewById<TextView>(R.id.tv_price).text = "¥ " + mPrice
        // This initial highlight matches the default mType of 1, so the icon and the stored type
        // agree before any tap.
        view.findViewById<ImageView>(R.id.iv_alipay).isSelected = true

        view.findViewById<LinearLayout>(R.id.ll_alipay).onClick {
            setPayStatus(view, 1)
        }

        view.findViewById<LinearLayout>(R.id.ll_wechat).onClick {
            setPayStatus(view, 2)
        }

        view.findViewById<TextView>(R.id.tv_ensure_pay).onClick {
            dismiss()
            // The listener is optional; if none is set, confirming only dismisses.
            mOnEnsurePayListener?.onPay(mType)
        }

        view.findViewById<ImageView>(R.id.iv_close).onClick {
            dismiss()
        }
    }

    /**
     * Any type other than 1 highlights the WeChat icon, so type 2 gives Alipay false and WeChat
     * true.
     */
    private fun setPayStatus(view: View, type: Int) {
        mType = type
        view.findViewById<ImageView>(R.id.iv_alipay).isSelected = type == 1
        view.findViewById<ImageView>(R.id.iv_wechat).isSelected = type != 1
    }

    override fun onCreateView(inflater : LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_package_pay, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mDialog = dialog
        val window: Window? = mDialog?.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // This requires the dialog to have a window; a null window makes this line throw.
        val windowParams: WindowManager.LayoutParams = window!!.attributes
        windowParams.height = FrameLayout.LayoutParams.WRAP_CONTENT
        windowParams.width = FrameLayout.LayoutParams.MATCH_PARENT
        windowParams.gravity = Gravity.BOTTOM
        // Writing the attributes back to the window applies the changed width, height and gravity.
        window.attributes = windowParams

        mView = view
        initView(mView!!)
    }

    fun setOnEnsurePayListener(listener: OnEnsurePayListener) {
        this.mOnEnsurePayListener = listener
    }

    /**
     * This must be called before the view is created, because later calls do not update the shown
     * text; for example, setPrice("99") displays "¥ 99".
     */
    fun setPrice(price: String) {
        this.mPrice = price
    }

    interface OnEnsurePayListener {
        fun onPay(type: Int)
    }
}
