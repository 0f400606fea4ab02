/*
 * Covers the account flows reached from settings, on a BackendStub started in up and stopped in
 * down. login repeats the login screen's network steps directly and hands the reply to
 * LoginActivity.getCloudToken, so tests start logged in without driving the login UI. loginRefused
 * treats a NullPointerException from that path as a refused password. Screens are opened with
 * open, or with next, which also asserts which activity the previous screen started. Taps go
 * through tap, which waits out the click guard, and results are read from toasts, stored
 * preferences, the stub's calls and SMS codes, and its reports.
 */
package com.zendavia.cloudtech.activity.setting

import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.account.DeleteAccountActivity
import com.zendavia.cloudtech.activity.alterpwd.AlterPwdActivity
import com.zendavia.cloudtech.activity.device.NewDeviceActivity
import com.zendavia.cloudtech.activity.login.LoginActivity
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.activity.phone.PhoneRunningActivity
import com.zendavia.cloudtech.activity.realname.RealNameActivity
import com.zendavia.cloudtech.activity.start.SplashActivity
import com.zendavia.cloudtech.activity.updatephone.UpdatePhoneActivity
import com.zendavia.cloudtech.activity.web.WebViewActivity
import com.zendavia.cloudtech.net.NetWorkManager
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.stub.BackendStub
import com.zendavia.cloudtech.utils.PreferenceUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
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
import java.util.concurrent.TimeUnit

/** Password and phone changes, settings switches, account deletion, the real-name check and the OAID reports. */
@RunWith(RobolectricTestRunner::class)
class AccountChangesJobTest {
    private val backend = BackendStub()
    private val app = RuntimeEnvironment.getApplication()

    /**
     * The property is set before any activity is built, so each test talks to its own BackendStub.
     */
    @Before fun up() { System.setProperty("cloudtech.backend", backend.start()) }
    // the last tap's 500 ms guard (a static) would drop the next test's first tap
    @After fun down() { System.clearProperty("cloudtech.backend"); backend.shutdown(); Thread.sleep(510) }

    /**
     * Polls for about 5 s. On timeout the assertion fails with the stub's recorded calls as its
     * message.
     */
    private fun until(cond: () -> Boolean) {
        for (i in 0..250) { ShadowLooper.idleMainLooper(); if (cond()) return; Thread.sleep(20) }
        assertTrue(backend.calls().toString(), cond())
    }
    private fun <T : Activity> open(c: Class<T>, i: Intent? = null) = Robolectric.buildActivity(c, i).setup().get()
    /**
     * Consumes the screen's next started intent, asserts its target class, and builds that class
     * with it.
     */
    private fun <T : Activity> next(from: Activity, c: Class<T>) = open(c, shadowOf(from).nextStartedActivity.also { assertEquals(c.name, it.component!!.className) })
    private fun type(a: Activity, id: Int, s: String) = a.findViewById<EditText>(id).setText(s)
    private fun click(a: Activity, id: Int) = tap(a.findViewById(id))
    /** FastClickUtil drops a tap within 500 ms (real time, its static kept across tests) of the last one: wait first, as a user would. */
    private fun tap(v: View, wait: Long = 510) { Thread.sleep(wait); ShadowLooper.idleMainLooper(); v.performClick(); ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS) }
    private fun toast() = ShadowToast.getLatestToast()?.let { it.view?.findViewById<TextView>(R.id.tv_content)?.text?.toString() ?: ShadowToast.getTextOfLatestToast() }
    /**
     * Unlike the other helpers there is no separate assert here: the wait itself fails if the
     * toast text never appears.
     */
    private fun toastAfter(a: Activity, id: Int, text: String) { ShadowToast.reset(); click(a, id); until { toast() == text } }
    /**
     * Slides the tagged dialog to its end, then waits until the stub has issued a code for that
     * phone and act.
     */
    private fun slide(a: AppCompatActivity, tag: String, phone: String, act: String) {
        val sb = (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView().findViewById<SeekBar>(R.id.sb_progress)
        sb.progress = sb.max; shadowOf(sb).onSeekBarChangeListener.onStopTrackingTouch(sb)
        until { backend.smsCode(phone, act) != null }
    }
    /** Logs in as LoginActivity does on the stand-in's answer; returns the login screen. */
    private fun login(phone: String, pwd: String): LoginActivity {
        // The screen is opened only so that its getCloudToken can process the login reply.
        val login = open(LoginActivity::class.java)
        val api = NetWorkManager.instance().getMyService()
        // The slide code's data is sent as "code" to pwdLogin, as on the login screen.
        val slide = api.sendSlideYzm(mapOf("phone" to phone, "act_type" to "yzm_login")).blockingFirst()!!.data
        login.getCloudToken(api.pwdLogin(mapOf("phone" to phone, "code" to slide, "pwd" to pwd, "platform" to "android",
            "channel_code" to "", "appkey" to "")).blockingFirst()!!.data!!)
        // Idling 600 ms lets work posted by getCloudToken run.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        return login
    }
    /**
     * A refused login leaves the reply or its data null. The !! in login then throws
     * NullPointerException, which is read as refusal.
     */
    private fun loginRefused(phone: String, pwd: String) = try { login(phone, pwd); false } catch (e: NullPointerException) { true }

    @Test
    fun changePassword_mismatchRefused_thenLoginCleared() {
        login("13800000002", "xyz654321")
        val settings = open(SettingActivity::class.java)
        click(settings, R.id.ll_alter_pwd)
        val a = next(settings, AlterPwdActivity::class.java)
        click(a, R.id.bt_validate_code)
        // The alter-password screen's slider has its own tag, and its code is issued under
        // "pwd_modify".
        slide(a, "alter_pwd_slide", "13800000002", "pwd_modify")
        type(a, R.id.et_new_pwd, "newpass2")
        type(a, R.id.et_new_pwd_again, "newpass3")
        type(a, R.id.et_validate_code, backend.smsCode("13800000002", "pwd_modify")!!)
        // With mismatched new passwords only the pwd_not_same toast appears.
        toastAfter(a, R.id.tv_ensure, a.getString(R.string.pwd_not_same))
        type(a, R.id.et_new_pwd_again, "newpass2")
        toastAfter(a, R.id.tv_ensure, a.getString(R.string.alter_success))
        // After the change the stored token is the empty string and the login screen is started.
        assertEquals("", SPUtilsUser.getToken())
        assertEquals(LoginActivity::class.java.name, shadowOf(a).nextStartedActivity.component!!.className)
        // The old password is refused and the new one logs in.
        assertTrue(loginRefused("13800000002", "xyz654321"))
        login("13800000002", "newpass2")
    }

    @Test
    fun changePhone_nextLoginUsesTheNewPhone() {
        login("13800000002", "xyz654321")
        val settings = open(SettingActivity::class.java)
        click(settings, R.id.ll_update_phone)
        val u = next(settings, UpdatePhoneActivity::class.java)
        // With no number typed, the code button only asks for one.
        toastAfter(u, R.id.bt_validate_code, u.getString(R.string.please_phone))
        type(u, R.id.et_phone, "13900000009")
        click(u, R.id.bt_validate_code)
        slide(u, "update_slide", "13900000009", "phone_modify")
        // A wrong code is refused before the real one is tried.
        type(u, R.id.et_validate_code, "000000x")
        toastAfter(u, R.id.tv_ensure, "验证码错误")
        type(u, R.id.et_validate_code, backend.smsCode("13900000009", "phone_modify")!!)
        toastAfter(u, R.id.tv_ensure, u.getString(R.string.update_phone_success))
        assertTrue(u.isFinishing)
        // After the change the old number no longer logs in, and the new number works with the
        // same password.
        assertTrue(loginRefused("13800000002", "xyz654321"))
        login("13900000009", "xyz654321")
    }

    @Test
    fun settingsSwitchesAreStoredForThePlayers() {
        var s = open(SettingActivity::class.java)
        click(s, R.id.iv_pad_switch)
        click(s, R.id.iv_show_shop)
        // The pad switch and the shop switch store their states under IPAD_STATUS and
        // LD_DIS_CONNECT.
        assertTrue(PreferenceUtils.getPreference("IPAD_STATUS", false))
        assertTrue(PreferenceUtils.getPreference("LD_DIS_CONNECT", false))
        s = open(SettingActivity::class.java)
        // A freshly opened screen shows the stored state.
        assertTrue(s.findViewById<View>(R.id.iv_pad_switch).isSelected)
        click(s, R.id.iv_pad_switch)
        // Reading with a default of true proves that false was actually stored.
        assertFalse(PreferenceUtils.getPreference("IPAD_STATUS", true))
    }

    @Test
    fun deleteAccount_listCountdownAgreement_toastOnly() {
        login("13800000001", "abc123456")
        val d = open(DeleteAccountActivity::class.java)
        // Waits for the delete screen's list to reach five entries.
        until { d.findViewById<RecyclerView>(R.id.recycler_view).adapter!!.itemCount == 5 }
        val btn = d.findViewById<Button>(R.id.bt_delete)
        d.findViewById<CheckBox>(R.id.delete_cb_privacy).performClick()
        // Ticking the agreement alone does not enable the button. Ten seconds of looper time do.
        assertFalse(btn.isEnabled) // the countdown still runs
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        assertTrue(btn.isEnabled)
        val calls = backend.calls().size
        ShadowToast.reset()
        tap(btn)
        assertEquals("已提交申请，审核通过后，账号将自动注销。", toast())
        assertTrue(d.isFinishing)
        // The delete tap toasts and finishes the screen without any new request to the stub.
        assertEquals(calls, backend.calls().size)
    }

    /** "进入云机" on the detail screen (a 2 s guard); returns the detail screen once the check is sent. */
    private fun enter(from: Activity): NewDeviceActivity {
        val d = next(from, NewDeviceActivity::class.java)
        val checks = { backend.calls().count { it.startsWith("user/authenticate_is_check") } }
        val n = checks()
        // The 2010 ms wait clears the 2 s guard on entering a device.
        tap(d.findViewById<RecyclerView>(R.id.rv_device_function).getChildAt(0), 2010)
        until { checks() > n }
        return d
    }

    @Test
    fun realNameCheck_verifiedEnters_unverifiedGetsTheDialog() {
        // MainActivity is built from the intent the login screen started after getCloudToken.
        var main = next(login("13800000001", "abc123456"), MainActivity::class.java)
        val rv = main.findViewById<RecyclerView>(R.id.rv_home)
        until { (rv.adapter?.itemCount ?: 0) > 0 }
        val a = rv.adapter!!
        // The first home row is created and bound by hand, and its detail icon is tapped.
        tap(a.createViewHolder(rv, a.getItemViewType(0)).also { a.bindViewHolder(it, 0) }.itemView.findViewById(R.id.iv_detail))
        val verified = enter(main)
        until { shadowOf(verified).peekNextStartedActivity() != null }
        // For the first account the check lets the device open in PhoneRunningActivity.
        assertEquals(PhoneRunningActivity::class.java.name, shadowOf(verified).nextStartedActivity.component!!.className)
        // the second account has one device, shown as a single card with its own detail link
        main = next(login("13800000002", "xyz654321"), MainActivity::class.java)
        // With one device the home screen shows the single card, whose ll_detail link opens the
        // detail screen.
        until { main.findViewById<View>(R.id.ll_one_device).visibility == View.VISIBLE }
        click(main, R.id.ll_detail)
        val d = enter(main)
        // BD100003 belongs to the second account.
        assertEquals("BD100003", d.deviceBean!!.server_sn)
        until { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tv_real_name_auth) != null }
        // Without verification a dialog appears. Its real-name button opens WebViewActivity on the
        // authentication page.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_real_name_auth))
        val web = shadowOf(d).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertTrue(web.extras.toString().contains("/authentication?hideHeader=true"))
        // the "my" tab's real-name form: submit is enabled only with both fields filled (its tap sends nothing)
        val r = open(RealNameActivity::class.java)
        type(r, R.id.et_name, "李四")
        // Submit stays disabled until both the name field and the number field are filled.
        assertFalse(r.findViewById<View>(R.id.btn_commit).isEnabled)
        type(r, R.id.et_num, "110101199001011234")
        assertTrue(r.findViewById<View>(R.id.btn_commit).isEnabled)
    }

    @Test
    fun oaidReports_installOnLoginScreen_registerAfterLogin() {
        // Gives the device an ANDROID_ID before the splash runs.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        // a start after the terms were agreed (PrivacyJobTest covers the dialog, whose SDK start leaves statics behind)
        PreferenceUtils.putPreference("sp_key_already_agree_use_app", true)
        // The terms flag was set just before this line, so the splash skips the agreement dialog.
        val splash = open(SplashActivity::class.java)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        val oaid = SPUtilsUser.getOaid()
        // The splash stores a non-empty OAID.
        assertTrue(oaid.isNotEmpty())
        next(splash, LoginActivity::class.java)
        // An "install" report carrying that OAID is sent while the login screen is up.
        until { backend.reports().any { "\"install\"" in it && oaid in it } }
        login("13800000001", "abc123456")
        // After the login a "register" report with the same OAID follows.
        until { backend.reports().any { "\"register\"" in it && oaid in it } }
    }
}
