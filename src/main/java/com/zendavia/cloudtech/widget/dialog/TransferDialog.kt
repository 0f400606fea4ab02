/*
 * Shows a full-width dialog anchored to the bottom, where the user enters a phone number, asks for
 * it to be verified and picks one of two pay types before paying. Clicks are forwarded to the
 * OnClickPayListener: verifyPhone gets the typed number, and onPay gets the number and the chosen
 * type. The pay button starts disabled and is enabled only when the host calls updateBtnStatus, so
 * the host decides when paying is allowed.
 */
package com.zendavia.cloudtech.widget.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.ViewExtension.onClick

import toast.ToastUtils

import kotlinx.android.synthetic.main.dialog_transfer.view.*

class TransferDialog() : DialogFragment() {

    private lateinit var mContext: Context
    private var mView: View? = null
    private var mOnClickPayListener: OnClickPayListener? = null
    // Pay type sent to onPay is 1 when iv_alipay is selected and 2 for iv_wechat; the default of 1
    // matches the selection set in initView.
    private var mPayType = 1

    constructor(context: Context) : this() {
        this.mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_transfer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val params = dialog?.window?.attributes
        params?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        params?.gravity = Gravity.BOTTOM
        dialog?.window!!.attributes = params
        mView = view
        initView(view)
    }

    fun initView(view: View) {
        view.iv_alipay.isSelected = true
        view.btn_ensure_pay.isEnabled = false
        view.rl_close.onClick {
            this@TransferDialog.dismiss()
        }
        view.tv_verity.onClick {
            val inputPhone =  view.et_phone.text.toString()
            // An empty phone number shows a toast and returns without calling verifyPhone.
            if (TextUtils.isEmpty(inputPhone)){
                ToastUtils.show("手机号不能为空")
                return@onClick
            }
            mOnClickPayListener?.verifyPhone(inputPhone)
        }
        view.btn_ensure_pay.onClick {
            val inputPhone = view.et_phone.text.toString()
            // The type goes out as a decimal string, so choosing iv_wechat sends "2".
            mOnClickPayListener?.onPay(inputPhone, mPayType.toString())
        }
        view.iv_alipay.onClick {
            payType(1)
        }
        view.iv_wechat.onClick {
            payType(2)
        }
    }

    fun setOnClickPayListener(onClickPayListener: OnClickPayListener){
        this.mOnClickPayListener = onClickPayListener
    }

    // Stores the type and sets both selection states from it, and any value other than 1 selects
    // iv_wechat; for example, payType(2) leaves iv_alipay unselected. The views are left as they
    // are until onViewCreated has stored mView.
    private fun payType(type: Int) {
        mPayType = type
        mView?.apply {
            iv_alipay?.isSelected = mPayType == 1
            iv_wechat?.isSelected = mPayType != 1
        }
    }

    // Enables the pay button and swaps its background; before onViewCreated stores mView it
    // changes nothing.
    fun updateBtnStatus() {
        mView?.apply {
            btn_ensure_pay?.isEnabled = true
            btn_ensure_pay?.setBackgroundResource(R.drawable.bg_dialog_btn)
        }
    }

    interface OnClickPayListener {
        fun onPay(phone : String, payType : String)
        fun verifyPhone(phone : String)
    }

}
