/*
 * Runs the agency application screen, which collects a name, an ID card number and a pay type and
 * passes them to the presenter's registerAgency. The presenter answers through
 * createOrderCallback. An http(s) payment URL is loaded into a WebView built in code, whose client
 * hands WeChat links to the system and lets Alipay's PayTask intercept H5 pages. Any other value
 * is treated as an Alipay order string for AlipayHelper. mOrderSn is kept so that onResume can ask
 * the presenter for the payment status after the user comes back from a payment app. A confirmed
 * payment shows a dialog whose button opens AgencyAuditActivity and closes this screen.
 */
package com.zendavia.cloudtech.activity.agency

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
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.AgencyFetch
import com.zendavia.cloudtech.bean.AgencyFetchRedeem
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.PayStatusBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.pay.AlipayHelper
import com.zendavia.cloudtech.utils.ActivityTracker
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.AppTitleBar
import com.zendavia.cloudtech.widget.dialog.NoContentDialog
import com.zendavia.cloudtech.pay.PayResult
import com.gyf.immersionbar.ImmersionBar
import com.alipay.sdk.util.H5PayResultModel
import toast.ToastUtils

/**
 * 申请代理
 */
class ApplyAgencyActivity : BaseActivity<ApplyAgencyPresenter>(), IApplyAgencyView {
    /**
     * Built by initWebView, which initView calls, and then used with !! in createOrderCallback, so
     * initView must run before any order callback arrives; onDestroy destroys the view and clears
     * it.
     */
    private var mWebView: WebView? = null

    companion object {
        /**
         * Passes no extras, because every value the screen needs is entered on the screen itself.
         */
        fun launch(context: Context) {
            val intent = Intent(context, ApplyAgencyActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.colorWhite)
            .init()
    }

    override fun onResume() {
        super.onResume()
        // mOrderSn stays empty until createOrderCallback sets it, so the first resume sends no
        // request; any later resume, such as returning from the WeChat or Alipay app, asks the
        // server for the order's state.
        if (!TextUtils.isEmpty(mOrderSn)) {
            mPresenter?.checkOrderStatus(mOrderSn)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the PAY_ORDER entry that createOrderCallback stores when it loads a web payment
        // page.
        PreferenceUtils.removePreference(this@ApplyAgencyActivity, "PAY_ORDER")
        mWebView?.destroy()
        mWebView = null
    }

    /**
     * 1 means Alipay and 2 means WeChat, as the presenter's registerAgency doc states; the
     * starting value 1 matches iv_alipay being selected in initView.
     */
    private var mPayType = 1

    private var mOrderSn: String = ""

    class MyWebViewClient : WebViewClient() {
        /**
         * Read once, when initWebView creates the client, so every later launch from this client
         * goes through the activity that was current at that moment.
         */
        val curActivity: Activity = ActivityTracker.getInstance().curActivity
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // The WebView cannot load the WeChat pay scheme itself, so it is opened as an
            // ACTION_VIEW intent and true stops the WebView from trying to load it.
            if (url.startsWith("weixin://wap/pay?")) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                curActivity.startActivity(intent)
                return true
            } else if (url.startsWith("http") || url.startsWith("https")) {
                // payInterceptorWithUrl tells whether Alipay can take over this page as a native
                // payment; its callback supplies the return URL, which is posted to the UI thread
                // before WebView.loadUrl is called.
                val payTask = PayTask(curActivity)
                val isIntercepted = payTask.payInterceptorWithUrl(url, true
                ) { result: H5PayResultModel ->
                    val url = result.returnUrl
                    if (!TextUtils.isEmpty(url)) {
                        curActivity.runOnUiThread(Runnable { view.loadUrl(url) })
                    }
                }
                if (!isIntercepted) {
                    view.loadUrl(url)
                }
                return true
            }
            // URLs with any other scheme are consumed and never loaded.
            return true
        }

    }

    private fun initWebView(){
        // Uses the application context rather than this activity.
        mWebView = WebView(MyApp.inst)
        val webSettings = mWebView!!.settings
        webSettings.javaScriptEnabled = true
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        CookieManager.getInstance().setAcceptCookie(true)
        // setAcceptThirdPartyCookies exists only from API 21, so older devices keep the default
        // cookie policy.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
        }
        webSettings.domStorageEnabled = true
        mWebView!!.setVerticalScrollbarOverlay(true)
        mWebView!!.webViewClient = MyWebViewClient()
        // Remote content debugging is turned on only when the installed app carries the debuggable
        // flag.
        WebView.setWebContentsDebuggingEnabled((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
    }

    override fun getLayoutId(): Int = R.layout.activity_apply_agency

    override fun initView() {
        initImmersionBar()
        initWebView()
        findViewById<AppTitleBar>(R.id.title_bar).setTitle(resources.getString(R.string.agency_apply))
        // A click anywhere on the title bar closes the screen.
        findViewById<AppTitleBar>(R.id.title_bar).setOnClickListener {
            finish()
        }
        val content = Tool.initAssets("agency.txt")
        findViewById<TextView>(R.id.tv_content).text = content
        // Alipay is shown as selected at start so that it agrees with mPayType = 1.
        findViewById<ImageView>(R.id.iv_alipay).isSelected = true

        findViewById<LinearLayout>(R.id.ll_alipay).onClick {
            mPayType = 1
            findViewById<ImageView>(R.id.iv_alipay).isSelected = true
            findViewById<ImageView>(R.id.iv_wechat).isSelected = false
        }

        findViewById<LinearLayout>(R.id.ll_wechat).onClick {
            mPayType = 2
            findViewById<ImageView>(R.id.iv_alipay).isSelected = false
            findViewById<ImageView>(R.id.iv_wechat).isSelected = true
        }

        findViewById<TextView>(R.id.tv_ensure_pay).onClick {
            createPayOrder()
        }

        // Setting the listener here is the first use of the lazy dialog, so the dialog is created
        // during initView.
        mPaySuccessDialog.setEnsureClickListener(object : NoContentDialog.OnEnsureClickListener {
            override fun onEnsureClick() {
                mPaySuccessDialog.dismiss()
                AgencyAuditActivity.launch(this@ApplyAgencyActivity)
                finish()
            }
        })
    }

    /**
     * Created once, on first access, from mContext, and reused by every success path.
     */
    private val mPaySuccessDialog: NoContentDialog by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) {
        NoContentDialog(mContext)
    }

    private fun showSuccessDialog() {
        val title = mContext.getString(R.string.pay_success_title)
        val btnText = mContext.getString(R.string.ensure)
        mPaySuccessDialog.showDialog(title, btnText)
    }

    /**
     * Checks the name first and then the ID card; if either is empty after trimming, a toast is
     * shown and no request is sent.
     */
    private fun createPayOrder() {
        val name = findViewById<EditText>(R.id.et_name).text.toString().trim()
        val identityCard = findViewById<EditText>(R.id.et_identity_card).text.toString().trim()
        if (TextUtils.isEmpty(name)) {
            ToastUtils.d(getString(R.string.agency_input_name))
            return
        }

        if (TextUtils.isEmpty(identityCard)) {
            ToastUtils.d(getString(R.string.agency_input_id_card))
            return
        }
        // Reads a stored device identifier and falls back to a fixed default when none has been
        // saved.
        val deviceOnlyNumber = PreferenceUtils.getPreference("DEVICE_ONLY_NUMBER", "1232131")
        mPresenter?.registerAgency(name, identityCard, mPayType, deviceOnlyNumber)
    }

    override fun callBackStatus(msg: String) {
    }

    override fun createOrderCallback(bean: PayOderBean) {
        // The order number is saved before branching so that onResume can poll it whichever
        // payment path is taken.
        mOrderSn = bean.orderSn
        val url = bean.url
        // An http(s) URL is treated as a web payment page; any other value goes to the Alipay SDK
        // as an order string.
        if (url.startsWith("http") || url.startsWith("https")) {
            PreferenceUtils.putPreference("PAY_ORDER", bean.orderSn)
            mWebView!!.loadUrl(bean.url)
        } else {
            subscribeUrlCallback(url)
        }
    }

    fun subscribeUrlCallback(url: String) {
        // Stops the progress that registerAgency started, because the SDK now shows its own
        // payment UI.
        stopProgress()
        val activity = ActivityTracker.getInstance().getCurActivity()
        val alipayHelper = AlipayHelper(activity)
        alipayHelper.setOnAlipayCallback(object : AlipayHelper.OnAlipayCallback {
            override fun onPayResult(payResult: PayResult?) {
                // Only the result status "9000" shows the success dialog; every other status is
                // ignored here, and onResume can still confirm the order.
                if ( "9000" == payResult!!.resultStatus) {
                    showSuccessDialog()
                }
            }
        })
        alipayHelper.startAlipay(url)
    }

    override fun callBackPayStatus(data: PayStatusBean) {
        // Only order_status 2 or 4 shows the success dialog; any other status leaves the screen as
        // it is.
        if (data.order_status == 2 || data.order_status == 4) {
            showSuccessDialog()
        }
    }

    /**
     * This screen only places orders, so it leaves the list, remark and redeem-code callbacks
     * empty.
     */
    override fun deleteOrder(id: Int) {
    }

    override fun editRemark(id: Int, remark: String) {
    }

    override fun callBackProductList(list: List<ProductBean>) {
    }

    override fun callBackFetchRedeemCodeList(list: List<AgencyFetchRedeem>) {
    }

    override fun selectRedeemData(data: AgencyFetchRedeem) {
    }

    override fun callBackFetchList(list: List<AgencyFetch>) {
    }

    override fun callBackRedeemCodeDownload(url: String) {
    }
}
