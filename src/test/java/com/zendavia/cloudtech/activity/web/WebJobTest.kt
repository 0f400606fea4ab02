/*
 * Exercises the app's web views: MainActivity's service tab, WebViewActivity with its login cookie
 * and pool return, and GroupControlWebViewActivity's JS bridge. Pages are opened by calling their
 * launch helper with a bare host activity, then building the target from the intent that started()
 * takes off the application's queue. started() consumes one intent per call, so the tests either
 * drain the queue or read it strictly in order. The first test points the app at a BackendStub
 * through the cloudtech.backend property and clears it in finally. The other two save the user
 * JSON through SPUtilsUser, and the pages write it into cookies.
 */
package com.zendavia.cloudtech.activity.web

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.ProgressBar
import com.google.android.material.tabs.TabLayout
import com.zendavia.cloudtech.R
import com.zendavia.cloudtech.activity.control.GroupControlWebViewActivity
import com.zendavia.cloudtech.activity.main.MainActivity
import com.zendavia.cloudtech.activity.web.webutils.JSInterface
import com.zendavia.cloudtech.activity.web.webutils.WebViewPool
import com.zendavia.cloudtech.net.SPUtilsUser
import com.zendavia.cloudtech.stub.BackendStub
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The customer-service tab, the in-app web page and the group-control JS bridge, on pooled web views. */
@RunWith(RobolectricTestRunner::class)
class WebJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val user = """{"token":"t1","phone":"13800000001"}"""
    /**
     * Each call removes one queued intent; null means nothing else was started.
     */
    private fun started(): Intent? = shadowOf(app).nextStartedActivity
    /**
     * The plain Activity only serves as the context the launch helpers start from.
     */
    private fun host() = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()

    @Test
    fun serviceTabHandsLinksOff() {
        val backend = BackendStub().also { System.setProperty("cloudtech.backend", it.start()) }
        try {
            val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // Tab index 2 is the service tab. Selecting it and idling the looper lets the page
            // load its home URL.
            main.findViewById<TabLayout>(R.id.tab_home).getTabAt(2)!!.select()
            ShadowLooper.idleMainLooper()
            val web = main.findViewById<WebView>(R.id.webview)
            val home = "https://help.example/h5/service.html"
            assertEquals(home, shadowOf(web).lastLoadedUrl)
            val client = shadowOf(web).webViewClient
            // Drains intents queued while the main screen started, so later calls only see what
            // link handling starts.
            while (started() != null) Unit
            // without QQ: web links go to the browser and the page goes back home; QQ chat links are dropped
            web.loadUrl("https://help.example/h5/other.html")
            // true means the client handled the URL itself and the WebView does not navigate to
            // it.
            assertTrue(client.shouldOverrideUrlLoading(web, "https://qm.example/chat"))
            started()!!.let { assertEquals(Intent.ACTION_VIEW to Uri.parse("https://qm.example/chat"), it.action to it.data) }
            // After the link goes to an external viewer, the page reloads home, so the last loaded
            // URL is home rather than other.html.
            assertEquals(home, shadowOf(web).lastLoadedUrl)
            assertTrue(client.shouldOverrideUrlLoading(web, "mqqwpa://im/chat?uin=1"))
            // While the package is absent, the chat scheme is consumed and no intent is started.
            assertNull(started())
            assertTrue(client.shouldOverrideUrlLoading(web, "tel:10086"))
            assertEquals(Uri.parse("tel:10086"), started()!!.data)
            // A string without a scheme is not overridden, so the WebView loads it itself.
            assertFalse(client.shouldOverrideUrlLoading(web, "no-scheme"))
            // with QQ: web links load inside, QQ chat links open QQ
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                // Installing a package under this name changes the branch taken by the same client
                // instance, so the check runs on every call.
                packageName = "com.tencent.mobileqq"; applicationInfo = ApplicationInfo().apply { packageName = "com.tencent.mobileqq" } })
            assertTrue(client.shouldOverrideUrlLoading(web, "https://qm.example/chat"))
            // Now the web link loads in the same view and no intent is started.
            assertEquals("https://qm.example/chat" to null, shadowOf(web).lastLoadedUrl to started())
            client.shouldOverrideUrlLoading(web, "mqqwpa://im/chat?uin=1")
            assertEquals(Uri.parse("mqqwpa://im/chat?uin=1"), started()!!.data)
        } finally { System.clearProperty("cloudtech.backend"); backend.shutdown() }
    }

    @Test
    fun webPageLoadsWithTheLoginCookie() {
        SPUtilsUser.putUser("userInfo", user)
        // The later cookie assertion shows only userInfo, so the page removes this existing cookie
        // before writing its own.
        CookieManager.getInstance().setCookie("webhost.example", "old=1;Domain=.webhost.example;path=/")
        val url = "https://m.webhost.example/authentication?hideHeader=true"
        WebViewActivity.launch(host(), url, "实名认证")
        val page = Robolectric.buildActivity(WebViewActivity::class.java, started()).setup()
        val web = page.get().mWebView
        // The web view is not inflated from the layout; the page attaches it under
        // webview_root_layout.
        assertSame(page.get().findViewById<View>(R.id.webview_root_layout), web.parent)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
        // The cookie is read for the parent domain, although the page URL is on m.webhost.example.
        // Its value is the raw user JSON saved above.
        assertEquals("userInfo=$user", CookieManager.getInstance().getCookie("https://webhost.example/"))
        assertTrue(shadowOf(web).getJavascriptInterface(JSInterface.NAME) is JSInterface)
        val bar = page.get().findViewById<ProgressBar>(R.id.progress_bar)
        // A progress below 100 shows the bar with that value; 100 hides it.
        shadowOf(web).webChromeClient.onProgressChanged(web, 40)
        assertEquals(View.VISIBLE to 40, bar.visibility to bar.progress)
        shadowOf(web).webChromeClient.onProgressChanged(web, 100)
        assertEquals(View.GONE, bar.visibility)
        // closing the page gives its web view back to the pool, cleared
        page.pause().stop().destroy()
        // Getting the same instance back from the pool proves destroy returned it. Loading
        // about:blank is how it was cleared.
        assertSame(web, WebViewPool.getInstance().getWebView(app))
        assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun groupControlBridge() {
        SPUtilsUser.putUser("userInfo", user)
        // This saved flag appears in the cookie below as isControlStop=true.
        SPUtilsUser.putUser("CLICK_CLOSE_GROUP_CONTROL", true)
        GroupControlWebViewActivity.launch(host(), "https://m.cloudhost.example/mainControl?serverType=bd", "群控")
        val page = Robolectric.buildActivity(GroupControlWebViewActivity::class.java, started()).setup().get()
        // The cookie carries userInfo, isControlStop and inNativeApp, in that order.
        assertEquals("userInfo=$user; isControlStop=true; inNativeApp=true", CookieManager.getInstance().getCookie("https://cloudhost.example/"))
        val js = shadowOf(page.mWebView).getJavascriptInterface(JSInterface.NAME) as JSInterface
        // The JSON fields are stored as separate SPUtilsUser values. sessionIds keeps its
        // comma-separated list as one string.
        js.setControlInfo("""{"paas":"p1","sessionIds":"s1,s2","type":"bd"}""")
        // The string "false" is stored as boolean false under CLICK_CLOSE_GROUP_CONTROL.
        js.setIsControlStop("false")
        assertEquals(listOf("s1,s2", "p1", "bd", false), listOf(SPUtilsUser.sessionIds, SPUtilsUser.paas, SPUtilsUser.groupControlType,
            SPUtilsUser.getUser("CLICK_CLOSE_GROUP_CONTROL", true)))
        // Code 0 leaves the page open. 196621 finishes it and clears the saved sessionIds.
        js.mainControlExit(0)
        assertFalse(page.isFinishing)
        js.mainControlExit(196621)
        assertTrue(page.isFinishing)
        assertEquals("", SPUtilsUser.sessionIds)
    }
}
