/*
 * Lets the user pick a product for the current device and either upgrade its package (mType 1) or
 * buy a time discount (mType 2), then pay for the upgrade. initView reads the device, wires the
 * dialogs and asks the presenter for the current package and the product list. Choosing a product
 * sets mPckProductId, and each action button then goes through the presenter. createOrderCallback
 * branches on mType: an upgrade order is paid in a hidden WebView or through the Alipay SDK, and
 * its order number is checked in onResume. A discount order opens ReduceTimeDialog, whose confirm
 * sends mReduceTimeOrderSn.
 */
package com.zendavia.cloudtech.activity.upgradepackage

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView
import com.alipay.sdk.app.PayTask
import com.core.lib.weiget.ProgressHelper
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.pay.AlipayHelper
import com.zendavia.cloudtech.utils.ActivityTracker
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.AppTitleBar
import com.zendavia.cloudtech.widget.dialog.PaySuccessDialog
import com.zendavia.cloudtech.widget.dialog.upgradepackage.PackagePayDialog
import com.zendavia.cloudtech.widget.dialog.upgradepackage.ReduceTimeDialog
import com.zendavia.cloudtech.widget.dialog.upgradepackage.UpgradePackageDialog
import com.zendavia.cloudtech.pay.PayResult
import com.gyf.immersionbar.ImmersionBar
import toast.ToastUtils
import kotlin.LazyThreadSafetyMode

/**
 * <p>
 *  升级套餐界面
 *
 */
class UpgradePackageActivity : BaseActivity<UpgradePackagePresenter>(),IUpgradePackageView {

    /**
     * Starts the screen with no extras; the device always comes from AppDataManager in initView.
     */
    companion object{
        fun launch(context: Context){
            context.startActivity(Intent(context,UpgradePackageActivity::class.java))
        }
    }
    /**
     * Read once in initView; its server_sn is passed to every presenter call made here.
     */
    private var mDeviceBean: DeviceStateInfo? = null
    /**
     * Id of the product chosen in the upgrade dialog; 0 means nothing is chosen yet, and both
     * action buttons stop with a toast while it is 0.
     */
    private var mPckProductId = 0
    private var mWebView:WebView? = null
    private var mPckName = ""
    private var mPrice = ""
    /**
     * Refilled by callBackProductList; the same list instance is handed to the dialog each time it
     * opens.
     */
    private val mProductList = arrayListOf<ProductBean>()
    /**
     * createOrderCallback reads this to pick its branch, so it must match the button the user
     * pressed last.
     */
    private var mType = 1  //1:升级套餐 2:时长折扣
    private var mReduceTimeOrderSn = ""  //折扣订单号
    /**
     * Set when an upgrade payment starts; onResume checks its status once and clears it, so coming
     * back from a payment app triggers a single check.
     */
    private var mUpgradeOrderSn = ""  //订单号

    override fun getLayoutId(): Int {
        return  R.layout.activity_upgrade_package
    }
    /**
     * Each dialog is built on first use; initView registers listeners on all four, so they exist
     * before any click.
     */
    private val mUpgradePckDialog  by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UpgradePackageDialog(this) }
    private val mPayDialog  by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PackagePayDialog(this) }
    private val mReduceTimeDialog  by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ReduceTimeDialog(this) }
    private val mPaySuccessDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PaySuccessDialog(mContext) }
    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.color_ccc8c8c8)
            .init()
    }

    /**
     * The WebView is built on the application context and never added to the layout. It only loads
     * http payment pages and routes payment-scheme redirects, so JavaScript, cookies and DOM
     * storage are enabled for those pages.
     */
    private fun initWebView() {
        mWebView = WebView(MyApp.inst)
        val settings: WebSettings = mWebView!!.settings
        settings.javaScriptEnabled = true
        settings.setJavaScriptCanOpenWindowsAutomatically(true)
        CookieManager.getInstance().setAcceptCookie(true)
        // The third-party cookie setting exists only from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
        }
        settings.domStorageEnabled = true
        mWebView!!.setVerticalScrollbarOverlay(true)
        mWebView!!.webViewClient = MyWebViewClient()
        WebView.setWebContentsDebuggingEnabled(false)
    }

    private fun showSuccessDialog(){
        val time =mContext.getString(R.string.pay_success_title)
        val desc = mContext.getString(R.string.pay_success_content)
        mPaySuccessDialog.showDialog(
            time,
            desc,
            mContext.getString(R.string.pay_success_btn))
    }
    override fun initView() {
        initImmersionBar()
        mDeviceBean = AppDataManager.getInstance().getCurrentDevice()
        findViewById<AppTitleBar>(R.id.title_bar).setTitle(getString(R.string.title_upgrade_package))
        findViewById<AppTitleBar>(R.id.title_bar).setOnBackClickListener { finish() }
        val str = "云机名称："+mDeviceBean?.server_title
        findViewById<TextView>(R.id.tv_name).text = str
        // The last three characters of end_time's text are dropped, e.g. text of length 19 shows
        // its first 16; shorter text leaves the label unchanged.
        val time = mDeviceBean?.end_time.toString()
        if (time.length > 3){
            val strTime = "云机到期时间："+time.substring(0,time.length-3)
            findViewById<TextView>(R.id.tv_time).text = strTime
        }
        //时长折扣
        findViewById<TextView>(R.id.tv_reduce_time).onClick {
            // mType is set before the product check, so even a rejected click changes it.
            mType = 2
            if (mPckProductId == 0){
                ToastUtils.d(getString(R.string.ensure_package))
                return@onClick
            }
            // Device identifier stored in preferences, with a fixed fallback when none is saved.
            val device = PreferenceUtils.getPreference("DEVICE_ONLY_NUMBER", "1232131")
            mPresenter?.reduceTime(mDeviceBean?.server_sn.toString(),mPckProductId,mType,1,device)
        }
        //升级套餐
        findViewById<TextView>(R.id.tv_upgrade_pck).onClick {
            mType = 1
            if (mPckProductId == 0){
                ToastUtils.d(getString(R.string.ensure_package))
                return@onClick
            }
            // The amount comes back in callBackAmount, which opens the pay dialog.
            mPresenter?.getUpgradeAmount(mDeviceBean?.server_sn.toString(),mPckProductId)
        }
        //选择套餐
        findViewById<LinearLayout>(R.id.ll_select_pck).onClick {
            mUpgradePckDialog.setDataList(mProductList,mPckName)
            mUpgradePckDialog.show(supportFragmentManager,"upgrade")
        }
        //选择升级套餐回调
        mUpgradePckDialog.apply {
            setOnCallBackListener(object :  UpgradePackageDialog.OnCallBackDataListener{
                override fun callBack(data: ProductBean) {
                    this@UpgradePackageActivity.findViewById<TextView>(R.id.tv_pck_name).text = data.product_name_txt
                    this@UpgradePackageActivity.findViewById<TextView>(R.id.tv_product_des).text = data.product_desc
                    mPckName = data.product_name_txt
                    mPckProductId = data.id
                }
            })
        }
        // 微信， 支付宝支付选择
        mPayDialog.apply {
            setOnEnsurePayListener(object : PackagePayDialog.OnEnsurePayListener{
                override fun onPay(payType: Int) {
                    // When payType is 2 and Tool.isWeChatInstall() returns false, no order is
                    // created and only a toast is shown.
                    if(payType == 2 && !Tool.isWeChatInstall()){
                        ToastUtils.d(this@UpgradePackageActivity.getString(R.string.alipay_error))
                        return
                    }
                    val device = PreferenceUtils.getPreference("DEVICE_ONLY_NUMBER", "1232131")
                    // The order comes back in createOrderCallback, which uses mType to pick its
                    // branch.
                    mPresenter?.createOrder(mDeviceBean?.server_sn.toString(),mPckProductId,mType,payType,device)
                }
            })
        }
        //确认减时长回调
        mReduceTimeDialog.setOnEnsureListener(object :ReduceTimeDialog.OnEnsureListener{
            override fun onEnsure() {
                mPresenter?.confirmUpgradeOrder(mReduceTimeOrderSn)
            }
        })
        //支付成功
        mPaySuccessDialog.setEnsureClickListener(object : PaySuccessDialog.OnEnsureClickListener{
            override fun onEnsureClick() {
                finish()
                MainActivity.launch(this@UpgradePackageActivity)
            }
        })
        initWebView()
        mPresenter?.getUpgradeProductList(mDeviceBean?.server_sn.toString())
        // product_id!! throws if there is no current device or its product_id is null.
        mPresenter?.getProductList(mDeviceBean?.product_id!!)
    }

    override fun onPause() {
        super.onPause()
        // Hides the progress shown in createOrderCallback when the user leaves for a payment app.
        stopProgress()
    }



    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(mUpgradeOrderSn)){
            mPresenter?.checkPayStatus(mUpgradeOrderSn)
            mUpgradeOrderSn = ""
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mWebView != null) {
            mWebView!!.removeAllViews()
            // Errors from destroy are ignored, and the field is nulled so nothing uses the
            // destroyed view.
            try {
                mWebView!!.destroy()
            } catch (t: Throwable) {
                /* ignore */
            }
            mWebView = null
        }
    }

    /**
     * curActivity is captured from ActivityTracker when the client is built, in initWebView during
     * initView.
     */
    class MyWebViewClient : WebViewClient() {

        val curActivity: Activity

        init {
            curActivity = ActivityTracker.getInstance().curActivity
        }

        /**
         * WeChat wap-pay and alipays URLs open in an external app; a failed Alipay launch stops
         * loading and shows a toast. Any other URL not starting with "http" is dropped. http URLs
         * go to Alipay's interceptor first and are loaded here only if it does not take them.
         * Returns true on every path, so the WebView never loads a URL by itself.
         */
        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("weixin://wap/pay?")) { //weixin://wap/pay?   微信js语法
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                curActivity.startActivity(intent)
                return true
            } else if (url.startsWith("alipays://")) { //支付宝的URL
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    curActivity.startActivity(intent)
                } catch (e: Exception) {
                    ProgressHelper.instance().stopLoad()
                    ToastUtils.d(curActivity.getString(R.string.no_install_alipay))
                }
                return true
            } else if (!url.startsWith("http") && !url.startsWith("https")) {
                return true
            }

//用于监听支付宝唤起并支付
            val task = PayTask(curActivity)
            // The interceptor's result may arrive off the main thread, so the return URL is loaded
            // through runOnUiThread.
            val intercepted = task.payInterceptorWithUrl(url, true) { result ->
                val ret = result.returnUrl
                if (!TextUtils.isEmpty(ret)) {
                    curActivity.runOnUiThread { view.loadUrl(ret) }
                }
            }
            if (!intercepted) {
                view.loadUrl(url)
            }
            return true
        }
    }

    /**
     * Used for order URLs that are not http: the string goes straight to the Alipay SDK. Only
     * resultStatus "9000" shows the success dialog; other results do nothing here, and a null
     * result throws on result!!.
     */
    fun subscribeUrlCallback(url: String) {
        stopProgress()
        val alipayUtils = AlipayHelper(ActivityTracker.getInstance().curActivity)
        alipayUtils.setOnAlipayCallback(object : AlipayHelper.OnAlipayCallback{
            override fun onPayResult(result: PayResult?) {
                if ("9000" == result!!.resultStatus) {
                    showSuccessDialog()
                }
            }
        })
        alipayUtils.startAlipay(url)
    }


    override fun callBackAmount(price: String) {
        mPayDialog.setPrice(price)
        mPayDialog.show(supportFragmentManager,"pay")
    }

    /**
     * Only the first item's description is shown; an empty list leaves the label unchanged.
     */
    override fun callBackPckData(list: List<ProductBean>) {
        if (list.size > 0){
            findViewById<TextView>(R.id.tv_current_pck).text = list[0].product_desc
        }
    }

    /**
     * Replaces the contents but keeps the same instance, so a dialog holding it sees the new
     * items.
     */
    override fun callBackProductList(list: List<ProductBean>) {
        mProductList.clear()
        mProductList.addAll(list)
    }

    override fun createOrderCallback(bean: PayOderBean) {
        // Upgrade branch: progress stays up until onPause or subscribeUrlCallback stops it.
        if (mType == 1){
            showProgress()
            mUpgradeOrderSn = bean.orderSn
            if (bean.url.startsWith("http") || bean.url.startsWith("https")){
                mWebView!!.loadUrl(bean.url)
            }else{
                subscribeUrlCallback(bean.url)
            }
        }else{
            mReduceTimeOrderSn = bean.orderSn
            // In the discount branch bean.url carries a time value, not a link. Both times pass
            // through Tool.getMinute and Tool.timestampToString; without an end_time the start
            // text becomes "null".
            val time = mDeviceBean?.end_time?.let { Tool.getMinute(it) }
            val strStartTime = time?.let { Tool.timestampToString(it) }
            val strEndTime = Tool.timestampToString(Tool.getMinute(bean.url))
            mReduceTimeDialog.setTime(strStartTime.toString(),strEndTime)
            mReduceTimeDialog.show(supportFragmentManager,"reduce")
        }
    }

    override fun onErrorCallback(code: Int) {
        // The code is ignored; every error shows the same toast.
        ToastUtils.d("失败")
    }

    override fun payStatusCallback(code: Int) {
        // 203 returns to MainActivity, 2 or 4 shows the success dialog, and any other code does
        // nothing.
        when(code){
            203 ->{
                finish()
                MainActivity.launch(this)}
            2,4 ->{
                showSuccessDialog()
            }
        }
    }
}
