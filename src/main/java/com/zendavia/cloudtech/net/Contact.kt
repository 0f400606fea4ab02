package com.zendavia.cloudtech.net

import android.text.TextUtils
import com.zendavia.cloudtech.MyApp

object Contact {

    private const val host_release = "https://prod.service.example:8204"
    private const val host_test = "https://staging.service.example:8208"
    private const val netBoom_host_release = "https://gateway.partner.example"
    private const val netBoom_host_test = "https://gateway-staging.partner.example"
    private const val my_host_release = "http://backend.app.example"
    private const val my_host_test = "http://backend-staging.app.example"
    // A base URL such as http://127.0.0.1:PORT in system property cloudtech.backend replaces every host.
    private val backend: String? get() = System.getProperty("cloudtech.backend")

    val bdyUrl: String
        get() = backend ?: if (TextUtils.equals("test", MyApp.inst.env)) {
            host_test
        } else {
            host_release
        }

    /**
     * Only an env exactly equal to "test" selects the staging host; any other value, including
     * null, falls back to the release host.
     */
    val netBoomUrl: String
        get() = backend ?: if (TextUtils.equals("test", MyApp.inst.env)) {
            netBoom_host_test
        } else {
            netBoom_host_release
        }

    /**
     * Same "test" switch as netBoomUrl, applied to the app's own backend host.
     */
    val myUrl: String
        get() = backend ?: if (TextUtils.equals("test", MyApp.inst.env)) {
            my_host_test
        } else {
            my_host_release
        }

    /**
     * The push websocket (M-Token = wss_token). With cloudtech.backend set, the stand-in's
     * ws://127.0.0.1:PORT/ipClient; the hosts are those of websocket/business/WebSocketHelperG.
     */
    val wssUrl: String
        get() = (backend?.replaceFirst("http", "ws") ?: if (TextUtils.equals("test", MyApp.inst.env)) {
            "wss://wss-test.example"
        } else {
            "wss://wss.example"
        }) + "/ipClient"

}
