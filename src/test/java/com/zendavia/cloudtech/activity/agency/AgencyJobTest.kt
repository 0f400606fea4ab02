/*
 * Drives the agency screens against a BackendStub after logging in through the API with a slide
 * code and password. Helpers poll the main looper until a condition holds, tap after the app's
 * repeat-tap window, spot toasts whether plain or drawn in a custom view, and read the last
 * created pay order from preferences. The tests cover three flows: applying for the agency, with
 * its payment check on resume; buying redeem codes in bulk, with count limits and totals; and an
 * agent order's remark, code copying, download link and deletion.
 */
package com.zendavia.cloudtech.activity.agency

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.MyApp
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.fragment.agency.AgencyPayFragment
import com.zendavia.cloudtech.net.NetWorkManager
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.stub.BackendStub
import com.zendavia.cloudtech.utils.PreferenceUtils
import com.zendavia.cloudtech.widget.dialog.NoContentDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import toast.ToastUtils

/** The agency: apply (paid), buy redeem codes in bulk, manage agent orders and their codes. */
@RunWith(RobolectricTestRunner::class)
class AgencyJobTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own stub, and its address
     * is in "cloudtech.backend" before any request is made.
     */
    private val stub = BackendStub().also { System.setProperty("cloudtech.backend", it.start()) }
    @After fun down() { System.clearProperty("cloudtech.backend"); stub.shutdown() }
    private val app get() = RuntimeEnvironment.getApplication()

    @Before fun login() {
        ToastUtils.init(MyApp.inst)
        val api = NetWorkManager.instance().getMyService()
        // The slide call returns the code in data, which pwdLogin takes as "code"; the resulting
        // token is saved under "token".
        val slide = api.sendSlideYzm(mapOf("phone" to "13800000001", "act_type" to "yzm_login")).blockingFirst()!!.data
        SPUtilsUser.putUser("token", api.pwdLogin(mapOf("phone" to "13800000001", "code" to slide, "pwd" to "abc123456",
            "platform" to "android", "channel_code" to "", "appkey" to "")).blockingFirst()!!.data!!.token)
    }

    private fun until(ok: () -> Boolean) {
        // Up to 251 rounds of idling the main looper and sleeping 20 ms, about five seconds, so
        // answers from network threads can reach the UI.
        for (i in 0..250) { ShadowLooper.idleMainLooper(); if (ok()) return; Thread.sleep(20) }
        // The stub's call log is printed before the failing assertion to show which requests were
        // made.
        println(stub.calls()); assertTrue("timed out", ok())
    }

    /**
     * 510 ms clears the app's 500 ms repeat-tap window; idling before and after runs pending posts
     * and those the click adds.
     */
    private fun tap(v: View?) { Thread.sleep(510); ShadowLooper.idleMainLooper(); v!!.performClick(); ShadowLooper.idleMainLooper() }

    /**
     * Toasts with a custom view carry their text in tv_content, so the shown toasts' views are
     * searched as well.
     */
    private fun toasted(text: String) = ShadowToast.showedToast(text) ||
        shadowOf(app).shownToasts.any { it.view?.findViewById<TextView>(R.id.tv_content)?.text?.toString() == text }

    private fun payOrder() = PreferenceUtils.getPreference("PAY_ORDER", "")

    @Test
    fun applyAgency_blankFieldsRefused_unpaidShowsNothing_paidOpensAudit() {
        val c = Robolectric.buildActivity(ApplyAgencyActivity::class.java).setup()
        val a = c.get()
        // Validation checks the name first: with both fields empty, the name prompt is expected.
        tap(a.findViewById(R.id.tv_ensure_pay))
        assertTrue(toasted(a.getString(R.string.agency_input_name)))
        a.findViewById<EditText>(R.id.et_name).setText("张三")
        tap(a.findViewById(R.id.tv_ensure_pay))
        assertTrue(toasted(a.getString(R.string.agency_input_id_card)))
        a.findViewById<EditText>(R.id.et_identity_card).setText("11010519900307123X")
        // Kept so that the wait below ends on a newly written order, not on a value already
        // stored.
        val old = payOrder()
        tap(a.findViewById(R.id.tv_ensure_pay))
        until { payOrder() != old }
        val sn = payOrder()
        // Pausing and resuming stands for the return from the payment page, which makes the screen
        // fetch the order.
        c.pause().resume()
        until { stub.calls().any { it.startsWith("order/fetch") } }
        // Extra time for the fetch answer to be handled; for the unpaid order, no NoContentDialog
        // may be showing.
        Thread.sleep(200); ShadowLooper.idleMainLooper()
        assertTrue((ShadowDialog.getLatestDialog() as? NoContentDialog)?.isShowing != true)
        assertTrue(stub.markOrderPaid(sn))
        c.pause().resume()
        // Once the stub has the order marked paid, the next resume shows the NoContentDialog.
        until { (ShadowDialog.getLatestDialog() as? NoContentDialog)?.isShowing == true }
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure))
        assertEquals(AgencyAuditActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        assertTrue(a.isFinishing)
    }

    @Test
    fun bulkCodes_belowMinimumReset_overLimitRefused_totalFollowsGoods_orderUnpaid() {
        val a = Robolectric.buildActivity(AgencyPayActivity::class.java).setup().get()
        var v: View? = null
        // Goods load asynchronously, so the wait re-reads the fragment's view until the count
        // field is filled.
        until { v = a.supportFragmentManager.fragments.filterIsInstance<AgencyPayFragment>().firstOrNull()?.view
            v?.findViewById<EditText>(R.id.et_num)?.text?.toString() == "10" } // min_num of the first goods
        val num = v!!.findViewById<EditText>(R.id.et_num)
        tap(num)
        num.setText("5") // the typed count is checked once the keyboard closes
        until { toasted("最低的购买数量为10") }
        assertEquals("10", num.text.toString())
        num.setText("1001")
        tap(v!!.findViewById(R.id.tv_ensure_pay))
        until { toasted("最多购买1000个") }
        // The total is the line below the list (beside 已优惠), not a goods row's price, which shares its id.
        val total = { (v!!.findViewById<View>(R.id.tv_discount).parent as ViewGroup).findViewById<TextView>(R.id.tv_price).text.toString() }
        // The total is asserted right after setText, so it is recomputed as the count changes.
        num.setText("12")
        assertEquals("个54.0000", total()) // 5.00 × 12 × discount_rate 0.90
        val rows = v!!.findViewById<RecyclerView>(R.id.rv_buy)
        // Selecting the second goods resets the count to that goods' own minimum, 10, as the wait
        // below shows.
        tap(rows.getChildAt(1).findViewById(R.id.rl_item))
        until { num.text.toString() == "10" }
        assertEquals("个180.0000", total()) // 20.00 × min_num 10 × 0.90
        num.setText("12")
        // 20.00 × 12 × 0.90 = 216.0000, shown with four decimals.
        assertEquals("个216.0000", total())
        assertEquals(listOf("个 5.00", "个 20.00"), (0..1).map { rows.getChildAt(it).findViewById<TextView>(R.id.tv_price).text.toString() })
        val old = payOrder()
        tap(v!!.findViewById(R.id.tv_ensure_pay))
        until { payOrder() != old }
        val o = stub.order(payOrder())!!
        // The order the stub stored has the goods kind, the count 12, status 1 (left unpaid) and
        // the same 216 total, now with two decimals.
        assertEquals(listOf("agent_goods", "12", "1", "216.00"), listOf("kind", "num", "order_status", "pay_money").map { o.get(it).asString })
    }

    @Test
    fun agentOrders_remark_copyCodes_downloadLink_delete() {
        // The order is created and paid through the API, so InquireActivity has one row to list.
        val sn = NetWorkManager.instance().getMyService().createAgencyOrderAdd(mapOf("id" to 1101, "num" to 10, "pay_type" to 1))
            .blockingFirst()!!.data!!.orderSn
        assertTrue(stub.markOrderPaid(sn))
        val a = Robolectric.buildActivity(InquireActivity::class.java).setup().get()
        val rv = a.findViewById<RecyclerView>(R.id.rv_list)
        until { rv.childCount == 1 }
        tap(rv.getChildAt(0).findViewById(R.id.iv_edit))
        // The edit icon shows a DialogFragment tagged "remark".
        val d = (a.supportFragmentManager.findFragmentByTag("remark") as DialogFragment).requireView()
        tap(d.findViewById(R.id.tv_save))
        assertTrue(toasted(a.getString(R.string.tips_content_remark)))
        d.findViewById<EditText>(R.id.tv_content).setText("渠道A")
        tap(d.findViewById(R.id.tv_save))
        until { rv.getChildAt(0)?.findViewById<TextView>(R.id.tv_content)?.text?.toString() == "渠道A" }
        tap(rv.getChildAt(0).findViewById(R.id.rl_item))
        // The tapped row starts RedeemCodeListActivity, built here from the intent it sent.
        val l = Robolectric.buildActivity(RedeemCodeListActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val codes = l.findViewById<RecyclerView>(R.id.rv_list)
        until { codes.childCount > 0 }
        val clip = { (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString() }
        tap(codes.getChildAt(0).findViewById(R.id.iv_copy))
        assertEquals(codes.getChildAt(0).findViewById<TextView>(R.id.tv_name).text.toString(), clip())
        tap(l.findViewById(R.id.tv_copy))
        // The bulk copy puts all 10 codes of the order on the clipboard, one per line.
        assertEquals(10, clip().trim().lines().size)
        tap(l.findViewById(R.id.end_view))
        // The end view copies a download link named after the order number.
        assertTrue(clip().endsWith("/download/redeem_$sn.txt"))
        tap(rv.getChildAt(0).findViewById(R.id.iv_delete))
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ensure))
        until { rv.childCount == 0 }
    }
}
