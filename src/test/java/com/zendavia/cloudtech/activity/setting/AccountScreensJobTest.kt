/*
 * Drives the about screen and the login screen's agreement text, checking what they show and which
 * screen they open. start builds an activity through its full lifecycle. click taps a view,
 * advances the main looper by 600 ms and sleeps 510 ms of real time, so that consecutive taps stay
 * spaced apart.
 */
package com.zendavia.cloudtech.activity.setting

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.TextView
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.AboutActivity
import com.zendavia.cloudtech.activity.login.LoginActivity
import com.zendavia.cloudtech.activity.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** Settings switches, the about screen and the agreement links. */
@RunWith(RobolectricTestRunner::class)
class AccountScreensJobTest {
    private fun <T : Activity> start(c: Class<T>) = Robolectric.buildActivity(c).setup().get()
    /**
     * The looper advance runs delayed tasks the tap posted. The real sleep puts the next tap more
     * than 500 ms later in wall-clock time.
     */
    private fun click(a: Activity, id: Int) { a.findViewById<android.view.View>(id).performClick(); ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); Thread.sleep(510) }

    @Test
    fun aboutShowsVersionAndChannel_loginAgreementOpensWeb() {
        val about = start(AboutActivity::class.java)
        val app = RuntimeEnvironment.getApplication()
        assertEquals("version:" + app.packageManager.getPackageInfo(app.packageName, 0).versionName,
            about.findViewById<TextView>(R.id.about_tv_version).text.toString())
        // Two logo taps leave the channel line empty. The third tap, below, fills it, so the line
        // only appears once the tap count reaches three.
        repeat(2) { click(about, R.id.about_iv_logo) }
        assertEquals("", about.findViewById<TextView>(R.id.tv_flavor).text.toString())
        click(about, R.id.about_iv_logo)
        assertTrue(about.findViewById<TextView>(R.id.tv_flavor).text.startsWith("渠道号："))
        val login = start(LoginActivity::class.java)
        val privacy = login.findViewById<TextView>(R.id.login_tv_privacy_content)
        (privacy.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java)[0].onClick(privacy) }
        assertEquals(WebViewActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
    }
}
