/*
 * Checkout screen that reads a server list, quantity, label, name and subscription status from its
 * launch intent, loads goods for the label through the presenter, and prices whichever good is
 * selected. Confirming either creates an order for goods_type 1 or starts a subscription payment
 * for other types. An order whose URL is http(s) is stored under "PAY_ORDER" and loaded in an
 * off-screen WebView, where the client sends WeChat pay links to the system and lets the Alipay
 * SDK intercept H5 pay pages. Any other payload goes through AlipayHelper. Each resume re-checks a
 * stored order, and the success dialog clears it and closes the screen.
 */
package com.zendavia.cloudtech.activity.buy

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.recyclerview.widget.LinearLayoutManager

import com.alipay.sdk.app.PayTask
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.GoodBean
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.fragment.buy.PayDialog
import com.zendavia.cloudtech.pay.AlipayHelper
import com.zendavia.cloudtech.utils.ActivityTracker
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.dialog.NoContentDialog

import kotlinx.android.synthetic.main.activity_buy.*

import com.zendavia.cloudtech.pay.PayResult

import com.gyf.immersionbar.ImmersionBar

import toast.ToastUtils

class BuyActivity : BaseActivity<BuyPresenter>(), IBuyView {

    private var mAdapter: BuyAdapter? = null

    /**
     * Sent with mSubStatus to getGoodsList to choose which goods are offered.
     */
    private var mLabel: Int = 0

    private var mWebView: WebView? = null

    // 1 = Alipay, 2 = WeChat
    private var mPayType = 1

    /**
     * Its goods_type picks createOrder or subscribePay, and its prices feed setPrice; it is
     * replaced by the first item when the list arrives.
     */
    private var mSelectBean = GoodBean()

    private var mName = ""

    private var mServerList: String = ""

    /**
     * Quantity; it multiplies the price only for goods_type 1.
     */
    private var mNum = 1

    private var mSubStatus = 1

    private var mList = ArrayList<GoodBean>()

    /**
     * Built on first use; initListener attaches its confirm handler before any payment can finish.
     */
    private val mPaySuccessDialog: NoContentDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NoContentDialog(mContext)
    }

    companion object {

        private const val KEY_SERVER_LIST = "key_server_list"

        private const val KEY_NUM = "key_num"

        private const val KEY_LABEL = "key_label"

        private const val KEY_NAME = "key_name"

        private const val KEY_SUB_STATUS = "key_sub_status"

        /**
         * The five values travel as extras and are read back in initView.
         */
        fun launch(
            context: Context,
            serverList: String,
            num: Int,
            label: Int,
            name: String,
            subStatus: Int
        ) {
            val intent = Intent(context, BuyActivity::class.java)
            intent.putExtra(KEY_SERVER_LIST, serverList)
            intent.putExtra(KEY_NUM, num)
            intent.putExtra(KEY_LABEL, label)
            intent.putExtra(KEY_NAME, name)
            intent.putExtra(KEY_SUB_STATUS, subStatus)
            context.startActivity(intent)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_buy
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarDarkFont(true)
            .statusBarColor(R.color.transparent).init()
    }

    override fun initView() {
        initImmersionBar()

        buy_appTitleBar.setTitle(getString(R.string.settle_accounts_title))

        buy_appTitleBar.setOnBackClickListener {
            finish()
        }

        // Missing extras default to num 1, label 0 and subStatus 0, so the field's initial
        // subStatus of 1 never survives initView.
        mNum = intent.getIntExtra(KEY_NUM, 1)
        mServerList = intent.getStringExtra(KEY_SERVER_LIST).toString()
        mName = intent.getStringExtra(KEY_NAME).toString()
        mLabel = intent.getIntExtra(KEY_LABEL, 0)
        mSubStatus = intent.getIntExtra(KEY_SUB_STATUS, 0)
        // The adapter and WebView are set up before goods are requested, so callbackGoodsList and
        // createOrderCallback find them ready.
        initListener()
        initWebView()
        mPresenter?.getGoodsList(mLabel, mSubStatus)
    }

    private fun initListener() {
        tv_label.text = mName
        mAdapter = BuyAdapter(this, this, this)
        rv_buy.layoutManager = LinearLayoutManager(this)
        rv_buy.adapter = mAdapter

        // The dialog returns the chosen method's text through setPayStr.
        tv_pay.onClick {
            val dialog = PayDialog(this)
            if (!isFinishing) {
                dialog.setPayStr(tv_pay.text.toString())
                dialog.show()
            }
            dialog.setPayCallback(object : PayDialog.ModifyPayCallback {
                override fun onModifyResult(str: String?) {
                    setPayStr(str)
                }
            })
        }

        tv_ensure_pay.onClick {
            // The stored value, or the fallback literal, is sent only with createOrder.
            val oaid = PreferenceUtils.getPreference(
                "DEVICE_ONLY_NUMBER",
                "1232131"
            )
            // WeChat selected without WeChat installed stops here, before any request.
            if (mPayType == 2 && !Tool.isWeChatInstall()) {
                ToastUtils.show(getString(R.string.pay_no_wechat_tips))
                return@onClick
            }

            if (mSelectBean.goods_type == 1) {
                mPresenter?.createOrder(
                    mSelectBean.goods_id,
                    mServerList,
                    mPayType,
                    oaid
                )
            } else {
                // The subscription path sends no pay type.
                mPresenter?.subscribePay(
                    mSelectBean.goods_id,
                    mServerList
                )
            }
        }

        mPaySuccessDialog.setEnsureClickListener(object :
            NoContentDialog.OnEnsureClickListener {

            override fun onEnsureClick() {
                mPaySuccessDialog.dismiss()
                // Removing the stored order number stops onResume from checking the same order
                // again.
                PreferenceUtils.removePreference(this@BuyActivity, "PAY_ORDER")
                finish()
            }
        })
    }

    private fun initWebView() {
        // Created from the application object and never added to the layout; it only drives
        // payment page loads.
        mWebView = WebView(MyApp.inst)
        val webSetting = mWebView!!.settings
        webSetting.javaScriptEnabled = true
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        CookieManager.getInstance().setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance()
                .setAcceptThirdPartyCookies(mWebView, true)
        }
        webSetting.domStorageEnabled = true
        mWebView!!.setVerticalScrollbarOverlay(true)
        mWebView!!.webViewClient = MyWebViewClient()
        // Remote debugging is on only for debuggable builds.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
    }

    /**
     * Pay type follows the shown text: exactly the Alipay label gives 1 and the Alipay icon; any
     * other text, null included, gives 2 and the WeChat icon.
     */
    fun setPayStr(str: String?) {
        tv_pay.text = str
        iv_pay.setImageResource(
            if (str == mContext.getString(R.string.app_ali_pay))
                R.mipmap.ic_pay_ali else R.mipmap.ic_pay_wechat
        )
        mPayType =
            if (str == mContext.getString(R.string.app_ali_pay)) 1 else 2
    }

    override fun onResume() {
        super.onResume()
        // On return from an external pay app, a stored order number triggers a status check
        // answered in payStatusCallback.
        val orderSn =
            PreferenceUtils.getPreference("PAY_ORDER", "")
        if (!TextUtils.isEmpty(orderSn)) {
            mPresenter?.checkPayStatus(orderSn)
        }
    }

    override fun onPause() {
        super.onPause()
        stopProgress()
    }

    override fun onDestroy() {
        // The activity owns this WebView, so it is stopped and destroyed here.
        mWebView?.stopLoading()
        mWebView?.destroy()
        mWebView = null
        super.onDestroy()
    }

    @SuppressLint("SetTextI18n")
    private fun setPrice() {
        // For example, price 9.90, original 12.90 and mNum 3 give a price of 29.70 and a discount
        // of (12.90 − 9.90) × 3 = 9.00.
        if (mSelectBean.goods_type == 1) {
            tv_price.text = mSelectBean.unit + mSelectBean.price.multiply(mNum.toBigDecimal())
            val discount = mSelectBean.original_price.subtract(mSelectBean.price)
                .multiply(mNum.toBigDecimal())
            tv_discount.text = getString(R.string.pay_discount, mSelectBean.unit + " " + discount)
        } else {
            // Subscriptions ignore the quantity: sub_type 1 uses sub_price, any other sub_type
            // uses sub_first_price.
            val price = if (mSelectBean.sub_type == 1) mSelectBean.sub_price
            else mSelectBean.sub_first_price
            tv_price.text = mSelectBean.unit + " " + price
            val discount = mSelectBean.original_price.subtract(price)
            tv_discount.text = getString(R.string.pay_discount, mSelectBean.unit + " " + discount)
        }
    }

    override fun callbackGoodsList(respList: List<GoodBean>) {
        // An empty list shows a toast and closes the screen.
        if (respList.isEmpty()) {
            ToastUtils.show("该套餐已经下架，请购买其他的商品")
            finish()
            return
        }
        mList.clear()
        mList.addAll(respList)
        mAdapter?.setData(mList)
        // The first good is priced until the user picks another.
        mSelectBean = mList[0]
        setPrice()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun selectData(position: Int, obj: GoodBean) {
        // The bean is looked up by position and obj is ignored; the whole list is redrawn after
        // the flag is set.
        val bean = mList[position]
        bean.isSelected = true
        mSelectBean = bean
        mAdapter?.notifyDataSetChanged()
        setPrice()
    }

    override fun createOrderCallback(model: PayOderBean) {
        // The progress indicator is stopped by subscribeUrlCallback, or by onPause when the user
        // leaves for a pay app.
        showProgress()
        val url = model.url
        // The order number is stored before loading so that onResume can check it later; a payload
        // that is not a URL goes to the Alipay path.
        if (url.startsWith("http") || url.startsWith("https")) {
            PreferenceUtils.putPreference("PAY_ORDER", model.orderSn)
            mWebView!!.loadUrl(model.url)
        } else
            subscribeUrlCallback(url)
    }

    /**
     * 拉起支付宝支付
     */
    override fun subscribeUrlCallback(data: String) {
        stopProgress()
        // The helper is bound to the activity the tracker reports as current.
        val activity = ActivityTracker.getInstance().curActivity
        val alipayHelper = AlipayHelper(activity)
        alipayHelper.setOnAlipayCallback(object :
            AlipayHelper.OnAlipayCallback {
            override fun onPayResult(payResult: PayResult?) {
                // Only result status "9000" shows the success dialog; other results do nothing.
                if ("9000" == payResult!!.resultStatus) {
                    showSuccessDialog()
                }
            }

        })
        alipayHelper.startAlipay(data)
    }

    class MyWebViewClient : WebViewClient() {
        /**
         * Captured when the client is built in initWebView, so it holds the activity that was
         * current then.
         */
        val curActivity: Activity = ActivityTracker.getInstance().curActivity

        /**
         * Every branch returns true, so the WebView never navigates on its own; http(s) pages are
         * reloaded explicitly when Alipay does not take them.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("weixin://wap/pay?")) {
                val ali_intent = Intent()
                ali_intent.action = Intent.ACTION_VIEW
                ali_intent.data = Uri.parse(url)
                curActivity.startActivity(ali_intent)
                return true

            } else if (url.startsWith("http") || url.startsWith("https")) {
                // Returns whether the Alipay SDK took the URL; its callback loads any returnUrl on
                // the UI thread.
                val h5PayResult = PayTask(curActivity).payInterceptorWithUrl(url, true) { result ->
                    val returnUrl = result.returnUrl
                    if (!TextUtils.isEmpty(returnUrl)) {
                        curActivity.runOnUiThread {
                            view.loadUrl(returnUrl)
                        }
                    }
                }
                if (!h5PayResult) {
                    view.loadUrl(url)
                }
                return true
            }
            // URLs with any other scheme are dropped.
            return true
        }
    }

    private fun showSuccessDialog() {
        mPaySuccessDialog.showDialog(
            mContext.getString(R.string.renewal_success),
            mContext.getString(R.string.ensure)
        )
    }

    override fun payStatusCallback(payStatus: Int) {
        // Only statuses 2 and 201 count as paid; they also trigger paySuccessOaid, and any other
        // status is ignored.
        if (payStatus == 2 || payStatus == 201) {
            showSuccessDialog()

            mPresenter?.paySuccessOaid()
        }
    }

    override fun onErrorCallback(errorCode: Int) {
        // The error code is not used; every failure shows the same toast.
        ToastUtils.show("失败")
    }
}
