/*
 * Runs the buying, renewing, redeem-code and transaction-record flows against one BackendStub
 * shared by every test in the class, so orders and devices changed by one test are still there for
 * the next. Before each test, the user logs in through LoginActivity's presenter with an SMS code
 * read from the stub. New orders are found through the "PAY_ORDER" preference and checked in the
 * stub. Pausing and resuming the activity stands for the return from payment: an unpaid order then
 * shows no dialog, and a paid one shows a success dialog and sends a report carrying the stored
 * oaid.
 */
package com.zendavia.cloudtech.activity.buy

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import com.zendavia.cloudtech.activity.devicelist.OneSelectDeviceActivity
import com.zendavia.cloudtech.activity.exchange.RedeemCodeActivity
import com.zendavia.cloudtech.activity.transaction.TransactionRecordActivity
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.fragment.buy.ThreeLevelFragment
import com.zendavia.cloudtech.widget.dialog.NewPayDialog
import android.widget.TextView
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.login.LoginActivity
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.stub.BackendStub
import com.zendavia.cloudtech.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.Before
import org.junit.Test
import toast.ToastUtils
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

/** Buying and renewing on the backend stand-in: orders stay unpaid unless the test marks them paid. */
@RunWith(RobolectricTestRunner::class)
class BuyJobTest {
    companion object {
        /**
         * Being in the companion object, one stub serves every test; lazy delays starting it until
         * its first use.
         */
        val stub by lazy { BackendStub().also { System.setProperty("cloudtech.backend", it.start()) } }
        @AfterClass @JvmStatic fun down() { System.clearProperty("cloudtech.backend"); stub.shutdown() }
    }

    private fun until(ok: () -> Boolean) {
        for (i in 0..250) { ShadowLooper.idleMainLooper(); if (ok()) return; Thread.sleep(20) }
        // Up to 251 polls 20 ms apart, each after idling the main looper.
        assertTrue("timed out", ok())
    }

    /** A user's tap: the app drops a second tap within 500 ms. */
    private fun tap(v: View?) { Thread.sleep(510); v!!.performClick() }

    @Before fun login() {
        val old = stub.smsCode("13800000001", "yzm_login") // starts the stand-in before the first request
        ToastUtils.init(MyApp.inst) // as the app's start does once the privacy terms are agreed
        val p = Robolectric.buildActivity(LoginActivity::class.java).setup().get().mPresenter!!
        p.sendVerifyCode("13800000001")
        // Waiting for a code that differs from old keeps a code left by an earlier test from being
        // used, since the stub outlives each test.
        until { stub.smsCode("13800000001", "yzm_login") != old }
        p.verifyLogin("13800000001", stub.smsCode("13800000001", "yzm_login")!!)
        // The token is non-empty once the login answer has been stored.
        until { SPUtilsUser.getToken().isNotEmpty() }
    }

    /**
     * Flattens fragments depth-first, each parent before its children, so dialogs shown by nested
     * fragments are found.
     */
    private fun frags(f: List<Fragment>): List<Fragment> = f.flatMap { listOf(it) + frags(it.childFragmentManager.fragments) }

    @Test
    fun buyNewPhones_zeroRefused_orderUnpaidUntilPaid() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Switching to page 1 brings up the ThreeLevelFragment that the test drives.
        c.get().findViewById<ViewPager>(R.id.home_viewPager).currentItem = 1
        var three: ThreeLevelFragment? = null
        // Only a resumed ThreeLevelFragment counts, and the wait lasts until its list has bound a
        // buy button.
        until { three = frags(c.get().supportFragmentManager.fragments).filterIsInstance<ThreeLevelFragment>().firstOrNull { it.isResumed }
            three?.view?.findViewById<RecyclerView>(R.id.rv_accredit)?.findViewById<View>(R.id.tv_buy) != null }
        fun buy(num: String) {
            tap(three!!.view!!.findViewById<RecyclerView>(R.id.rv_accredit).findViewById<View>(R.id.tv_buy))
            ShadowLooper.idleMainLooper()
            // The pay dialog is a child of ThreeLevelFragment; last() takes the newest one when
            // buy runs twice.
            val d = frags(three!!.childFragmentManager.fragments).filterIsInstance<NewPayDialog>().last().view!!
            tap(d.findViewById<View>(R.id.iv_alipay))
            tap(d.findViewById<View>(R.id.ll_add_hour)) // 2, then typed back to 1: minus may not go lower
            d.findViewById<EditText>(R.id.et_num_hour).setText("1")
            assertFalse(d.findViewById<View>(R.id.ll_remove_hour).isEnabled)
            d.findViewById<EditText>(R.id.et_num_hour).setText(num)
            tap(d.findViewById<View>(R.id.tv_ensure_pay))
        }
        buy("0")
        // A count of 0 is refused with place_select_buy_num.
        assertTrue(ShadowToast.showedToast(c.get().getString(R.string.place_select_buy_num)))
        buy("2")
        // A count of 2 creates an order whose number is written to PAY_ORDER.
        until { PreferenceUtils.getPreference("PAY_ORDER", "") != "" }
        val sn = PreferenceUtils.getPreference("PAY_ORDER", "")
        // Status 1 is how the stub holds an order that was created and not yet paid.
        assertEquals(1, stub.order(sn)!!.get("order_status").asInt)
        assertEquals(2, stub.order(sn)!!.get("num").asInt)
        // back from the payment: unpaid shows nothing; paid shows the success dialog and sends the pay report
        SPUtilsUser.putUser("oaid", "oaid-1")
        c.pause().resume()
        // A pause for the order check; the unpaid order must not show a dialog.
        Thread.sleep(300); ShadowLooper.idleMainLooper()
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
        assertTrue(stub.markOrderPaid(sn))
        c.pause().resume()
        // Once the order is paid, the resume shows the success dialog and the stub receives a
        // report containing the oaid.
        until { ShadowDialog.getLatestDialog()?.isShowing == true && stub.reports().any { "oaid-1" in it } }
    }

    private fun renewOrder(): ActivityController<BuyActivity> {
        // Opens BuyActivity to renew server list "5001" with the given extras.
        val c = Robolectric.buildActivity(BuyActivity::class.java, Intent().putExtra("key_server_list", "5001")
            .putExtra("key_num", 1).putExtra("key_label", 1).putExtra("key_name", "标准版").putExtra("key_sub_status", 1)).setup()
        // Waits for the price before paying.
        until { c.get().findViewById<TextView>(R.id.tv_price).text.isNotEmpty() }
        tap(c.get().findViewById<TextView>(R.id.tv_ensure_pay))
        until { PreferenceUtils.getPreference("PAY_ORDER", "") != "" }
        // Returns the controller so that callers can pause and resume the screen.
        return c
    }

    @Test
    fun transactionRecords_listAndCopyOrderNumber() {
        renewOrder()
        val sn = PreferenceUtils.getPreference("PAY_ORDER", "")
        val t = Robolectric.buildActivity(TransactionRecordActivity::class.java).setup().get()
        val rv = t.findViewById<RecyclerView>(R.id.rv_list)
        // The list row shows "交易单号：" followed by the order number that renewOrder just created.
        until { rv.findViewById<TextView>(R.id.tv_order_num)?.text == "交易单号：$sn" }
        tap(rv.findViewById<View>(R.id.iv_copy))
        // The copy icon puts the bare order number on the clipboard.
        assertEquals(sn, (t.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)
    }

    @Test
    fun redeemCodes_newDevice_renewOne_countMismatchRefused() {
        val a = Robolectric.buildActivity(RedeemCodeActivity::class.java).setup().get()
        a.findViewById<EditText>(R.id.et_new_server_code).setText("NEWA1B2C3D4E5F6G")
        a.findViewById<EditText>(R.id.et_renew_code).setText("RENA1B2C3D4E5F6G")
        // Both codes are redeemed in one tap; success opens OneSelectDeviceActivity, built from
        // its intent.
        tap(a.findViewById<View>(R.id.tv_exchange))
        until { ShadowToast.showedToast(a.getString(R.string.redeem_code_success)) }
        val sel = Robolectric.buildActivity(OneSelectDeviceActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val rv = sel.findViewById<RecyclerView>(R.id.rv_device_list)
        until { rv.childCount > 0 }
        tap(rv.getChildAt(0).findViewById<View>(R.id.ll_box)) // the whole group: two devices, one code
        tap(sel.findViewById<View>(R.id.tv_ensure))
        // Two devices against one renew code give the count-mismatch toast.
        assertTrue(ShadowToast.showedToast("选择的云机数量和兑换码数量不一致"))
        // Tapping the group again clears its selection.
        tap(rv.getChildAt(0).findViewById<View>(R.id.ll_box))
        ShadowLooper.idleMainLooper()
        // ll_show expands the group's device list.
        tap(rv.getChildAt(0).findViewById<View>(R.id.ll_show))
        val items = rv.getChildAt(0).findViewById<RecyclerView>(R.id.rv_device)
        until { items.childCount > 0 }
        // Sums both devices' end_ms, so a renewal of either one raises the total.
        val ends = { listOf("BD100001", "BD100002").sumOf { stub.device(it)!!.get("end_ms").asLong } }
        val before = ends()
        tap(items.getChildAt(0).findViewById<View>(R.id.ll_box))
        tap(sel.findViewById<View>(R.id.tv_ensure))
        until { ShadowToast.showedToast(sel.getString(R.string.renew_success_tips)) }
        // The selected device's end time has moved forward.
        assertTrue(ends() > before)
    }

    @Test
    fun renewOneDevice_unpaidShowsNothing_paidShowsSuccessAndReports() {
        // Stored before the order so that the later report carries "oaid-2".
        SPUtilsUser.putUser("oaid", "oaid-2")
        val c = renewOrder()
        val sn = PreferenceUtils.getPreference("PAY_ORDER", "")
        assertEquals(1, stub.order(sn)!!.get("order_status").asInt)
        // The order is unpaid and of kind "renew".
        assertEquals("renew", stub.order(sn)!!.get("kind").asString)
        c.pause().resume()
        Thread.sleep(300); ShadowLooper.idleMainLooper()
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing != true)
        assertTrue(stub.markOrderPaid(sn))
        c.pause().resume()
        // The report must be the phone report for a "pay" event carrying the stored oaid.
        until { (ShadowDialog.getLatestDialog() as Dialog?)?.isShowing == true && stub.reports().any { it.startsWith("/v1/common/vivo/phone/report") && "oaid-2" in it && "\"pay\"" in it } }
        // The success dialog is titled renewal_success.
        assertEquals(c.get().getString(R.string.renewal_success), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text)
    }
}
