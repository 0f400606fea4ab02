/*
 * Shows a list of goods for a label, lets the user pick one item and a quantity, shows the
 * computed price and discount, and starts payment. initView reads the arguments and asks the
 * presenter for goods. callbackGoodsList and selectData then pick an item and refresh the
 * quantity, price and visible controls. The add and remove buttons, the text watcher and the
 * keyboard layout listener all update mNum and call setPrice. The confirm button calls createOrder
 * for goods_type 1 and subscribePay otherwise. The order URL is then loaded in an off-screen
 * WebView that hands payment schemes to apps, or it is passed to AlipayHelper.
 */
package com.zendavia.cloudtech.fragment.agency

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

/**
 * Implements IAgencyPayView, so presenter results come back through the override callbacks below.
 * Each callback touches views through requireView.
 */
class AgencyPayFragment : BaseFragment<AgencyPayPresenter>(), IAgencyPayView {

    /**
     * Keys of the arguments bundle read in initView. KEY_CODE is read as an Int label and sent to
     * getGoodsList.
     */
    companion object {
        const val KEY_CODE = "key_title"
        const val KEY_URL = "key_url"
        const val KEY_DES = "key_des"
        /**
         * Embedded in mPrivacyContentStr and also passed as the substring that
         * formatTextColorAndClickListener styles.
         */
        const val SUB_ACCOUNT_AGREEMENT = "《示例应用自动续费协议》"
    }

    private var mAdapter: AgencyPayAdapter? = null
    /**
     * Bundle.getInt gives 0 when the key is missing, so the label is 0 in that case.
     */
    private var mLabel: Int? = 0

    private var mWebView: WebView? = null

    //选中的套餐
    private var mSelectBean = GoodBean()
    /**
     * Holds the last non-empty goods list. selectData indexes it by adapter position.
     */
    private var mList = arrayListOf<GoodBean>()

    private var mUrl: String? = null

    //购买数量
    private var mNum: Int = 1

    //默认支付宝，微信:2
    private var mPayType = 1
    private var mDes: String? = ""
    private val mPrivacyContentStr by lazy {
        String.format(
            "购买前请阅读%s",
            SUB_ACCOUNT_AGREEMENT
        )
    }
    /**
     * The last number typed into et_num, including values at or below min_num. closeListener
     * compares it with min_num when the keyboard closes. mNum is the committed quantity that
     * setPrice uses.
     */
    private var mEtNum = 1

    /**
     * Created on first use, when initListener sets its ensure listener.
     */
    private val mPaySuccessDialog by lazy { PaySuccessDialog(mContext) }

    override fun getLayoutId(): Int {
        return R.layout.fragment_agency_pay
    }

    /**
     * Arguments are read before the views that show them. The adapter and layout manager are set
     * before any goods list can arrive. ll_remove starts disabled because the quantity starts at
     * the minimum.
     */
    override fun initView() {
        arguments?.let {
            mLabel = it.getInt(KEY_CODE)
            mUrl = it.getString(KEY_URL)
            mDes = it.getString(KEY_DES)
        }
        // TextUtils.isEmpty also treats null as empty, so a missing description hides the view.
        requireView().findViewById<TextView>(R.id.tv_des).visibility =
            if (TextUtils.isEmpty(mDes)) View.GONE else View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_des).text = mDes
        Glide.with(mContext).load(mUrl).into(requireView().findViewById<ImageView>(R.id.iv_des))
        mAdapter = AgencyPayAdapter(mContext, this, this)
        val layout = LinearLayoutManager(mContext)
        requireView().findViewById<RecyclerView>(R.id.rv_buy).layoutManager = layout
        requireView().findViewById<RecyclerView>(R.id.rv_buy).adapter = mAdapter
        requireView().findViewById<LinearLayout>(R.id.ll_remove).isEnabled = false
        mLabel?.let { mPresenter?.getGoodsList(it) }
        initWebView()
        initListener()
    }

    /**
     * Estimates the keyboard height as the root view height minus the bottom of the visible frame.
     * Example: 2000 - 1200 = 800, which is above 200, so the keyboard counts as open. ns_root's
     * bottom plus 10dp past the visible bottom gives the scroll amount: 300 + 1100 + 30 - 1200 =
     * 230, so ll_root scrolls up 230.
     */
    var listener: ViewTreeObserver.OnGlobalLayoutListener? = ViewTreeObserver.OnGlobalLayoutListener {
        val r = Rect()
        //获取当前界面可视部分
        requireView().findViewById<LinearLayout>(R.id.ll_root)
            .getWindowVisibleDisplayFrame(r)
        //获取屏幕的高度
        val screenHeight = requireView().findViewById<LinearLayout>(R.id.ll_root)
            .rootView.height
        //此处就是用来获取键盘的高度的， 在键盘没有弹出的时候 此高度为0 键盘弹出的时候为一个正数
        val heightDifference = screenHeight - r.bottom
        // Differences up to 200 px count as no keyboard.
        if (heightDifference > 200) {
            val location = IntArray(2)
            requireView().findViewById<NestedScrollView>(R.id.ns_root)
                .getLocationInWindow(location)
            val bottomHeight =
                location[1] + requireView().findViewById<NestedScrollView>(R.id.ns_root)
                    .height + dp2px(10) - r.bottom
            if (bottomHeight > 0) {
                requireView().findViewById<LinearLayout>(R.id.ll_root).scrollTo(
                    0,
                    bottomHeight
                )
            }
        } else {
            // Runs on the first layout with no keyboard. It resets the scroll, then unregisters
            // and commits the typed quantity.
            requireView().findViewById<LinearLayout>(R.id.ll_root).scrollTo(0, 0)
            closeListener()
        }
    }

    /**
     * Removes the layout listener, so a later focus or click must register it again. If the typed
     * number is at or below min_num, it resets to the minimum and shows a toast. Example: with min
     * 2, typing 2 resets to 2 and toasts. A larger value becomes mNum.
     */
    private fun closeListener() {
        //移除软键盘监听
        requireView().findViewById<LinearLayout>(R.id.ll_root).viewTreeObserver
            .removeOnGlobalLayoutListener(listener)
        if (mEtNum <= mSelectBean.min_num) {
            setMinNum()
            requireView().findViewById<LinearLayout>(R.id.ll_remove).isEnabled = false
            // setMinNum has just made mNum equal to min_num, so this picks the selected-state
            // drawable.
            requireView().findViewById<LinearLayout>(R.id.ll_remove).setBackgroundResource(
                if (mNum > mSelectBean.min_num) R.drawable.bg_common_corner else R.drawable.agency_remove_selected
            )
            //计算价格
            setPrice()
            ToastUtils.show("最低的购买数量为" + mSelectBean.min_num)
        } else {
            mNum = mEtNum
            requireView().findViewById<LinearLayout>(R.id.ll_remove).isEnabled = true
            requireView().findViewById<LinearLayout>(R.id.ll_remove).setBackgroundResource(
                if (mNum > mSelectBean.min_num) R.drawable.bg_common_corner else R.drawable.agency_remove_selected
            )
            //计算价格
            setPrice()
        }
    }

    /**
     * Adding 0.5 rounds to the nearest pixel. Example: 10dp at density 2.75 gives 27.5 + 0.5,
     * which becomes 28.
     */
    private fun dp2px(dpValue: Int): Int {
        val scale = resources.displayMetrics.density
        return (dpValue * scale + 0.5f).toInt()
    }

    @SuppressLint("SetTextI18n")
    private fun initListener() {
        requireView().findViewById<EditText>(R.id.et_num).setCursorVisible(false)
        // Opens PayDialog to choose the pay method. goods_type 2 is blocked with a toast, because
        // showAndHideData fixes it to Alipay. The dialog shows only while the activity is attached
        // and not finishing. Its callback passes the chosen label to setPayStr.
        requireView().findViewById<TextView>(R.id.tv_pay).onClick {
            if (mSelectBean.goods_type == 2) {
                ToastUtils.show(mContext.getString(R.string.not_operation))
                return@onClick
            }
            val select = if (activity != null) PayDialog(requireActivity()) else null
            if (activity != null && !requireActivity().isFinishing) {
                select?.setPayStr(requireView().findViewById<TextView>(R.id.tv_pay).text.toString())
                select?.show()
            }
            select?.setPayCallback(object : PayDialog.ModifyPayCallback {
                //改变支付方式
                override fun onModifyResult(payStr: String?) {
                    setPayStr(payStr)
                }
            })
        }
        // No upper bound here. The limit is only checked when the order is confirmed.
        requireView().findViewById<LinearLayout>(R.id.ll_add).onClick {
            mNum += 1
            requireView().findViewById<LinearLayout>(R.id.ll_remove).isEnabled = true
            requireView().findViewById<EditText>(R.id.et_num).setText(mNum.toString())
            requireView().findViewById<LinearLayout>(R.id.ll_remove).setBackgroundResource(
                if (mNum != 1) R.drawable.bg_common_corner else R.drawable.agency_remove_selected
            )
            //计算价格
            setPrice()
        }
        // Disabled once mNum reaches min_num, so repeated taps stop at the minimum. Example: min
        // 1, mNum 2 gives 1, and the button is disabled.
        requireView().findViewById<LinearLayout>(R.id.ll_remove).onClick {
            mNum -= 1
            requireView().findViewById<LinearLayout>(R.id.ll_remove).isEnabled =
                mNum > mSelectBean.min_num
            requireView().findViewById<LinearLayout>(R.id.ll_remove).setBackgroundResource(
                if (mNum > mSelectBean.min_num) R.drawable.bg_common_corner else R.drawable.agency_remove_selected
            )
            // setText also fires the text watcher, which records mEtNum. At the minimum the
            // watcher leaves mNum alone.
            requireView().findViewById<EditText>(R.id.et_num).setText(mNum.toString())
            //计算价格
            setPrice()
        }
        // Reads the quantity from et_num rather than mNum. It checks, in order: the purchase
        // limit, WeChat being installed when mPayType is 2, and an empty, "null" or "0" quantity.
        // Then it branches on goods_type.
        requireView().findViewById<TextView>(R.id.tv_ensure_pay).onClick {
            val num = requireView().findViewById<EditText>(R.id.et_num).text.toString()
            // Only for limited goods (goods_limit 1) with a positive limit_num, and only when the
            // typed quantity is above that limit.
            if (mSelectBean.goods_limit == 1 && mSelectBean.limit_num > 0 && !TextUtils.isEmpty(num) && num.toInt() > mSelectBean.limit_num) {
                ToastUtils.show(getString(R.string.alread_buy_max))
            }
            // A device identifier read from preferences, with a fallback default, passed to
            // createOrder.
            val deviceOnly = PreferenceUtils.getPreference("DEVICE_ONLY_NUMBER","1232131")
            if (mPayType == 2 && !Tool.isWeChatInstall()) {
                ToastUtils.show(getString(R.string.loss_wechat))
                return@onClick
            }
            //判断数量不能为空
            if (TextUtils.isEmpty(num) || TextUtils.equals(num, "null") || TextUtils.equals(num, "0")) {
                ToastUtils.show(getString(R.string.num_not_null))
                return@onClick
            }
            // goods_type 1 orders with quantity and pay type. Any other type subscribes by
            // goods_id only, so the quantity is not sent.
            if (mSelectBean.goods_type == 1) {
                mPresenter?.createOrder(mSelectBean.id, num.toInt(), mPayType, deviceOnly)
            } else {
                mPresenter?.subscribePay(mSelectBean.goods_id)
            }
        }
        // Values above min_num update mNum and the price at once. Lower or equal values are only
        // stored in mEtNum and settled by closeListener when the keyboard closes.
        requireView().findViewById<EditText>(R.id.et_num).addTextWatch {
            if (!TextUtils.isEmpty(it) && it.toInt() > mSelectBean.min_num) {
                mNum = it.toInt()
                requireView().findViewById<LinearLayout>(R.id.ll_remove).isEnabled = true
                requireView().findViewById<LinearLayout>(R.id.ll_remove).setBackgroundResource(
                    if (mNum > mSelectBean.min_num) R.drawable.bg_common_corner else R.drawable.agency_remove_selected
                )
                //计算价格
                setPrice()
            }
            if (!TextUtils.isEmpty(it)){
                mEtNum = it.toInt()
            }
        }
        //解决键盘遮挡问题
        requireView().findViewById<EditText>(R.id.et_num)
            .onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                //添加软键盘监听
                requireView().findViewById<LinearLayout>(R.id.ll_root).viewTreeObserver
                    .addOnGlobalLayoutListener(listener)
            }
        }
        //解决键盘遮挡问题
        requireView().findViewById<EditText>(R.id.et_num).onClick {
            //添加软键盘监听
            requireView().findViewById<LinearLayout>(R.id.ll_root).viewTreeObserver
                .addOnGlobalLayoutListener(listener)
        }
        // The ensure button closes the dialog and posts BuyEvent(0) on the default EventBus for
        // subscribers elsewhere.
        mPaySuccessDialog.setEnsureClickListener(object :
            PaySuccessDialog.OnEnsureClickListener {
            override fun onEnsureClick() {
                mPaySuccessDialog.dismiss()
                EventBus.getDefault().post(BuyEvent(0))
            }
        })
        //订阅协议
        requireView().findViewById<TextView>(R.id.tv_sub_agreement).formatTextColorAndClickListener(
            mContext,
            mPrivacyContentStr,
            false,
            SUB_ACCOUNT_AGREEMENT
        )
    }

    /**
     * Built on the application context and used only to load the order URL in createOrderCallback,
     * so that MyWebViewClient can route payment redirects. Cookies and DOM storage are enabled
     * before any page loads.
     */
    private fun initWebView() {
        //实例化WebView对象
        mWebView = WebView(MyApp.inst)
        //设置WebView属性，能够执行Javascript脚本
        val mWebSettings = mWebView!!.settings
        mWebSettings.javaScriptEnabled = true
        mWebSettings.javaScriptCanOpenWindowsAutomatically = true
        CookieManager.getInstance().setAcceptCookie(true)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This third-party cookie API exists only from Lollipop on, hence the version check.
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true)
        }
        mWebSettings.domStorageEnabled = true
        //滚动条显示在内容之上
        mWebView!!.setVerticalScrollbarOverlay(true)
        // The client reads the current activity when constructed, which happens here during
        // initView.
        mWebView!!.webViewClient = MyWebViewClient()
        //关闭h5页面调试
        WebView.setWebContentsDebuggingEnabled(false)
    }

    /**
     * setText fires the text watcher. The value equals min_num, so the watcher only sets mEtNum.
     */
    private fun setMinNum() {
        mNum = mSelectBean.min_num
        requireView().findViewById<EditText>(R.id.et_num).setText(mNum.toString())
    }

    /**
     * Type 1 total is price × quantity × discount_rate, and the discount is (original_price -
     * price × rate) × quantity. Example: price 10, rate 0.8, quantity 3 gives 24. Original 12
     * gives (12 - 8) × 3 = 12. BigDecimal values print unrounded.
     */
    @SuppressLint("SetTextI18n")
    private fun setPrice() {
        if (mSelectBean.goods_type == 1) {
            requireView().findViewById<TextView>(R.id.tv_price).text =
                mSelectBean.unit + mSelectBean.price.multiply(mNum.toBigDecimal())
                    .multiply(mSelectBean.discount_rate)
            val multiply = mSelectBean.original_price.subtract(
                (mSelectBean.price.multiply(mSelectBean.discount_rate))
            ).multiply(mNum.toBigDecimal())
            requireView().findViewById<TextView>(R.id.tv_discount).text =
                getString(R.string.discount, mSelectBean.unit + " " + multiply)
        } else {
            // Subscriptions use sub_price when sub_type is 1, else sub_first_price. The discount
            // is original_price minus the discounted price, and the quantity is not used.
            val subPrice =
                if (mSelectBean.sub_type == 1) mSelectBean.sub_price else mSelectBean.sub_first_price
            val discountSub = subPrice.multiply(mSelectBean.discount_rate)
            requireView().findViewById<TextView>(R.id.tv_price).text =
                mSelectBean.unit + " " + (if (mSelectBean.sub_type == 1) mSelectBean.sub_price else mSelectBean.sub_first_price).multiply(
                    mSelectBean.discount_rate
                )
            val multiply = mSelectBean.original_price.subtract(discountSub)
            requireView().findViewById<TextView>(R.id.tv_discount).text =
                getString(R.string.discount, mSelectBean.unit + " " + multiply)
        }
    }

    /**
     * The quantity row shows only for goods_type 1 and the agreement only for goods_type 2. Type 2
     * also forces Alipay as label, icon and mPayType 1.
     */
    private fun showAndHideData() {
        requireView().findViewById<RelativeLayout>(R.id.rl_num).visibility =
            if (mSelectBean.goods_type == 1) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_sub_agreement).visibility =
            if (mSelectBean.goods_type != 2) View.GONE else View.VISIBLE
        if (mSelectBean.goods_type == 2) {
            requireView().findViewById<TextView>(R.id.tv_pay)
                .text = getString(R.string.alipay_pay)
            mPayType = 1
            requireView().findViewById<ImageView>(R.id.iv_pay)
                .setImageResource(R.drawable.alipay_icon)
        }
    }

    /**
     * 展示成功弹窗
     * */
    private fun showSuccessDialog() {
        // Titles come from string resources. The ensure button is wired in initListener.
        mPaySuccessDialog.showDialog(
            mContext.getString(R.string.pay_success_title),
            mContext.getString(R.string.pay_success_content),
            mContext.getString(R.string.pay_success_btn)
        )
    }

    /**
     * An empty list is ignored and the previous selection stays. Otherwise the first item becomes
     * the selection, with quantity reset to its minimum.
     */
    override fun callbackGoodsList(list: List<GoodBean>) {
        if (list.size == 0) {
            return
        }
        mList.clear()
        mList.addAll(list)
        mAdapter?.setData(mList)
        mSelectBean = mList[0]
        setMinNum()
        setPrice()
        showAndHideData()
    }

    /**
     * Progress shows until onPause or subscribeUrlCallback stops it. An http URL stores orderSn
     * under PAY_ORDER and loads in the WebView. Any other value is treated as an Alipay order
     * string.
     */
    override fun createOrderCallback(bean: PayOderBean) {
        showProgress()
        if (bean.url.startsWith("http") || bean.url.startsWith("https")) {
            PreferenceUtils.putPreference(
                "PAY_ORDER",
                bean.orderSn
            )
            mWebView!!.loadUrl(bean.url)
        } else {
            subscribeUrlCallback(bean.url)
        }
    }

    override fun onPause() {
        super.onPause()
        stopProgress()
    }

    /**
     * Exceptions from destroy are swallowed. The reference is cleared after the WebView's child
     * views are removed.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        mWebView?.let {
            it.removeAllViews()
            try {
                it.destroy()
            } catch (ignore: Throwable) {
            }
            mWebView = null
        }
    }

    /**
     * Routes every navigation itself: WeChat and Alipay schemes go to apps through ACTION_VIEW,
     * and web URLs go to the Alipay interceptor.
     */
    class MyWebViewClient() : WebViewClient() {
        /**
         * Captured once at construction, so every intent starts from that activity.
         */
        val curActivity: Activity = ActivityTracker.getInstance().curActivity

        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
            if (url.startsWith("weixin://wap/pay?")) {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.data = Uri.parse(url)
                curActivity.startActivity(intent)
                return true
            }
            // If no app handles the scheme, the loader stops and a toast is shown instead of
            // crashing.
            if (url.startsWith("alipays://")) {
                try {
                    val intent = Intent()
                    intent.action = Intent.ACTION_VIEW
                    intent.data = Uri.parse(url)
                    curActivity.startActivity(intent)
                } catch (e: Exception) {
                    ProgressHelper.instance().stopLoad()
                    ToastUtils.show(curActivity.getString(R.string.alipay_toast))
                }
                return true
            }
            // payInterceptorWithUrl from the Alipay SDK returns whether it took over the URL. Its
            // result's returnUrl is loaded on the UI thread. Other URLs load normally.
            if (url.startsWith("http") || url.startsWith("https")) {
                /* 使用PayTask的payInterceptorWithUrl方法拦截h5支付url  */
                val payTask = PayTask(curActivity)
                val isIntercepted = payTask.payInterceptorWithUrl(url, true) {
                    val returnUrl = it.returnUrl
                    if (!TextUtils.isEmpty(returnUrl)) {
                        curActivity.runOnUiThread { view.loadUrl(returnUrl) }
                    }
                }
                if (!isIntercepted) {
                    view.loadUrl(url) // 执行普通网页的Url加载动作
                }
                return true
            }
            /**其他未知跳转 默认拦截 */
            return true
        }
    }

    /**
     * Indexes mList by position and does not read bean. The new item is marked selected and the
     * quantity is reset to its minimum.
     */
    @SuppressLint("SetTextI18n", "NotifyDataSetChanged")
    override fun selectData(position: Int, bean: GoodBean) {
        mSelectBean = mList[position]
        mSelectBean.isSelected = true
        mAdapter?.notifyDataSetChanged()
        setMinNum()
        setPrice()
        showAndHideData()
    }

    /**
     * Shows the success dialog whatever payStatus is.
     */
    override fun payStatusCallback(payStatus: Int) {
        showSuccessDialog()
    }

    /**
     * Passes the URL to AlipayHelper as the order string. The success dialog appears only when
     * resultStatus equals "9000", and other results show nothing.
     */
    override fun subscribeUrlCallback(url: String) {
        stopProgress()
        val activity = ActivityTracker.getInstance().curActivity
        val alipay = AlipayHelper(activity)
        alipay.setOnAlipayCallback(
            object : AlipayHelper.OnAlipayCallback {
                override fun onPayResult(payResult: PayResult?) {
                    if (("9000" == payResult!!.resultStatus)) {
                        showSuccessDialog()
                    }
                }
            }
        )
        alipay.startAlipay(url)
    }

    /**
     * Shows one generic toast and ignores code.
     */
    override fun onErrorCallback(code: Int) {
        ToastUtils.show("失败")
    }

    //支付弹窗修改支付方式
    fun setPayStr(payStr: String?) {
        requireView().findViewById<TextView>(R.id.tv_pay)
            .text = payStr
        requireView().findViewById<ImageView>(R.id.iv_pay)
            .setImageResource(if (payStr == mContext.getString(R.string.alipay_pay)) R.drawable.alipay_icon else R.drawable.wechat_icon)
        // Derived from the label: alipay_pay gives 1, and any other label, null included, gives 2
        // (WeChat).
        mPayType = if (payStr == mContext.getString(R.string.alipay_pay)) 1 else 2
    }
}
