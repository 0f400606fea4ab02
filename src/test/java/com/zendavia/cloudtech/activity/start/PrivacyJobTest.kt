/*
 * Walks the splash screen through a first start: declining, agreeing, and starting with a saved
 * login. start builds a fresh SplashActivity each time, and privacyButton reads from the dialog
 * shown last. Each step must therefore build the activity before pressing a button. The steps
 * share preferences and AccessTokenHolder within the one test, so order matters: the decline is
 * checked first, and the saved token is written only after the agree path has been checked.
 */
package com.zendavia.cloudtech.activity.start

import android.app.Dialog
import android.widget.Button
import app.api.AccessTokenHolder
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.login.LoginActivity
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.utils.PreferenceUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/** First start: the privacy dialog gates the SDKs and the next screen. */
@RunWith(RobolectricTestRunner::class)
class PrivacyJobTest {

    private fun start(): SplashActivity = Robolectric.buildActivity(SplashActivity::class.java).setup().get()

    private fun privacyButton(id: Int): Button = (ShadowDialog.getLatestDialog() as Dialog).findViewById(id)

    @Test
    fun declineClosesAgreeStartsSdksAndLogin_storedLoginOpensMain() {
        // decline: nothing is initialised and the app closes
        var splash = start()
        privacyButton(R.id.btn_two_button_dialog_left).performClick()
        assertTrue(splash.isFinishing)
        // The default here is true, so the check only passes if the decline wrote false under this
        // key.
        assertFalse(PreferenceUtils.getPreference("sp_key_already_agree_use_app", true) as Boolean)
        assertEquals("", AccessTokenHolder.token)

        // agree: the SDKs start, then the login screen opens
        splash = start()
        privacyButton(R.id.btn_two_button_dialog_right).performClick()
        // The token is set as soon as the button is pressed. The move to the login screen is
        // delayed and needs the 600 ms looper advance.
        assertEquals("test", AccessTokenHolder.token)
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)

        // a stored login goes straight to the main screen, with no dialog
        RuntimeEnvironment.getApplication().getSharedPreferences("phone_user", 0).edit().putString("token", "t").commit()
        splash = start()
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}
