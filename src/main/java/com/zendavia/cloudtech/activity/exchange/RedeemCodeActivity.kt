/*
 * Screen where the user enters a new-service redeem code, a renewal code, or both, and taps
 * exchange. A non-empty new code goes to the presenter, and its result comes back through callBack
 * as a toast. A non-empty renewal code instead opens a device picker that carries that code. Both
 * callbacks treat 200 as success and otherwise show the server message.
 */
package com.zendavia.cloudtech.activity.exchange

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.EditText
import android.widget.TextView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.devicelist.OneSelectDeviceActivity
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.AppTitleBar
import com.gyf.immersionbar.ImmersionBar
import toast.ToastUtils

class RedeemCodeActivity : BaseActivity<RedeemCodePresenter>(), IRedeemCodeView {

    private var mSn = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_code_exchange
    }

    override fun initView() {
        initImmersionBar()

        val titleBar = findViewById<AppTitleBar>(R.id.title_bar)
        titleBar.setTitle(getString(R.string.exchange_redeem))
        titleBar.setOnBackClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_exchange).onClick {
            redeemCode()
        }
    }

    private fun redeemCode() {
        val newCode = findViewById<EditText>(R.id.et_new_server_code).text.toString()
        val renewCode = findViewById<EditText>(R.id.et_renew_code).text.toString()

        // It stops only when both fields are blank; either one alone is enough to go on.
        if (TextUtils.isEmpty(newCode) && TextUtils.isEmpty(renewCode)) {
            ToastUtils.show(getString(R.string.please_input_redeem_code))
            return
        }
        // This is computed from newCode even when it is blank, but it is only sent when it is not.
        val codes = Tool.formatString(newCode, 16)

        if (!TextUtils.isEmpty(newCode)) {
            // With no presenter attached, the request is skipped without any message.
            mPresenter?.redeemCode(codes)
        }

        // This runs whatever the new-code branch did, so filling both fields sends the request and
        // also opens the device picker.
        redeemNewCode()
    }

    // A renewal code is applied after the user picks the device to renew
    private fun redeemNewCode() {
        // It reads the field again rather than taking the value from redeemCode.
        val renewCode = findViewById<EditText>(R.id.et_renew_code).text.toString()
        if (TextUtils.isEmpty(renewCode)) {
            return
        }
        OneSelectDeviceActivity.launch(this, renewCode)
    }

    override fun callBack(code: Int, msg: String) {
        if (code == 200) {
            ToastUtils.show(getString(R.string.redeem_code_success))
        } else {
            ToastUtils.show(msg)
        }
    }

    override fun callBackRenew(code: Int, msg: String) {
        // Same handling as callBack; the presenter's renewCode is what calls this.
        if (code == 200) {
            ToastUtils.show(getString(R.string.redeem_code_success))
        } else {
            ToastUtils.show(msg)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_F9FAFC)
            .init()
    }

    companion object {
        private const val REQUEST_CODE = 1
        fun launch(context: Context) {
            context.startActivity(Intent(context, RedeemCodeActivity::class.java))
        }
    }
}
