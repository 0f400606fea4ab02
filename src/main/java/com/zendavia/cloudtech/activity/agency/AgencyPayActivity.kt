/*
 * Shows a purchase screen built from a product list requested from the presenter at start-up.
 * callBackProductList turns each product into one AgencyPayFragment page in a ViewPager tied to a
 * tab layout with custom tab views. tabTitle, tabList and mFragmentList are filled index by index,
 * and getTabView and updateTabStatue read them by position, so they must be rebuilt before the
 * tabs are customized. Pull-to-refresh repeats the product request, and page changes repaint the
 * tab backgrounds. On each resume, a stored "PAY_ORDER" value triggers an order status check, and
 * status 2 or 4 shows a success dialog.
 */
package com.zendavia.cloudtech.activity.agency

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.AgencyFetch
import com.zendavia.cloudtech.bean.AgencyFetchRedeem
import com.zendavia.cloudtech.bean.PayOderBean
import com.zendavia.cloudtech.bean.PayStatusBean
import com.zendavia.cloudtech.bean.ProductBean
import com.zendavia.cloudtech.fragment.agency.AgencyPayFragment
import com.zendavia.cloudtech.fragment.buy.BuyTabPageAdapter
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.utils.ViewExtension.onClick
import com.zendavia.cloudtech.widget.dialog.NoContentDialog
import kotlin.LazyThreadSafetyMode
import kotlinx.android.synthetic.main.activity_agency_pay.*
import com.gyf.immersionbar.ImmersionBar

class AgencyPayActivity : BaseActivity<ApplyAgencyPresenter>(), IApplyAgencyView {
    private var tabTitle = ArrayList<String>()
    var tabList = mutableListOf<ProductBean>()
    private var mFragmentList = ArrayList<Fragment>()
    /**
     * The dialog is built on first access. initView reaches it through initListener, which
     * attaches its ensure listener.
     */
    private val mPaySuccessDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        NoContentDialog(mContext)
    }

    companion object {
        /**
         * Sends no extras, because the screen loads everything through the presenter in initView.
         */
        fun launch(context: Context) {
            val intent = Intent(context, AgencyPayActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun createOrderCallback(bean: PayOderBean) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_agency_pay
    }

    /**
     * product_name_type 1 shows the text title and 2 shows the image title; any other value hides
     * both. The corner image is loaded in every case. i must be valid in both tabList and
     * tabTitle, which callBackProductList keeps the same length.
     */
    private fun getTabView(i: Int): View {
        val tabViewContainer = LayoutInflater.from(mContext)
            .inflate(R.layout.inflate_agency_pay_tab_view, null) as RelativeLayout
        val title_tv = tabViewContainer.findViewById<View>(R.id.title_view) as TextView
        val title_view = tabViewContainer.findViewById<View>(R.id.name_iv) as ImageView
        val tag_view = tabViewContainer.findViewById<View>(R.id.tag_iv) as ImageView
        Glide.with(mContext).load(tabList[i].corner_url).into(tag_view)
        Glide.with(mContext).load(tabList[i].product_name_url).into(title_view)
        title_view.visibility = if (tabList[i].product_name_type == 2) View.VISIBLE else View.GONE
        title_tv.visibility = if (tabList[i].product_name_type == 1) View.VISIBLE else View.GONE
        title_tv.text = tabTitle[i]
        return tabViewContainer
    }

    private fun showSuccessDialog() {
        mPaySuccessDialog.showDialog(mContext.getString(R.string.pay_success_title),mContext.getString(R.string.ensure))
    }

    override fun callBackStatus(msg: String) {}

    override fun callBackPayStatus(data: PayStatusBean) {
        // Only status 2 or 4 shows the dialog; any other status is ignored.
        if (data.order_status == 2 || data.order_status == 4){
            showSuccessDialog()
        }
    }

    override fun callBackFetchList(list: List<AgencyFetch>) {

    }

    override fun callBackFetchRedeemCodeList(list: List<AgencyFetchRedeem>) {

    }

    override fun callBackRedeemCodeDownload(url: String) {

    }

    override fun editRemark(position: Int, remark: String) {

    }

    override fun deleteOrder(position: Int) {

    }

    override fun selectRedeemData(data: AgencyFetchRedeem) {

    }

    override fun callBackProductList(list: List<ProductBean>) {
        // Stops the spinner as soon as data arrives, before the 6000 ms fallback set in the
        // refresh listener.
        swipe_refresh?.isRefreshing = false
        // The lists are cleared so that a refresh replaces the old tabs and pages instead of
        // appending duplicates.
        tabTitle.clear()
        mFragmentList.clear()
        for (bean in list) {
            tabTitle.add(bean.product_name_txt)
        }
        tabList.clear()
        tabList.addAll(list)
        for (i in 0 until tabList.size) {
            val fragment = AgencyPayFragment()
            val bundle = Bundle()
            // "tag" carries the page position and "key_title" carries the product id, not a title.
            bundle.putInt("tag", i)
            bundle.putInt("key_title", tabList[i].id)
            bundle.putString("key_url", tabList[i].image_url)
            bundle.putString("key_des", tabList[i].product_desc)
            fragment.arguments = bundle
            mFragmentList.add(fragment)
        }
        // A new adapter is set on every load, so the old pages are replaced.
        viewPager.adapter = BuyTabPageAdapter(
            supportFragmentManager, mFragmentList,
            tabTitle
        )
        // Setting the limit to the tab count keeps every page alive, so swiping never recreates a
        // fragment.
        viewPager.offscreenPageLimit = tabTitle.size
        // Zero height hides the stock indicator; selection is shown only by the backgrounds set in
        // updateTabStatue.
        vip_tab.setSelectedTabIndicatorHeight(0)
        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views must be
        // attached after this call.
        vip_tab.setupWithViewPager(viewPager)
        for (i in 0 until tabList.size) {
            vip_tab.getTabAt(i)?.customView = getTabView(i)
        }
        // The page listener only repaints when the page changes, so the first paint is done
        // directly. With an empty list, getTabAt(0) is null and updateTabStatue loops zero times.
        vip_tab.getTabAt(0)?.select()
        updateTabStatue(0)
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarDarkFont(true)
            .statusBarColor(R.color.white)
            .init()
    }

    override fun initView() {
        initImmersionBar()
        tv_title.text = getString(R.string.buy_voip)
        ll_back.onClick {
            finish()
        }
        mPresenter?.getProductList()
        initListener()
    }

    private fun initListener() {
        swipe_refresh?.setColorSchemeColors(
            Color.parseColor("#FFE600"),
            Color.BLACK,
            Color.GREEN,
            Color.RED
        )
        swipe_refresh?.setOnRefreshListener {
            // The 6000 ms post hides the spinner even if no product callback ever arrives.
            swipe_refresh?.isRefreshing = true
            swipe_refresh?.postDelayed({
                swipe_refresh?.isRefreshing = false
            }, 6000)
            mPresenter?.getProductList()
        }
        end_view.onClick {
            InquireActivity.launch(this)
        }

        mPaySuccessDialog.setEnsureClickListener(object : NoContentDialog.OnEnsureClickListener{
            override fun onEnsureClick() {
                mPaySuccessDialog.dismiss()
            }
        })

        //切换页面时更新Tab背景
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                updateTabStatue(position)
            }
            override fun onPageScrollStateChanged(state: Int) {
            }
        })

    }

    //根据选中位置设置各Tab的背景
    private fun updateTabStatue(i: Int) {
        // A selected tab gets bg1 if it is first, bg3 if it is last, and bg2 otherwise; i == 0 is
        // checked first, so a single tab gets bg1. Unselected tabs get tag_text_bg if they are
        // last or sit just left of the selection, and bg5 otherwise. Example with 4 tabs and i =
        // 2: tab 0 gets bg5, tab 1 gets tag_text_bg, tab 2 gets bg2, and tab 3 gets tag_text_bg.
        for (y in 0 until tabTitle.size) {
            val tabView = vip_tab.getTabAt(y)?.customView
            val isTabSelect = y == i
            if (tabView != null) {
                // The custom tab layout must contain title_back_view as a RelativeLayout, or this
                // cast throws.
                val textview =
                    tabView.findViewById<View>(R.id.title_back_view) as RelativeLayout
                if (isTabSelect) {
                    when (i) {
                        0 -> {
                            textview.setBackgroundResource(R.mipmap.tag_text_bg1)
                        }
                        tabTitle.size - 1 -> {
                            textview.setBackgroundResource(R.mipmap.tag_text_bg3)
                        }
                        else -> {
                            textview.setBackgroundResource(R.mipmap.tag_text_bg2)
                        }
                    }

                } else {
                    if (y == tabTitle.size - 1) {
                        textview.setBackgroundResource(R.drawable.tag_text_bg)
                    } else {
                        when {
                            y == i - 1 -> {
                                textview.setBackgroundResource(R.drawable.tag_text_bg)
                            }
                            else -> {
                                textview.setBackgroundResource(R.mipmap.tag_text_bg5)
                            }
                        }
                    }

                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // An empty default skips the check. While the key remains, every resume asks the presenter
        // again.
        val orderSn = PreferenceUtils.getPreference("PAY_ORDER","")
        if (!TextUtils.isEmpty(orderSn)) {
            mPresenter?.checkOrderStatus(orderSn)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The key is removed only here, so the status check, and possibly the dialog, can repeat
        // on each resume until the screen is destroyed.
        PreferenceUtils.removePreference(this,"PAY_ORDER")
    }

}
