/*
 * Shows a list of goods for a label taken from the fragment arguments, lets the user pick one and,
 * for goods_type 1, set a quantity, then starts a payment by Alipay or WeChat. initView reads the
 * arguments, builds the adapter and asks the presenter for goods; callbackGoodsList and selectData
 * set mSelectBean, then setPrice and showAndHideData redraw from it. The pay button sends
 * createOrder for goods_type 1 or subscribePay otherwise, and createOrderCallback either loads an
 * http URL in an off-screen WebView or passes the string to AlipayHelper. mSelectBean, mNum and
 * mPayType are the shared state that every click handler and price update reads, and a confirmed
 * success dialog posts BuyEvent(0).
 */
package com.zendavia.cloudtech.fragment.member

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alipay.sdk.app.PayTask
import com.bumptech.glide.Glide
import com.core.lib.weiget.ProgressHelper
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseFragment
import com.zendavia.cloudtech.bean.GoodBean
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.event.BuyEvent
import com.zendavia.cloudtech.fragment.buy.PayDialog
import com.zendavia.cloudtech.pay.AlipayHelper
import com.zendavia.cloudtech.utils.ActivityTracker
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.Tool
import com.zendavia.cloudtech.utils.ViewExtension.addTextWatch
import com.zendavia.cloudtech.utils.ViewExtension.formatTextColorAndClickListener
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.dialog.PaySuccessDialog

import com.zendavia.cloudtech.pay.PayResult

import org.greenrobot.eventbus.EventBus

import toast.ToastUtils

import java.math.BigDecimal
import java.util.ArrayList

/**
 * Implements IMemberView so the presenter can deliver goods, order URLs, payment status and errors
 * back here; MemberAdapter also receives this fragment and calls selectData.
 */
class MemberFragment: BaseFragment<MemberPresenter>(), IMemberView {

    private var mAdapter: MemberAdapter?= null

    /**
     * Filled from KEY_CODE with Bundle.getInt, which yields 0 when the key is absent, so this
     * stays non-null and is passed to getGoodsList.
     */
    private var mLabel: Int? = 0

    /**
     * Image URL shown in iv_des through Glide.
     */
    private var mUrl: String? = null

    /**
     * Holds the presenter's goods; selectData indexes it by adapter position, so it must stay in
     * step with the adapter's data.
     */
    private var mList: ArrayList<GoodBean> = ArrayList()

    /**
     * The chosen item; it starts as an empty GoodBean until callbackGoodsList replaces it, and
     * every price, visibility and pay-path decision reads it.
     */
    private var mSelectBean: GoodBean = GoodBean()

    /**
     * Purchase quantity; it starts at 1, which is why ll_remove is disabled in initView.
     */
    private var mNum: Int = 1

    /**
     * 支付方式 1:支付宝 2:微信支付
     */
    private var mPayType = 1

    private var mWebView: WebView? = null

    /**
     * Optional description text; tv_des is hidden when this is null or empty.
     */
    private var mDes: String? = ""

    companion object {

        /**
         * Argument key for the int label, despite its string value.
         */
        const val KEY_CODE = "key_title"
        const val KEY_URL = "key_url"
        const val KEY_DES = "key_des"

        /**
         * Appended to the prompt in mPrivacyContentStr and passed to
         * formatTextColorAndClickListener together with that prompt.
         */
        const val SUB_ACCOUNT_AGREEMENT = "《示例应用自动续费协议》"
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_member
    }

    override fun initView() {
        // Without arguments the fields keep their defaults: label 0, URL null and description
        // empty, so tv_des is hidden.
        if (arguments != null) {
            mLabel = requireArguments().getInt(KEY_CODE)
            mUrl = requireArguments().getString(KEY_URL)
            mDes = requireArguments().getString(KEY_DES)
        }

        //是否显示描述
        requireView().findViewById<TextView>(R.id.tv_des).visibility = if (TextUtils.isEmpty(mDes)) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_des).text = mDes

        //加载图片
        Glide.with(mContext).load(mUrl).into(requireView().findViewById<ImageView>(R.id.iv_des))

        mAdapter = MemberAdapter(mContext, this, this)
        val manager = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rv_buy).layoutManager = manager
        requireView().findViewById<RecyclerView>(R.id.rv_buy).adapter = mAdapter
        requireView().findViewById<LinearLayout>(R.id.ll_remove).isEnabled = false

        // mLabel is only ever assigned non-null values, so the goods request is always sent.
        mLabel?.run {
            val label = this
            mPresenter?.getGoodsList(label)
        }
        // initWebView must run before any createOrderCallback, which dereferences mWebView with
        // !!.
        initWebView()
        initListener()
    }

    /**
     * 监听键盘
     */
    @SuppressLint("SetTextI18n")
    private fun initListener() {
        requireView().findViewById<EditText>(R.id.et_num).isCursorVisible = false

        //立即支付
        requireView().findViewById<TextView>(R.id.tv_pay).onClick {
                // For goods_type 2 the method cannot be changed, because showAndHideData forces
                // Alipay for that type.
                if (mSelectBean.goods_type == 2) {
                    ToastUtils.show(mContext.getString(R.string.tip_auto_continue_pay))
                    return@onClick
                }
                val activity = activity
                // The dialog exists only with a live activity and is shown only if that activity
                // is not finishing; its callback routes the chosen label into setPayStr, which
                // sets mPayType.
                var payDialog: PayDialog? = null
                activity?.let {
                    payDialog = PayDialog(activity)
                }
                if (activity != null && !activity!!.isFinishing) {
                    payDialog!!.setPayStr(requireView().findViewById<TextView>(R.id.tv_pay).text.toString())
                    payDialog!!.show()
                }
                payDialog?.setPayCallback(object : PayDialog.ModifyPayCallback {
                    override fun onModifyResult(text: String?) {
                        setPayStr(text)
                    }
                })
        }

        //加
        requireView().findViewById<LinearLayout>(R.id.ll_add).onClick {
                // There is no upper bound here; limit_num is checked only when the order is
                // confirmed.
                mNum++
                requireView().findViewById<LinearLayout>(R.id.ll_remove).isEnabled = true
                requireView().findViewById<EditText>(R.id.et_num).setText("$mNum")
                requireView().findViewById<LinearLayout>(R.id.ll_remove).setBackgroundResource(if (mNum == 1) R.mipmap.sub_disable_icon else R.mipmap.sub_enable_icon)
                setPrice()
        }

        //减
        requireView().findViewById<LinearLayout>(R.id.ll_remove).onClick {
                // The remove button disables itself on reaching 1, so it cannot take mNum below 1;
                // for example 2 becomes 1 and isEnabled turns false.
                mNum--
                requireView().findViewById<LinearLayout>(R.id.ll_remove).isEnabled = (mNum != 1)
                requireView().findViewById<LinearLayout>(R.id.ll_remove).setBackgroundResource(if (mNum == 1) R.mipmap.sub_disable_icon else R.mipmap.sub_enable_icon)
                requireView().findViewById<EditText>(R.id.et_num).setText("$mNum")
                setPrice()
        }

        /*支付 ---------*/
        requireView().findViewById<TextView>(R.id.tv_ensure_pay).onClick {
                val text = requireView().findViewById<EditText>(R.id.et_num).text.toString()

                if (mSelectBean.goods_limit == 1) {
                    if (mSelectBean.limit_num > 0) {
                        if (text.toInt() > mSelectBean.limit_num) {
                            ToastUtils.show(getString(R.string.tip_order_purchase_num_small))
                        }
                    }
                }

                // Stored device identifier, with a fixed fallback when none was saved; it is sent
                // only with createOrder.
                val deviceId: String = PreferenceUtils.getPreference("DEVICE_ONLY_NUMBER", "1232131")
                // WeChat needs the app installed, so this check runs before any validation of the
                // quantity.
                if (mPayType == 2) {
                    //判断有没有安装微信
                    if (!Tool.isWeChatInstall()) {
                        ToastUtils.show(getString(R.string.tip_where_install_wechat))
                        return@onClick
                    }
                }
                // Rejects the literal texts "null" and "0".
                if (TextUtils.equals(text, "null") || TextUtils.equals(text, "0")) {
                    ToastUtils.show(getString(R.string.tip_where_order_num))
                    return@onClick
                }
                // goods_type 1 orders a quantity with the pay type and device id; any other type
                // calls subscribePay with just the id. Both skip silently when goods_id is null.
                if (mSelectBean.goods_type == 1) {
                    mSelectBean.goods_id?.run {
                        val id = this
                        mPresenter?.createOrder(id, text.toInt(), mPayType, deviceId)
                    }
                } else {
                    mSelectBean.goods_id?.run {
                        val id = this
                        mPresenter?.subscribePay(id)
                    }
                }
        }


        /**监听输入框 ------*/
        requireView().findViewById<EditText>(R.id.et_num).addTextWatch {
            // Only values above 1 are applied, so clearing the field or typing 1 leaves mNum
            // unchanged; typing "5" sets mNum to 5, enables ll_remove and reprices.
            if (!TextUtils.isEmpty(it) && it.toInt() > 1) {
                mNum = it.toInt()
                requireView().findViewById<LinearLayout>(R.id.ll_remove).isEnabled = true
                requireView().findViewById<LinearLayout>(R.id.ll_remove).setBackgroundResource(if (mNum == 1) R.mipmap.sub_disable_icon else R.mipmap.sub_enable_icon)
                setPrice()
            }
        }

        // Gaining focus attaches the keyboard listener; the listener detaches itself once the
        // keyboard is gone.
        requireView().findViewById<EditText>(R.id.et_num).setOnFocusChangeListener { view, b ->
            if (b) {
                requireView().findViewById<LinearLayout>(R.id.ll_root).viewTreeObserver.addOnGlobalLayoutListener(listener)
            }
        }

        // A click also attaches it, which covers taps while the field already has focus.
        requireView().findViewById<EditText>(R.id.et_num).onClick {
            requireView().findViewById<LinearLayout>(R.id.ll_root).viewTreeObserver.addOnGlobalLayoutListener(listener)
        }

        // Confirming success closes the dialog and posts BuyEvent(0) on the default EventBus.
        mPaySuccessDialog.setEnsureClickListener(
            object : PaySuccessDialog.OnEnsureClickListener {
                override fun onEnsureClick() {
                    mPaySuccessDialog.dismiss()
                    EventBus.getDefault().post(BuyEvent(0))
                }
            })


        // The agreement prompt is only visible for goods_type 2, as set in showAndHideData.
        val textView = requireView().findViewById<TextView>(R.id.tv_sub_agreement)
        // 协议和隐私
        val privacyContentStr = mPrivacyContentStr
        textView.formatTextColorAndClickListener(
            mContext, privacyContentStr, false, SUB_ACCOUNT_AGREEMENT
        )
    }

    /**
     * Treats the gap between the root view height and the visible frame bottom as the keyboard
     * height, and counts more than 200 px as open. Example: root 2000, rect.bottom 1200 gives 800;
     * with ns_root at y 300, height 900 and 10dp as 30 px, y is 1230, so ll_root scrolls by 30.
     */
    var listener: ViewTreeObserver.OnGlobalLayoutListener? = ViewTreeObserver.OnGlobalLayoutListener {
        //应用可以显示的区域。此处包括应用占用的区域，
        // 包括标题栏不包括状态栏
        val rect = Rect()
        requireView().findViewById<LinearLayout>(R.id.ll_root).getWindowVisibleDisplayFrame(rect)

        //键盘高度用视图高度减去正常的可见高度
        val keyboardHeight =
            requireView().findViewById<LinearLayout>(R.id.ll_root).rootView.height - rect.bottom

        if (keyboardHeight > 200) {
            val location = IntArray(2)
            requireView().findViewById<NestedScrollView>(R.id.ns_root).getLocationInWindow(location)
            val y =
                location[1] + requireView().findViewById<NestedScrollView>(R.id.ns_root).height + dp2px(
                    10
                )
            //滚动区域底部被键盘遮挡的高度
            val deltHeight = y - rect.bottom
            if (deltHeight > 0) requireView().findViewById<LinearLayout>(R.id.ll_root).scrollTo(
                0,
                deltHeight
            )
        } else {
            //键盘隐藏
            requireView().findViewById<LinearLayout>(R.id.ll_root).scrollTo(0, 0)
            closeListener()
        }
    }

    /**
     * 移除监听键盘
     */
    private fun closeListener() {
        requireView().findViewById<LinearLayout>(R.id.ll_root).viewTreeObserver.removeOnGlobalLayoutListener(
            listener
        )
    }

    /**
     * Adds 0.5 before truncating so the result rounds; at density 2.75, 10dp gives 27.5 + 0.5,
     * which is 28.
     */
    private fun dp2px(dpVal: Int): Int {
        return (resources.displayMetrics.density * dpVal + 0.5f).toInt()
    }

    /**
     * 设置商品价格
     */
    @SuppressLint("SetTextI18n")
    private fun setPrice() {
        // Quantity goods: total is price times mNum and savings are (original_price - price) times
        // mNum. Example: price 9.90, original 12.90, mNum 3 gives 29.70 and 9.00.
        if (mSelectBean.goods_type == 1) {
            requireView().findViewById<TextView>(R.id.tv_price).text = StringBuilder().append(mSelectBean.unit)
                .append(mSelectBean.price.multiply(BigDecimal(mNum))).toString()

            val subDiscountYen = mSelectBean.original_price.subtract(mSelectBean.price)
            val discountPrice = subDiscountYen.multiply(BigDecimal(mNum))
            requireView().findViewById<TextView>(R.id.tv_discount).text = getString(
                R.string.text_yen_number_yen,
                StringBuilder().append(mSelectBean.unit).append(" ")
                    .append(discountPrice).toString()
            )
        } else {
            //是否续费
            val money = if (mSelectBean.sub_type == 1) mSelectBean.sub_price else mSelectBean.sub_first_price
            requireView().findViewById<TextView>(R.id.tv_price).text = StringBuilder().append(mSelectBean.unit).append(" ")
                .append(if (mSelectBean.sub_type == 1) mSelectBean.sub_price else mSelectBean.sub_first_price).toString()
            val discountPrice = mSelectBean.original_price.subtract(money)
            requireView().findViewById<TextView>(R.id.tv_discount).text = getString(
                R.string.text_yen_number_yen,
                StringBuilder().append(mSelectBean.unit).append(" ")
                    .append(discountPrice).toString()
            )
        }
    }

    /**
     * 动态显示隐藏部分数据 --------
     */
    private fun showAndHideData() {
        // The quantity row shows only for goods_type 1 and the agreement only for goods_type 2.
        requireView().findViewById<RelativeLayout>(R.id.rl_num).visibility =
            if (mSelectBean.goods_type == 1) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_sub_agreement).visibility =
            if (mSelectBean.goods_type == 2) View.VISIBLE else View.GONE

        // goods_type 2 resets the method to Alipay (mPayType 1), matching the guard on tv_pay.
        if (mSelectBean.goods_type == 2) {
            requireView().findViewById<TextView>(R.id.tv_pay).text = getString(R.string.tip_alipay)
            mPayType = 1
            requireView().findViewById<ImageView>(R.id.iv_pay).setImageResource(R.mipmap.ali_pay_icon)
        }
    }

    override fun callbackGoodsList(list: List<GoodBean>) {
        // An empty result keeps the current list and selection; otherwise the first item becomes
        // selected.
        if (list.isEmpty()) return
        mList.clear()
        mList.addAll(list)
        mAdapter?.setData(mList)
        mSelectBean = mList[0]
        //设置价格
        setPrice()
        //动态显示隐藏部分数据
        showAndHideData()
    }

    @SuppressLint("NotifyDataSetChanged", "SetTextI18n")
    override fun selectData(pos: Int, goodBean: GoodBean) {
        val item = mList[pos]
        item.isSelected = true
        mSelectBean = item
        mAdapter?.notifyDataSetChanged()
        //设置价格
        setPrice()
        //动态显示隐藏部分数据
        showAndHideData()
    }

    /**
     * Pay  ------------
     */
    override fun createOrderCallback(bean: PayOderBean) {
        // The progress shown here is stopped by subscribeUrlCallback or onPause. An http prefix
        // also covers https; the order number is saved under PAY_ORDER before the page loads in
        // the off-screen WebView.
        showProgress()
        if (bean.url.startsWith("http") || bean.url.startsWith("https")) {
            PreferenceUtils.putPreference("PAY_ORDER", bean.orderSn)
            mWebView!!.loadUrl(bean.url)
        } else {
            subscribeUrlCallback(bean.url)
        }
    }

    /**
     * 支付成功回调 ------------
     */
    override fun payStatusCallback(status: Int) {
        //显示支付成功
        showSuccessDialog()
    }

    /**
     * Uses ActivityTracker's current activity for AlipayHelper; only resultStatus "9000", Alipay's
     * success code, shows the success dialog, and other results are ignored.
     */
    override fun subscribeUrlCallback(urlStr: String) {
        stopProgress()
        val curActivity: Activity = ActivityTracker.getInstance().curActivity
        val helper = AlipayHelper(curActivity)
        helper.setOnAlipayCallback(object : AlipayHelper.OnAlipayCallback {
            override fun onPayResult(result: PayResult?) {
                if ("9000" == result!!.resultStatus) {
                    showSuccessDialog()
                }
            }
        })
        helper.startAlipay(urlStr)
    }

    override fun onErrorCallback(status: Int) {
        ToastUtils.show("失败")
    }

    /**
     * Releases the WebView when the view goes away; errors from destroy are ignored and the field
     * is cleared, and initView builds a new one.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (null != mWebView) {
            mWebView?.removeAllViews()
            try {
                mWebView?.destroy()
            } catch (ignored: Throwable) {
            }
            mWebView = null
        }
    }

    /**
     * Stops the spinner when the user leaves, for example to a payment app.
     */
    override fun onPause() {
        super.onPause()
        stopProgress()
    }

    /**
     * The pay type comes from comparing the label with tip_alipay: a match is Alipay (1) and
     * anything else is WeChat (2).
     */
    fun setPayStr(text: String?) {
        requireView().findViewById<TextView>(R.id.tv_pay).text = text
        requireView().findViewById<ImageView>(R.id.iv_pay).setImageResource(if (text == mContext.getString(R.string.tip_alipay)) R.mipmap.ali_pay_icon else R.mipmap.wechat_pay_icon)
        mPayType = if (text == mContext.getString(R.string.tip_alipay)) 1 else 2
    }

    private fun initWebView() {
        // Built on the application context and never added to a layout here; it only drives the
        // payment page. JavaScript, window opening, cookies including third-party ones, and DOM
        // storage are enabled for that page.
        mWebView = WebView(MyApp.inst)
        val webSettings: WebSettings = mWebView!!.settings
        webSettings.javaScriptEnabled = true //允许使用js
        webSettings.javaScriptCanOpenWindowsAutomatically = true
        CookieManager.getInstance().setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
        }
        webSettings.domStorageEnabled = true //打开本地缓存提供JS调用,至关重要
        mWebView!!.setVerticalScrollbarOverlay(true)

        mWebView!!.webViewClient = MyWebViewClient()

        //disable web contents debugging
        WebView.setWebContentsDebuggingEnabled(false)
    }

    /**
     * Captures the current activity once, when it is built, and uses it to launch intents and for
     * PayTask.
     */
    class MyWebViewClient : WebViewClient() {
        val curActivity: Activity

        init {
            curActivity = ActivityTracker.getInstance().curActivity
        }

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            // WeChat pay links are handed to the system as a VIEW intent rather than loaded.
            if (url.startsWith("weixin://wap/pay?")) {
                val ie = Intent()
                ie.action = "android.intent.action.VIEW"
                ie.data = Uri.parse(url)
                curActivity.startActivity(ie)
                return true
            } else if (url.startsWith("alipays://")) {
                try {
                    val ie = Intent()
                    ie.action = "android.intent.action.VIEW"
                    ie.data = Uri.parse(url)
                    curActivity.startActivity(ie)
                } catch (e: Exception) {
                    ProgressHelper.instance().stopLoad()
                    ToastUtils.show(curActivity.getString(R.string.tip_where_install_alipay))
                }
                return true
            }
            // Any other non-http scheme is consumed and never loaded.
            if (!url.startsWith("http") && !url.startsWith("https")) {
                return true
            }
            // Alipay's PayTask checks whether the page is an Alipay H5 payment; if it takes over,
            // its returnUrl is loaded back on the UI thread, otherwise the URL loads normally.
            // Returning true keeps the WebView from loading the URL itself.
            val alipayTask = PayTask(curActivity)
            val isInterceptResult = alipayTask.payInterceptorWithUrl(
                url,
                true
            ) { result ->
                val returnUrl = result.returnUrl
                if (!TextUtils.isEmpty(returnUrl)) {
                    curActivity.runOnUiThread { view.loadUrl(returnUrl) }
                }
            }
            if (!isInterceptResult) {
                view.loadUrl(url)
            }
            return true
        }
    }

    /**
     * 自动续费协议
     */
    private val mPrivacyContentStr: String by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        String.format(
            "%s", "购买前请阅读$SUB_ACCOUNT_AGREEMENT"
        )
    }

    /**
     * Built on first use, in initListener, with mContext.
     */
    private val mPaySuccessDialog: PaySuccessDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        PaySuccessDialog(mContext)
    }

    /**
     * Shared by payStatusCallback and the Alipay result handler.
     */
    private fun showSuccessDialog() {
        mPaySuccessDialog.showDialog(
            mContext.getString(R.string.pay_success_title),
            mContext.getString(R.string.pay_success_content),
            mContext.getString(R.string.pay_success_btn)
        )
    }

}
