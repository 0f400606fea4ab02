/*
 * Shows the goods for one label, lets the user pick a good, quantity and pay type, and sends the
 * order to ThreeLevelPresenter. The presenter answers through the IThreeLevelView callbacks. An
 * http(s) order URL is loaded in a WebView that is never shown, whose client sends WeChat and
 * Alipay links to outside apps and lets the Alipay SDK take over its pay pages. Any other URL goes
 * to AlipayHelper as an app payment. A paid order ends in a success dialog whose button posts
 * BuyEvent(0). initView must run before any order callback, because it creates the WebView.
 */
package com.zendavia.cloudtech.fragment.buy

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.greenrobot.eventbus.EventBus
import com.alipay.sdk.app.PayTask
import com.core.lib.weiget.ProgressHelper
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.bean.GoodBean
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.event.BuyEvent
import com.zendavia.cloudtech.pay.AlipayHelper
import com.zendavia.cloudtech.utils.ActivityTracker
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.widget.dialog.NewPayDialog
import com.zendavia.cloudtech.widget.dialog.PaySuccessDialog
import com.zendavia.cloudtech.pay.PayResult
import toast.ToastUtils

class ThreeLevelFragment : BaseFragment<ThreeLevelPresenter>(), IThreeLevelView {
    private var mAdapter: ThreeLevelAdapter? = null
    private val mList: ArrayList<GoodBean> = ArrayList()
    /**
     * Read from the arguments under KEY_CODE and sent as the product id; it stays 0 when the
     * fragment has no arguments.
     */
    private var mLabel: Int? = 0
    /**
     * The good chosen last in selectData; pay() reads its limit, type and id, so it must be set
     * before the pay dialog calls back.
     */
    private var mSelectBean: GoodBean = GoodBean()
    /**
     * Created in initView and never added to a layout; it only runs web pay pages and is cleared
     * in onDestroyView.
     */
    private var mWebView: WebView? = null

    class MyWebViewClient : WebViewClient() {
        /**
         * Captured once, when the client is built in initWebView, so all launches use the activity
         * that was current then.
         */
        val curActivity: Activity
        override fun shouldOverrideUrlLoading(webView: WebView, url: String): Boolean {
            // WeChat pay links go to the system as ACTION_VIEW; returning true keeps the WebView
            // from loading a scheme it cannot open.
            if (url.startsWith("weixin://wap/pay?")) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                curActivity.startActivity(intent)
                return true
            }
            if (url.startsWith("alipays://")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    curActivity.startActivity(intent)
                } catch (e: Exception) {
                    ProgressHelper.instance().stopLoad()
                    ToastUtils.show(curActivity.getString(R.string.tip_pay_dont_install_alipay))
                }
                return true
            }
            // Any other non-web scheme is dropped by returning true.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                return true
            }
            var result: Boolean
            // The Alipay SDK returns true when it takes the URL as an H5 payment; its callback
            // then reports the page to return to.
            result = PayTask(curActivity).payInterceptorWithUrl(
                url,
                true
            ) { payResultWithUrl ->
                val redirectUrl = payResultWithUrl.returnUrl
                if (!TextUtils.isEmpty(redirectUrl))  // 拿到跳转地址时回到主线程加载
                    curActivity.runOnUiThread { webView.loadUrl(redirectUrl) }
            }
            if (!result) webView.loadUrl(url) // 未被支付拦截时直接加载原链接
            // Always true, so every page that does load comes from an explicit loadUrl call.
            return true
        }

        init {
            curActivity = ActivityTracker.getInstance().curActivity
        }
    }

    private fun initWebView() {
        // Built on the application context, so it does not hold the fragment's activity.
        mWebView = WebView(MyApp.inst)
        mWebView!!.settings.javaScriptEnabled = true
        mWebView!!.settings.javaScriptCanOpenWindowsAutomatically = true
        CookieManager.getInstance().setAcceptCookie(true)
        // setAcceptThirdPartyCookies exists only from API 21.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
        }
        mWebView!!.settings.domStorageEnabled = true
        mWebView!!.setVerticalScrollbarOverlay(true)
        mWebView!!.webViewClient = MyWebViewClient()
        WebView.setWebContentsDebuggingEnabled(false)
    }


    /**
     * Built on first use, so mContext must be set by then.
     */
    private val mPaySuccessDialog: PaySuccessDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PaySuccessDialog(
            mContext
        )
    }

    @SuppressLint("SetTextI18n")
    private fun initListener() {
        mPaySuccessDialog.setEnsureClickListener(object : PaySuccessDialog.OnEnsureClickListener { override fun onEnsureClick() {
            mPaySuccessDialog.dismiss()
            // Other EventBus subscribers learn of the finished purchase.
            EventBus.getDefault().post(BuyEvent(0))
        } })
    }

    override fun getLayoutId(): Int =
        R.layout.fragment_three

    override fun initView() {
        if (arguments != null) {
            mLabel = requireArguments().getInt(KEY_CODE)
        }
        mAdapter = ThreeLevelAdapter(mContext, this, this)
        val manager =
            LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rv_accredit).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.rv_accredit).adapter = mAdapter
        if (mLabel != null) {
            if (mPresenter != null) {
                mPresenter!!.getGoodsList(mLabel!!)
            }
        }
        initWebView()
        initListener()
    }

    /**
     * Hides the loader when the user leaves for a pay app.
     */
    override fun onPause() {
        super.onPause()
        stopProgress()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (mWebView != null) {
            mWebView?.removeAllViews()
            try {
                // Errors from destroy are ignored so that teardown still clears the field.
                mWebView!!.destroy()
            } catch (igonre: Throwable) {
            }
            mWebView = null
        }
    }

    override fun callbackGoodsList(list: List<GoodBean>) {
        // An empty list only shows the empty-state text and leaves the earlier rows as they were.
        if (list.size == 0) {
            requireView().findViewById<TextView>(R.id.tv_content).visibility = View.VISIBLE
            return
        }
        mList.clear()
        mList.addAll(list)
        mAdapter?.setData(mList)
    }

    /**
     * Called by the adapter, which gets this fragment as its listener; the dialog reports the pay
     * type and count through setPay.
     */
    override fun selectData(position: Int, bean: GoodBean) {
        mSelectBean = bean
        val dialog: NewPayDialog = NewPayDialog(mContext)
        dialog.showDialog(childFragmentManager, bean, "newPay")
        dialog.setOnBtnClickListener(object : NewPayDialog.onBtnClickListener {
            override fun setPay(payType: Int, num: Int) {
                pay(payType, num)
            }
        })
    }

    private fun pay(payType: Int, num: Int) {
        // A limit applies only when goods_limit is 1 and limit_num is above 0; with limit_num 3, a
        // count of 4 is refused.
        if (mSelectBean.goods_limit == 1 && mSelectBean.limit_num > 0 && num > mSelectBean.limit_num) {
            ToastUtils.show(getString(R.string.buy_limit_tip))
            return
        }
        val device =
            PreferenceUtils.getPreference("DEVICE_ONLY_NUMBER", "1232131")

        // A pay type of 2 needs WeChat installed.
        if (payType == 2 && !Tool.isWeChatInstall()) {
            ToastUtils.show(getString(R.string.tip_dont_install_wechat))
            return
        }
        if (num == 0) {
            ToastUtils.show(getString(R.string.place_select_buy_num))
            return
        }

        // goods_type 1 orders the chosen count and pay type; any other type sends only the goods
        // id to subscribePay.
        if (mSelectBean.goods_type == 1) {
            if (mPresenter != null) {
                mPresenter!!.createOrder(mSelectBean.goods_id, num, payType, device)
            }
        } else {
            if (mPresenter != null) {
                mPresenter!!.subscribePay(mSelectBean.goods_id)
            }
        }
    }

    /**
     * Both presenter order paths end here with the order's number and URL.
     */
    override fun createOrderCallback(bean: PayOderBean) {
        showProgress()
        //1判断一下链接是否了web类型
        val isWeb = bean.url.startsWith("http") || bean.url.startsWith("https")
        if (isWeb) {
            // The order number is stored under PAY_ORDER before the web page loads.
            PreferenceUtils.putPreference("PAY_ORDER", bean.orderSn)
            mWebView!!.loadUrl(bean.url)
        } else {
            // A non-web URL is used as an Alipay order string.
            subscribeUrlCallback(bean.url)
        }
    }

    /**
     * The status is not read, so every value, including the 201 the presenter sends, shows the
     * success dialog.
     */
    override fun payStatusCallback(status: Int) {
        showSuccessDialog()
    }

    override fun subscribeUrlCallback(url: String) {
        stopProgress()
        val activity: Activity = ActivityTracker.getInstance().getCurActivity()
        val alipayHelper = AlipayHelper(activity)
        alipayHelper.setOnAlipayCallback(object : AlipayHelper.OnAlipayCallback {
            override fun onPayResult(payResult: PayResult?) {
                // Only a "9000" result shows the dialog; other results give no message.
                if (TextUtils.equals("9000", payResult!!.getResultStatus())) {
                    showSuccessDialog()
                }
            }
        })
        alipayHelper.startAlipay(url)
    }

    /**
     * The code is ignored; every failure shows the same text.
     */
    override fun onErrorCallback(code: Int) {
        ToastUtils.show("失败")
    }

    private fun showSuccessDialog() {
        mPaySuccessDialog.showDialog(
            mContext.getString(R.string.pay_success_title),
            mContext.getString(R.string.pay_success_content),
            mContext.getString(R.string.pay_success_btn)
        )
    }

    companion object {
        const val KEY_CODE = "key_code"
    }
}
