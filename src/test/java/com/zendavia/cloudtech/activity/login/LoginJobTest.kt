/*
 * Drives LoginActivity end to end under Robolectric against a BackendStub whose address is passed
 * through the "cloudtech.backend" system property. Each test types into views, taps through click,
 * and then waits with until. Until drains the main looper while real time passes, because replies
 * from the backend do not arrive at once. Success is read from the token in the "phone_user"
 * shared preferences and from the next activity the screen started. Every test instance starts its
 * own BackendStub and shuts it down in stop, so no test sees another's codes or passwords.
 */
package com.zendavia.cloudtech.activity.login

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.tabs.TabLayout
import com.zendavia.cloudtech.activity.resetpwd.ResetPwdActivity
import android.widget.TextView
import android.widget.SeekBar
import androidx.fragment.app.DialogFragment
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.stub.BackendStub
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** Logging in with an SMS code or a password, resetting the password and logging out, on the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginJobTest {
    /**
     * Field initialisers run in order, so the BackendStub is started and its address stored in the
     * property before the next line builds LoginActivity.
     */
    private val backend = BackendStub().also { System.setProperty("cloudtech.backend", it.start()) }
    private val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()

    /**
     * Clears the property and stops the server after each test, so the next test's fresh
     * BackendStub supplies its own address.
     */
    @After
    fun stop() { System.clearProperty("cloudtech.backend"); backend.shutdown() }

    /**
     * Runs at most 251 rounds (0..250 is inclusive), each idling the looper and then sleeping 20
     * ms, so it waits about 5 s. On timeout it returns without failing, and the assertion that
     * follows reports the failure.
     */
    private fun until(cond: () -> Boolean) {
        for (i in 0..250) { ShadowLooper.idleMainLooper(); if (cond()) return; Thread.sleep(20) }
    }
    private fun type(id: Int, s: String, a: Activity = login) = a.findViewById<EditText>(id).setText(s)
    /**
     * The 510 ms sleeps on both sides keep every tap outside the app's 500 ms double-tap guard.
     * Idling 600 ms of looper time lets work the tap posted with a delay run before the next step.
     */
    private fun click(id: Int, a: Activity = login) { Thread.sleep(510); a.findViewById<android.view.View>(id).performClick(); ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); Thread.sleep(510) }
    /**
     * Robolectric delivers no drag, so the bar is set to its maximum and onStopTrackingTouch is
     * called directly, as at the end of a finished slide.
     */
    private fun slide(sb: SeekBar) { sb.progress = sb.max; shadowOf(sb).onSeekBarChangeListener.onStopTrackingTouch(sb) }
    /**
     * Prefers the text of R.id.tv_content inside a custom toast view and falls back to the plain
     * toast text. It is null when no toast has been shown.
     */
    private fun toast() = ShadowToast.getLatestToast()?.let { it.view?.findViewById<TextView>(R.id.tv_content)?.text?.toString() ?: ShadowToast.getTextOfLatestToast() }
    /**
     * Resetting ShadowToast first keeps an earlier toast with the same text from satisfying the
     * wait.
     */
    private fun toastAfter(id: Int, text: String, a: Activity = login) { ShadowToast.reset(); click(id, a); until { toast() == text }; assertEquals(text, toast()) }
    /**
     * Mode 0 is Context.MODE_PRIVATE. The result is null while no token has been stored.
     */
    private fun token() = RuntimeEnvironment.getApplication().getSharedPreferences("phone_user", 0).getString("token", null)
    /**
     * Waits for a stored token, then takes the login screen's next started intent and asserts that
     * it targets MainActivity. The intent is returned so that password can launch MainActivity
     * with it.
     */
    private fun opensMain(): Intent {
        until { token() != null }
        return shadowOf(login).nextStartedActivity.also { assertEquals(MainActivity::class.java.name, it.component!!.className) }
    }
    private fun dialogSlide(a: AppCompatActivity, tag: String) =
        slide((a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView().findViewById(R.id.sb_progress))

    @Test
    fun smsCode() {
        // With no phone number typed, the code button only toasts and opens no slider.
        toastAfter(R.id.bt_validate_code, "请输入手机号")
        type(R.id.et_phone_num, "13800000001")
        click(R.id.bt_validate_code)
        // The code request first shows a slider dialog tagged "sliding". The SMS code only reaches
        // the backend after the slide.
        dialogSlide(login, "sliding")
        // Both halves are awaited together: the stub holds a "yzm_login" code for the number, and
        // the code button has turned itself off after sending.
        until { backend.smsCode("13800000001", "yzm_login") != null && !login.findViewById<android.view.View>(R.id.bt_validate_code).isEnabled }
        assertFalse(login.findViewById<android.view.View>(R.id.bt_validate_code).isEnabled)
        type(R.id.et_validate_code, "x")
        // With the terms unticked the login is refused before the code is even judged. Only after
        // ticking does the wrong code "x" reach the code check.
        toastAfter(R.id.bt_login, "请先勾选协议！")
        click(R.id.login_cb_privacy)
        toastAfter(R.id.bt_login, "验证码错误")
        // Reads the code the stub issued, so the same login now passes.
        type(R.id.et_validate_code, backend.smsCode("13800000001", "yzm_login")!!)
        click(R.id.bt_login)
        opensMain()
        // The phone number is stored next to the token under the key "phone".
        assertEquals("13800000001", RuntimeEnvironment.getApplication().getSharedPreferences("phone_user", 0).getString("phone", null))
    }

    @Test
    fun slidingDialogOutlivesRecreation() { // a rotation while the dialog shows rebuilds it
        // Uses a separate controller because recreate() needs it. The field login is not involved.
        val c = Robolectric.buildActivity(LoginActivity::class.java).setup()
        type(R.id.et_phone_num, "13800000001", c.get())
        click(R.id.bt_validate_code, c.get())
        // Recreation destroys the activity, and the fragment manager restores the dialog by its
        // tag. The assertion checks that the rebuilt dialog still has its seek bar.
        c.recreate()
        assertNotNull((c.get().supportFragmentManager.findFragmentByTag("sliding") as DialogFragment).view?.findViewById<SeekBar>(R.id.sb_progress))
    }

    /**
     * In password mode the slider sits inline in the layout rather than in a dialog.
     */
    private fun slidInline() {
        slide(login.findViewById(R.id.sb_progress))
        // Reflection reads the private field mSlideCode, which the test treats as "" until a slide
        // has been accepted. The wait holds the login tap back until a code is there.
        val code = LoginActivity::class.java.getDeclaredField("mSlideCode").apply { isAccessible = true }
        until { code.get(login) != "" }
    }

    @Test
    fun password() {
        // The tv_switch toggle moves the screen to password login.
        click(R.id.tv_switch)
        click(R.id.login_cb_privacy)
        type(R.id.et_phone_num, "13800000002")
        type(R.id.et_pwd, "wrong")
        // Before any slide, a password login only gets the please_slide_qualify toast.
        toastAfter(R.id.bt_login, login.getString(R.string.please_slide_qualify))
        slidInline()
        toastAfter(R.id.bt_login, "账号或密码错误")
        type(R.id.et_pwd, "xyz654321")
        // A new slide is made before the second attempt with the right password.
        slidInline()
        click(R.id.bt_login)
        // logout from the "my" tab clears the login and opens the login screen
        val main = Robolectric.buildActivity(MainActivity::class.java, opensMain()).setup().get()
        // Tab index 3 is the tab that holds the logout entry.
        main.findViewById<TabLayout>(R.id.tab_home).getTabAt(3)!!.select()
        click(R.id.mine_tv_logout, main)
        assertNull(token())
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }

    @Test
    fun resetPassword() {
        click(R.id.tv_switch)
        click(R.id.tv_reset_pwd)
        // ResetPwdActivity is built from the intent the login screen started after the
        // tv_reset_pwd tap.
        val reset = Robolectric.buildActivity(ResetPwdActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        type(R.id.et_phone_num, "13800000002", reset)
        click(R.id.bt_validate_code, reset)
        // The reset screen's slider dialog has its own tag, and its code is issued under
        // "pwd_reset".
        dialogSlide(reset, "reset_pwd_slide")
        until { backend.smsCode("13800000002", "pwd_reset") != null }
        type(R.id.et_pwd, "newpass1", reset)
        type(R.id.et_validate_code, "x", reset)
        // A wrong code yields the failure toast, and the same screen is then retried with the real
        // code.
        toastAfter(R.id.tv_ensure, "密码重置失败，请重试", reset)
        type(R.id.et_validate_code, backend.smsCode("13800000002", "pwd_reset")!!, reset)
        toastAfter(R.id.tv_ensure, "密码重置成功", reset)
        // A successful reset finishes the reset screen. Login then continues on the original login
        // screen.
        assertTrue(reset.isFinishing)
        click(R.id.login_cb_privacy)
        type(R.id.et_phone_num, "13800000002")
        type(R.id.et_pwd, "xyz654321")
        slidInline()
        // The old password is refused after the reset, and the new one then logs in.
        toastAfter(R.id.bt_login, "账号或密码错误")
        type(R.id.et_pwd, "newpass1")
        slidInline()
        click(R.id.bt_login)
        opensMain()
    }
}
