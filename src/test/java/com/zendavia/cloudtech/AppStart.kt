package com.zendavia.cloudtech

import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.tabs.TabLayout
import com.zendavia.cloudtech.activity.login.LoginActivity
import com.zendavia.cloudtech.net.NetWorkManager
import com.zendavia.cloudtech.stub.BackendStub
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * The start example (README: `mvn -B test -Dtest=AppStart`, kept out of the default run): starts the
 * backend stand-in, launches the app from its manifest's launcher as a new user would, and for each
 * screen it reaches prints the visible texts and saves a screenshot under target/screens/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    private val out = File("target/screens").apply { mkdirs() }
    private var shot = 0

    private fun texts(v: View): List<String> = when {
        !v.isShown || !v.getGlobalVisibleRect(android.graphics.Rect()) -> emptyList()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotBlank() -> listOf(v.text.toString())
        else -> emptyList()
    }

    private fun show(name: String, root: View) {
        ShadowLooper.idleMainLooper()
        val file = File(out, "%02d-%s.png".format(++shot, name))
        val bitmap = Bitmap.createBitmap(maxOf(root.width, 1), maxOf(root.height, 1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== $name (${file.path})\n   " + texts(root).joinToString(" | "))
    }

    private fun show(name: String, activity: Activity) = show(name, activity.window.decorView)

    private fun launcher(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    private fun next(from: Activity): Activity {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS)
        val intent = shadowOf(from).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        return Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
    }

    @Test
    fun start() {
        val backend = BackendStub()
        System.setProperty("cloudtech.backend", backend.start())
        try {
            // first start: the splash and the privacy dialog; declining closes the app
            var splash = launcher()
            show("splash", splash)
            var dialog = ShadowDialog.getLatestDialog() as Dialog
            show("privacy-dialog", dialog.window!!.decorView)
            dialog.findViewById<View>(R.id.btn_two_button_dialog_left).performClick()
            println("== declined: splash finishing = ${splash.isFinishing}")

            // the next start: agreeing starts the SDKs and opens the login screen
            splash = launcher()
            dialog = ShadowDialog.getLatestDialog() as Dialog
            dialog.findViewById<View>(R.id.btn_two_button_dialog_right).performClick()
            val login = next(splash) as LoginActivity
            show("login", login)

            // log in with the password of the stand-in's first account; the app stores the login and opens main
            val api = NetWorkManager.instance().getMyService()
            val slide = api.sendSlideYzm(mapOf("phone" to "13800000001", "act_type" to "yzm_login")).blockingFirst()!!.data
            val bean = api.pwdLogin(mapOf("phone" to "13800000001", "code" to slide, "pwd" to "abc123456",
                "platform" to "android", "channel_code" to "", "appkey" to "")).blockingFirst()!!.data!!
            login.getCloudToken(bean)
            val main = next(login)
            val tabs = main.findViewById<TabLayout>(R.id.tab_home)
            for (i in 0 until tabs.tabCount) {
                tabs.getTabAt(i)!!.select()
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
                show("main-tab-$i", main)
            }
        } finally {
            System.clearProperty("cloudtech.backend")
            backend.shutdown()
        }
    }
}
