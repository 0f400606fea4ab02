/*
 * Builds the four-tab home screen: a pager of four fragments, a TabLayout bound to it with custom
 * icon-and-title tab views, and listeners that recolour those views whenever the page changes. A
 * BuyEvent from EventBus switches pages or opens the payment-success dialog. The presenter is
 * asked for a version check and for payment status, and its results arrive through the IMainView
 * callbacks. A pending order id stored under "PAY_ORDER" links the steps: each onResume checks it,
 * status 2 shows the success dialog, and the dialog's confirm button deletes it.
 */
package com.zendavia.cloudtech.activity.main

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.base.BaseActivity
import com.zendavia.cloudtech.bean.CheckVersionResponse
import com.zendavia.cloudtech.event.BuyEvent
import com.zendavia.cloudtech.fragment.buy.NewBuyFragment
import com.zendavia.cloudtech.fragment.cloud.NewCloudPhoneFragment
import com.zendavia.cloudtech.fragment.mine.MineFragment
import com.zendavia.cloudtech.fragment.web.WebViewFragment
import com.zendavia.cloudtech.utils.AppVersionUtils
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.widget.NoScrollViewPager
import com.zendavia.cloudtech.widget.dialog.PaySuccessDialog
import com.zendavia.cloudtech.widget.dialog.UpdateAppDialog
import com.google.android.material.tabs.TabLayout

import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.EventBus
import prefs.PrefsReader
import app.api.ApiClient
import app.api.AccessTokenHolder
import com.zendavia.cloudtech.utils.ThreadUtil

import org.greenrobot.eventbus.Subscribe
import org.json.JSONObject

class MainActivity : BaseActivity<MainPresenter>(), IMainView {

    companion object {
        const val TAG = "MainActivity"

        /**
         * 跳转到 MainActivity
         *
         * @param context 上下文 Context
         */
        fun launch(context: Context) {
            val intent = Intent(context, MainActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun getLayoutId(): Int = R.layout.activity_main


    /**
     * Filled from R.array.home_tab_title in initView. Its length drives the offscreen limit and
     * the loop in updateTabSelection, so it should match the four fragments and icon lists entry
     * for entry.
     */
    private var tabTitle: Array<String>? = null


    private val mFragmentList: MutableList<Fragment> = ArrayList()

    /**
     * Selected and unselected icons are indexed by tab position in the same order as
     * mFragmentList. getTabView and updateTabSelection index them directly, so a missing entry
     * throws IndexOutOfBoundsException.
     */
    private val iconSelect = ArrayList<Int>()

    private val iconNormal = ArrayList<Int>()


    private var mUrl = "https://res.cloudservice.example/page/webRtc/phoneH5/phone-kf.html"

    /**
     * 支付成功弹框
     */
    private val mPaySuccessDialog: PaySuccessDialog by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Built on first access, which is the listener setup at the end of initView, so every
        // success report reuses this one dialog instance.
        PaySuccessDialog(mContext)
    }


    /**
     * Builds one custom tab view. A selected tab gets main_color and the "on" icon, any other tab
     * gets text_color_03 and the unselected icon. Later changes edit these same views in
     * updateTabSelection rather than inflating new ones.
     */
    private fun getTabView(position: Int, isSelect: Boolean): View {
        val view = LayoutInflater.from(this).inflate(R.layout.tab_item_view, null) as FrameLayout
        val textView = view.findViewById<TextView>(R.id.tab_item_title)
        val imageView = view.findViewById<ImageView>(R.id.tab_item_image)
        textView.text = tabTitle!![position]
        if (isSelect) {
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.main_color))
            imageView.setImageResource(iconSelect[position])
        } else {
            imageView.setImageResource(iconNormal[position])
            textView.setTextColor(ContextCompat.getColor(mContext, R.color.text_color_03))
        }
        return view
    }


    private fun refreshData() {
        val refreshToken = PrefsReader.getRefreshToken(this)
        val activity = this
        ThreadUtil.instance.execute {
            if (PrefsReader.isLoggedIn(activity)) {
                val apiResult = ApiClient.requestRefreshToken(activity, refreshToken, "")
                if (apiResult.getBody() != null) {
                    val jsonObject = JSONObject(apiResult.getBody())
                    val access_token = jsonObject.optString("accessToken")
                    val refresh_token = jsonObject.optString("refreshToken")
                    if (!TextUtils.isEmpty(access_token)) {
                        PrefsReader.saveAccessToken(activity, access_token)
                        PrefsReader.saveRefreshToken(activity, refresh_token)
                        AccessTokenHolder.setAccessToken(access_token)
                    }
                }
            }
        }
    }


    private fun showSuccessDialog() {
        val title = mContext.getString(R.string.pay_success_title)
        val subTitle = mContext.getString(R.string.pay_success_content)
        val deviceButton = mContext.getString(R.string.pay_success_btn)
        this.mPaySuccessDialog.showDialog(title, subTitle, deviceButton)
    }


    /**
     * Walks every title index and recolours the tab at that index, skipping tabs without a custom
     * view. For position 2, tabs 0, 1 and 3 get the normal colour and icon, and tab 2 gets the
     * selected ones.
     */
    private fun updateTabSelection(position: Int) {
        for (i in tabTitle!!.indices) {
            val tab = findViewById<TabLayout>(R.id.tab_home).getTabAt(i)
            val view: View? = tab?.customView
            val isSelect = i == position
            if (view != null) {
                val findViewById: TextView? = view.findViewById(R.id.tab_item_title)
                val imageView: ImageView? = view.findViewById(R.id.tab_item_image)
                if (findViewById != null) {
                    findViewById.setTextColor(
                        if (isSelect) ContextCompat.getColor(
                            mContext,
                            R.color.main_color
                        ) else ContextCompat.getColor(mContext, R.color.text_color_03)
                    )
                }
                imageView?.setImageResource(
                    if (isSelect) iconSelect[i] else iconNormal[i]
                )
            }
        }
    }


    override fun checkUpdate(data: CheckVersionResponse) {
        // Both the target version and upversion must be present, or no dialog is shown; upversion
        // is only checked here and reaches the dialog inside data.
        if (TextUtils.isEmpty(data.version) || TextUtils.isEmpty(data.upversion)) {
            return
        }
        // Example: installed "1.2" against server "1.10" compares 2 with 10, so the dialog opens.
        // "1.10.0" against "1.10" compares equal, so nothing happens.
        val currentVersion = AppVersionUtils.getVersionName(mContext, mContext.packageName)
        // Versions are split at dots and compared component by component as integers, missing
        // components counting as 0. It throws if any component is not a number.
        if (AppVersionUtils.compareVersion(currentVersion, data.version) < 0) {
            // The result can arrive after the activity has started finishing, and no dialog is
            // opened on a window that is going away.
            if (!(mContext as Activity).isFinishing) {
                val updateAppDialog = UpdateAppDialog(mContext)
                updateAppDialog.setUpdateInfo(data)
                updateAppDialog.show()
            }
        }


    }

    /**
     * 初始化 UI
     */
    override fun initView() {
        ImmersionBar.with(this).init()
        EventBus.getDefault().register(this)
        // Titles are loaded first because the adapter, the offscreen limit and getTabView all read
        // them.
        tabTitle =
            resources.getStringArray(R.array.home_tab_title)
        // The order of fragments, icons and titles fixes the tab positions that BuyEvent statuses
        // 0 to 2 select.
        mFragmentList.add(NewCloudPhoneFragment())
        mFragmentList.add(NewBuyFragment())
        mFragmentList.add(WebViewFragment())
        mFragmentList.add(MineFragment())
        iconSelect.add(R.drawable.ic_tab_cloud_phone_on)
        iconSelect.add(R.drawable.ic_tab_buy_on)
        iconSelect.add(R.drawable.ic_tab_service_on)
        iconSelect.add(R.drawable.ic_tab_my_on)
        iconNormal.add(R.drawable.ic_tab_cloud_phone_unselect)
        iconNormal.add(R.drawable.ic_tab_buy_unselect)
        iconNormal.add(R.drawable.ic_tab_service_unselect)
        iconNormal.add(R.drawable.ic_tab_my_unselect)

        findViewById<NoScrollViewPager>(R.id.home_viewPager).setAdapter(
            HomeViewPageAdapter(supportFragmentManager, mFragmentList, tabTitle)
        )
        // A limit equal to the tab count keeps all pages attached, so switching tabs does not tear
        // fragments down.
        findViewById<NoScrollViewPager>(R.id.home_viewPager).setOffscreenPageLimit(tabTitle!!.size)
        findViewById<TabLayout>(R.id.tab_home).setSelectedTabIndicatorHeight(0)

        // setupWithViewPager rebuilds the tabs from the adapter's count and titles, so the custom
        // views below must be set after this call or they would be lost.
        findViewById<TabLayout>(R.id.tab_home).setupWithViewPager(
            findViewById<NoScrollViewPager>(
                R.id.home_viewPager
            )
        )
        findViewById<TabLayout>(R.id.tab_home).getTabAt(0)?.setCustomView(
            getTabView(
                0, true
            )
        )
        findViewById<TabLayout>(R.id.tab_home).getTabAt(1)?.setCustomView(
            getTabView(
                1, false
            )
        )
        findViewById<TabLayout>(R.id.tab_home).getTabAt(2)?.setCustomView(
            getTabView(
                2, false
            )
        )
        findViewById<TabLayout>(R.id.tab_home).getTabAt(3)?.setCustomView(
            getTabView(
                3, false
            )
        )


        findViewById<NoScrollViewPager>(R.id.home_viewPager).setCurrentItem(0)
        findViewById<NoScrollViewPager>(R.id.home_viewPager).addOnPageChangeListener(
            TabLayout.TabLayoutOnPageChangeListener(
                findViewById<TabLayout>(
                    R.id.tab_home
                )
            )
        )
        // This listener repaints the custom tab views, because their colours and icons are set
        // explicitly and do not follow the tab's selected state on their own.
        findViewById<NoScrollViewPager>(R.id.home_viewPager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                updateTabSelection(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        findViewById<TabLayout>(R.id.tab_home).addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                tab.position
            }

            override fun onTabReselected(tab: TabLayout.Tab) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }
        })
        // Starts the version check; checkUpdate of IMainView is the entry point for its result.
        getMPresenter()?.checkUpdate()
        this.mPaySuccessDialog.setEnsureClickListener(object :
            PaySuccessDialog.OnEnsureClickListener {
            // Confirming returns to page 0 and removes PAY_ORDER, the only place in this activity
            // where the stored order is cleared. Until then, every onResume checks the same order
            // again.
            override fun onEnsureClick() {
                this@MainActivity.mPaySuccessDialog.dismiss()
                findViewById<NoScrollViewPager>(R.id.home_viewPager).setCurrentItem(0)
                PreferenceUtils.removePreference(this@MainActivity, "PAY_ORDER")

            }
        })

    }


    /**
     * 销毁
     */
    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the two calls at the start of initView.
        // ImmersionBar 3.x has no instance destroy(): it releases itself when the activity is destroyed
        EventBus.getDefault().unregister(this)
    }


    /**
     * 购买事件
     *
     * @param event 事件
     */
    @Subscribe
    fun onEventMainThread(event: BuyEvent) {
        // Status 0 to 2 selects the page at that index, 3 shows the success dialog, and any other
        // value is ignored. The handler touches views, and @Subscribe without a thread mode
        // delivers on the posting thread, so BuyEvent must be posted from the main thread.
        when (event.status) {
            0 -> findViewById<NoScrollViewPager>(R.id.home_viewPager).setCurrentItem(0)
            1 -> findViewById<NoScrollViewPager>(R.id.home_viewPager).setCurrentItem(1)
            2 -> findViewById<NoScrollViewPager>(R.id.home_viewPager).setCurrentItem(2)
            3 -> showSuccessDialog()
        }
    }

    /**
     * 页面重启可见
     */
    override fun onResume() {
        super.onResume()
        // The empty default means no pending order, so no status request is made.
        val orderId = PreferenceUtils.getPreference("PAY_ORDER", "")
        if (!TextUtils.isEmpty(orderId)) {
            getMPresenter()?.checkPayStatus(orderId)
        }
    }


    override fun payStatusCallback(status: Int) {
        // Only status 2 counts as paid. Any other value leaves PAY_ORDER in place, so the next
        // onResume checks again.
        if (status == 2) {
            showSuccessDialog()
            //支付成功后调一个接口
            getMPresenter()?.paySuccessOaid()
        }
    }


}
