/*
 * Checks that NetWorkManager's service sends its requests to the address held in the
 * cloudtech.backend system property. A MockWebServer serves one JSON login reply, and the test
 * asserts the parsed token, the request path and the form-encoded body.
 */
package com.zendavia.cloudtech.net

import java.net.InetAddress
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NetWorkManagerTest {

    @Test
    fun myServicePostsToTheBackendPropertyAndParsesTheBean() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"code":200,"data":{"token":"t1","phone":"13800000000"},"errorCode":"","msg":"ok"}"""))
        // Port 0 lets the system pick a free port.
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        System.setProperty("cloudtech.backend", server.url("/").toString())
        try {
            val response = NetWorkManager.instance().getMyService().pwdLogin(mapOf("phone" to "13800000000")).blockingFirst()
            assertEquals("t1", response?.data?.token)
            val request = server.takeRequest()
            assertEquals("/dlyp/v1/pwd_login", request.path)
            assertEquals("phone=13800000000", request.body.readUtf8())
        } finally {
            // Cleared in finally so that a failed assertion cannot leave the property set for
            // later tests.
            System.clearProperty("cloudtech.backend")
            server.shutdown()
        }
    }
}
