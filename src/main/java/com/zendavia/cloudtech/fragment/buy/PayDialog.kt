/*
 * A screen-wide dialog anchored to the bottom that lets the user pick one of two payment options
 * and reports the pick as a string. Callers pass the current choice with setPayStr and a listener
 * with setPayCallback before showing it. onCreate sizes the window, and initView marks the current
 * choice. Tapping either option row goes through updateStatus, which flips the two selection icons
 * and hands that option's label string to the listener, and then the dialog closes.
 */
package com.zendavia.cloudtech.fragment.buy

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.utils.ScreenUtil
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import kotlinx.android.synthetic.main.dialog_pay.*

class PayDialog(private val mContext: Context) :
	AlertDialog(mContext, R.style.loading_dialog) {

	private var mPayStr = ""
	// Must be set through setPayCallback before any option is tapped, because updateStatus calls
	// it without a check.
	private lateinit var mPayCallback: ModifyPayCallback

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.dialog_pay)
		initDialog()
		initView()
	}

	private fun initDialog(){
		setCancelable(true)
		setCanceledOnTouchOutside(true)

		val attributes: WindowManager.LayoutParams = window!!.attributes
		attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT
		attributes.width = ScreenUtil.getScreenW()
		attributes.gravity = Gravity.BOTTOM
		window!!.decorView.setPadding(0, 0, 0, 0)
		window!!.attributes = attributes
	}

	private fun initView(){
		iv_close.onClick {
			dismiss()
		}
		ll_alipay.onClick {
			updateStatus(mContext.getString(R.string.pay_alipay))
			dismiss()
		}
		ll_wechat.onClick {
			updateStatus(mContext.getString(R.string.pay_wechat))
			dismiss()
		}
		// mPayStr is read only here, during onCreate, so setPayStr must be called before the
		// dialog is first shown. An empty value leaves both icons unselected.
		if(!TextUtils.isEmpty(mPayStr)){
			if(mPayStr == mContext.getString(R.string.pay_alipay)){
				iv_alipay.isSelected = true
				iv_wechat.isSelected = false
			}else{
				iv_alipay.isSelected = false
				iv_wechat.isSelected = true
			}
		}
	}

	interface ModifyPayCallback{
		fun onModifyResult(modifyResult: String?)
	}
	fun setPayCallback(payCallback: ModifyPayCallback) {
		mPayCallback = payCallback
	}

	fun setPayStr(payStr: String){
		this.mPayStr = payStr
	}

	fun updateStatus(status: String){
		if(status == mContext.getString(R.string.pay_alipay)){
			iv_alipay.isSelected = true
			iv_wechat.isSelected = false
		}else{
			iv_alipay.isSelected = false
			iv_wechat.isSelected = true
		}
		mPayCallback.onModifyResult(status)
	}

}
