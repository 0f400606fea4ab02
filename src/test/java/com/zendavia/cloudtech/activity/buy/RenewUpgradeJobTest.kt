/*
 * Drives the buy, renewal, batch-renewal and package-upgrade screens under Robolectric against a
 * BackendStub server, whose address is put in the cloudtech.backend system property before each
 * test and removed after it. Every test starts logged in: login() asks for a slide code, signs in
 * through the app's own network service and stores the token where the app reads it. The helpers
 * pump the main looper while polling (until), space taps past the app's 500 ms repeat-tap guard
 * (tap), and read results from toasts or from the stub's recorded request lines (called).
 * Assertions cover what the screens show, which requests reached the server, and the state the
 * stub's orders and devices end in.
 */
package com.zendavia.cloudtech.activity.buy

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayResp
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.device.NewDeviceActivity
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.activity.renewal.BatchRenewalActivity
import com.zendavia.cloudtech.activity.upgradepackage.UpgradePackageActivity
import com.zendavia.cloudtech.bean.DeviceStateInfo
import com.zendavia.cloudtech.fragment.buy.ThreeLevelFragment
import com.zendavia.cloudtech.fragment.renewal.RenewalFragment
import com.zendavia.cloudtech.net.NetWorkManager
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.stub.BackendStub
import com.zendavia.cloudtech.utils.AppDataManager
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.widget.dialog.NewPayDialog
import com.zendavia.cloudtech.wxapi.WXPayEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import toast.ToastUtils
import java.text.SimpleDateFormat
import java.util.Date

/** Buy limits, renewal refused for a subscription, batch renewal, upgrade, WeChat pay callback. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp") // tall enough to show every goods row and the whole function grid
class RenewUpgradeJobTest {
    private val stub = BackendStub().also { System.setProperty("cloudtech.backend", it.start()) }
    /**
     * Runs after every test and undoes the field initializer: the property is removed and the
     * server stopped.
     */
    @After fun down() { System.clearProperty("cloudtech.backend"); stub.shutdown() }
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * The slide code from sendSlideYzm is passed as the login code, and the token from pwdLogin is
     * stored under "token" so the screens' later requests carry it; blockingFirst makes both calls
     * finish before any activity is built.
     */
    @Before fun login() {
        ToastUtils.init(MyApp.inst)
        val api = NetWorkManager.instance().getMyService()
        val slide = api.sendSlideYzm(mapOf("phone" to "13800000001", "act_type" to "yzm_login")).blockingFirst()!!.data
        SPUtilsUser.putUser("token", api.pwdLogin(mapOf("phone" to "13800000001", "code" to slide, "pwd" to "abc123456",
            "platform" to "android", "channel_code" to "", "appkey" to "")).blockingFirst()!!.data!!.token)
    }

    /**
     * Polls up to 251 times, 20 ms apart (about five seconds). Each round first runs the main
     * looper's pending tasks, so network answers posted back to it are handled, then checks ok. On
     * timeout it prints every call the stub recorded and fails with "timed out".
     */
    private fun until(ok: () -> Boolean) {
        for (i in 0..250) { ShadowLooper.idleMainLooper(); if (ok()) return; Thread.sleep(20) }
        println(stub.calls()); assertTrue("timed out", ok())
    }

    /** A user's tap: the app drops a second tap within 500 ms. */
    private fun tap(v: View?) { Thread.sleep(510); ShadowLooper.idleMainLooper(); v!!.performClick(); ShadowLooper.idleMainLooper() }

    /** Plain toasts and the app's own toast layout (ViewExtension.showToast). */
    private fun toasted(text: String) = ShadowToast.showedToast(text) ||
        shadowOf(app).shownToasts.any { it.view?.findViewById<TextView>(R.id.tv_content)?.text?.toString() == text }

    /**
     * Recorded lines have the form "path {params}"; the trailing space means only the exact path
     * matches, not a longer path that begins with it.
     */
    private fun called(path: String) = stub.calls().filter { it.startsWith("$path ") }
    /**
     * Depth-first list of the given fragments plus all their nested child fragments, each parent
     * before its children; the pay dialogs sit in a child fragment manager and are found this way.
     */
    private fun frags(f: List<Fragment>): List<Fragment> = f.flatMap { listOf(it) + frags(it.childFragmentManager.fragments) }
    /**
     * Makes a DeviceStateInfo parsed from the JSON the app's current device, which the device
     * screens then read.
     */
    private fun device(json: String) = AppDataManager.getInstance().setCurrentDevice(Gson().fromJson(json, DeviceStateInfo::class.java))

    @Test
    fun buyOverTheLimit_limitedGoodsRefusedByTheApp_otherGoodsByTheServer() {
        // Switches the home pager to page 1; the ThreeLevelFragment is then found by walking all
        // nested fragments, taking only a resumed one.
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        c.get().findViewById<ViewPager>(R.id.home_viewPager).currentItem = 1
        var three: ThreeLevelFragment? = null
        // Returns the on-screen goods row whose label contains the text, or null while the
        // fragment or its list isn't ready; only laid-out children are searched, which is why the
        // screen qualifier makes the display tall.
        val row = { label: String -> three?.view?.findViewById<RecyclerView>(R.id.rv_accredit)?.let { rv ->
            (0 until rv.childCount).map { rv.getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.tv_label).text.contains(label) } } }
        // The wait ends once a resumed ThreeLevelFragment exists and its list shows the "新人" row.
        until { three = frags(c.get().supportFragmentManager.fragments).filterIsInstance<ThreeLevelFragment>().firstOrNull { it.isResumed }
            row("新人") != null }
        // Opens the pay dialog for a row, picks Alipay, types the quantity and confirms; the last
        // NewPayDialog in the fragment list is taken as the one just opened.
        fun buy(label: String, num: String) {
            tap(row(label)!!.findViewById(R.id.tv_buy))
            val d = frags(three!!.childFragmentManager.fragments).filterIsInstance<NewPayDialog>().last().view!!
            tap(d.findViewById(R.id.iv_alipay))
            d.findViewById<EditText>(R.id.et_num_hour).setText(num)
            tap(d.findViewById(R.id.tv_ensure_pay))
        }
        buy("新人", "3") // limited goods (goods_limit 1, limit_num 2): refused before sending
        assertTrue(toasted(app.getString(R.string.buy_limit_tip)))
        assertTrue(called("order/add").isEmpty())
        buy("1天", "101") // limit_num 100: the server refuses, its message is shown
        until { toasted("购买数量不正确") }
        // a subscription offers Alipay alone and starts on it, so paying at once subscribes
        tap(row("包月")!!.findViewById(R.id.tv_buy))
        // Confirms right away, choosing neither a payment method nor a quantity.
        tap(frags(three!!.childFragmentManager.fragments).filterIsInstance<NewPayDialog>().last().view!!.findViewById(R.id.tv_ensure_pay))
        until { called("order/subscribe").isNotEmpty() }
    }

    @Test
    fun renewRefusedForAnAutoRenewSubscription() {
        // sub_status is set on the stub's device before the screen loads, since the screen reads
        // the device state from the server.
        stub.setDevice("BD100001", "sub_status", 1)
        device("{\"server_sn\":\"BD100001\",\"product_id\":1}")
        // Opens the device screen for group 1 with BD100001 already set as the current device.
        val c = Robolectric.buildActivity(NewDeviceActivity::class.java, Intent(app, NewDeviceActivity::class.java).putExtra(NewDeviceActivity.KEY_GROUP_ID, 1)).setup()
        val rv = c.get().findViewById<RecyclerView>(R.id.rv_device_function)
        // Looked up again on every call rather than once, so a tap after the reload hits the cell
        // shown at that moment.
        val renew = { (0 until rv.childCount).map { rv.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_text).text == "续费" } }
        until { called("user/user_server_group").isNotEmpty() } // the screen takes the device's state from the server
        // The extra wait and looper pass let the server's answer reach the screen before the tap.
        Thread.sleep(300); ShadowLooper.idleMainLooper()
        tap(renew())
        assertTrue(toasted(app.getString(R.string.no_product_offerings_available)))
        // No goods_list request was sent: the refusal comes before any goods are fetched.
        assertTrue(called("goods_list").isEmpty())
        stub.setDevice("BD100001", "sub_status", 0)
        // Pausing and resuming makes the screen ask the server again; the second user_server_group
        // answer carries sub_status 0.
        c.pause().resume()
        until { called("user/user_server_group").size == 2 }
        Thread.sleep(300); ShadowLooper.idleMainLooper()
        tap(renew())
        // This time renewing goes on to start BuyActivity.
        until { shadowOf(c.get()).peekNextStartedActivity()?.component?.className == BuyActivity::class.java.name }
    }

    @Test
    fun batchRenewal_noneSelectedRefused_selectedDevicesRenewTogether() {
        val a = Robolectric.buildActivity(BatchRenewalActivity::class.java).setup().get()
        var f: View? = null
        // Takes the RenewalFragment whose "tag" argument is 1; the wait ends when its list shows
        // two devices.
        until { f = a.supportFragmentManager.fragments.filterIsInstance<RenewalFragment>().firstOrNull { it.arguments?.getInt("tag") == 1 }?.view
            (f?.findViewById<RecyclerView>(R.id.rv_renewal)?.childCount ?: 0) == 2 }
        tap(f!!.findViewById(R.id.btn_renewal))
        assertTrue(toasted(app.getString(R.string.please_select_renew_device)))
        val rv = f!!.findViewById<RecyclerView>(R.id.rv_renewal)
        // Selects both devices by tapping their item layouts; each tap waits out the repeat-tap
        // guard first.
        tap(rv.getChildAt(0).findViewById(R.id.rl_item))
        tap(rv.getChildAt(1).findViewById(R.id.rl_item))
        tap(f!!.findViewById(R.id.btn_renewal))
        // BuyActivity is built from the intent the renewal screen started, so it gets the selected
        // devices.
        val buy = Robolectric.buildActivity(BuyActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        until { buy.findViewById<TextView>(R.id.tv_price).text.isNotEmpty() }
        // PAY_ORDER holds the last order number; waiting for it to differ from the old value tells
        // a fresh order from a leftover one.
        val old = PreferenceUtils.getPreference("PAY_ORDER", "")
        tap(buy.findViewById(R.id.tv_ensure_pay))
        until { PreferenceUtils.getPreference("PAY_ORDER", "") != old }
        val o = stub.order(PreferenceUtils.getPreference("PAY_ORDER", ""))!!
        // One stub order covers both devices, comma-joined in selection order, with kind "renew"
        // and order_status "1".
        assertEquals(listOf("renew", "BD100001,BD100002", "1"), listOf("kind", "servers", "order_status").map { o.get(it).asString })
    }

    @Test
    fun upgrade_noPackageRefused_payDifferenceUnpaid_tradeTimeUpgrades() {
        // end_time is the stub device's own end time, formatted with the pattern the JSON uses, so
        // the app and the server agree on it.
        val end = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(stub.device("BD100001")!!.get("end_ms").asLong))
        device("{\"server_sn\":\"BD100001\",\"product_id\":1,\"end_time\":\"$end\"}")
        val c = Robolectric.buildActivity(UpgradePackageActivity::class.java).setup()
        val a = c.get()
        // Content view of the DialogFragment shown under a tag, or null while none is shown.
        fun dialog(tag: String) = (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.view
        // Waits for the product list request and for the current package text to be filled in.
        until { called("upgrade/product_list").isNotEmpty() && a.findViewById<TextView>(R.id.tv_current_pck).text.isNotEmpty() }
        Thread.sleep(100)
        // No package has been chosen yet, so upgrading is refused with a toast.
        tap(a.findViewById(R.id.tv_upgrade_pck))
        assertTrue(toasted(app.getString(R.string.ensure_package)))
        tap(a.findViewById(R.id.ll_select_pck))
        // Chooses the first package in the upgrade dialog's list.
        tap(dialog("upgrade")!!.findViewById<RecyclerView>(R.id.rv_list).getChildAt(0).findViewById(R.id.ll_item))
        tap(a.findViewById(R.id.tv_upgrade_pck))
        until { dialog("pay") != null }
        tap(dialog("pay")!!.findViewById(R.id.tv_ensure_pay))
        until { called("upgrade/order/add").isNotEmpty() }
        repeat(25) { ShadowLooper.idleMainLooper(); Thread.sleep(20) } // the app takes the answer (the order it checks later)
        c.pause().resume() // back from the payment page: the order is checked and still unpaid
        until { called("order/fetch").isNotEmpty() }
        // The order number is taken from the single order/fetch request line; \w+ stops at the
        // first character that is not a letter, digit or underscore.
        val sn = Regex("order_sn=(\\w+)").find(called("order/fetch").single())!!.groupValues[1]
        // The checked order is an upgrade with order_status "1", and the device still has
        // product_id 1, so the unpaid difference changed nothing.
        assertEquals(listOf("upgrade", "1"), listOf("kind", "order_status").map { stub.order(sn)!!.get(it).asString })
        assertEquals(1, stub.device("BD100001")!!.get("product_id").asInt)
        tap(a.findViewById(R.id.tv_reduce_time)) // trade remaining time instead
        until { dialog("reduce") != null }
        // the trade is settled elsewhere before it is confirmed here: the server refuses it, the screen stays
        stub.markOrderPaid(UpgradePackageActivity::class.java.getDeclaredField("mReduceTimeOrderSn").apply { isAccessible = true }.get(a) as String)
        tap(dialog("reduce")!!.findViewById(R.id.tv_ensure))
        until { toasted("订单状态错误") }
        assertFalse(a.isFinishing)
        // A second trade is opened and confirmed, this time with nothing settled in between.
        tap(a.findViewById(R.id.tv_reduce_time))
        until { dialog("reduce") != null }
        tap(dialog("reduce")!!.findViewById(R.id.tv_ensure))
        until { a.isFinishing }
        // The device now has product_id 4, and the screen starts MainActivity as it finishes.
        assertEquals(4, stub.device("BD100001")!!.get("product_id").asInt)
        assertEquals(MainActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
    }

    @Test
    fun weChatPayCallback_successStays_cancelOrErrorCloses() {
        // Each pair is a WeChat errCode and whether the callback activity closes: 0 stays open, -2
        // and -1 close.
        for ((code, closes) in listOf(0 to false, -2 to true, -1 to true)) {
            // A new activity is built for each code, so an earlier finish can't affect the next
            // check.
            val a = Robolectric.buildActivity(WXPayEntryActivity::class.java).setup().get()
            a.onResp(PayResp().apply { errCode = code })
            assertEquals(closes, a.isFinishing)
        }
    }
}
