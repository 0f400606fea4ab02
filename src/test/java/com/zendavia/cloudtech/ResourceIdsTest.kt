package com.zendavia.cloudtech

import android.view.LayoutInflater
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The resource numbers that the code was written with keep resolving, through the app's resources, to what the code means. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class ResourceIdsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun rawNumbersResolveToTheirPinnedResources() {
        // UpdatePhoneActivity: getString(2131952132) after the phone was changed
        assertEquals(context.getString(R.string.update_phone_success), context.getString(2131952132))
        // TwoButtonDialog: setContentView(2131558517), then its two buttons by name
        val dialog = LayoutInflater.from(context).inflate(2131558517, null)
        assertNotNull(dialog.findViewById(R.id.btn_two_button_dialog_left))
        assertNotNull(dialog.findViewById(R.id.btn_two_button_dialog_right))
        // R$id.about_iv_logo keeps its number
        assertEquals(2131361818, R.id.about_iv_logo)
        // PictureFragment: getDrawable(2131231016), the path selector's shape_btn_login_checked
        assertNotNull(context.getDrawable(2131231016))
        // R$style.Theme_CloudPhone, the application theme
        assertEquals("com.zendavia.cloudtech:style/Theme.CloudPhone", context.resources.getResourceName(2132017580))
    }
}
