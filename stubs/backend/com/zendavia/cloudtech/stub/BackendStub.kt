// Stand-in for the servers the app talks to, which cannot be had here: the hosts in net/Contact.kt
// (the app backend /dlyp/v1/... of net/DlyApi.kt, the partner gateway /v1/common/... and /v1/log/...
// of net/NetBoomApi.kt, and the cloud-phone service host, which has no callers) and the push
// websocket of websocket/ (M-Token header). One MockWebServer on a free 127.0.0.1 port, with
// in-memory state seeded from backend-data.json. Orders stay unpaid unless test code calls
// markOrderPaid; SMS codes are not delivered anywhere, test code reads them with smsCode.
package com.zendavia.cloudtech.stub

import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.zendavia.cloudtech.websocket.WebSocketAESUtil
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.InputStreamReader
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import okio.ByteString
import okio.ByteString.Companion.encodeUtf8

class BackendStub {
    private class Fail(val code: Int, msg: String) : Exception(msg)
    private class Req(val p: Map<String, String>, val user: JsonObject?) {
        val me get() = user!!
        operator fun get(k: String) = p[k].orEmpty()
        fun need(k: String) = p[k]?.takeIf { it.isNotBlank() } ?: throw Fail(400, "参数 $k 不能为空")
    }

    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private val server = MockWebServer()
    private val data = JsonParser.parseReader(InputStreamReader(
        BackendStub::class.java.getResourceAsStream("/backend-data.json")!!, Charsets.UTF_8)).asJsonObject
    private fun table(name: String) = data.getAsJsonArray(name).map { it.asJsonObject }.toMutableList()
    private val cfg = data.getAsJsonObject("config")
    private val accounts = table("accounts")
    private val groups = table("groups")
    private val devices = table("devices")
    private val shares = table("shares")
    private val idcs = table("idcs")
    private val products = table("products")
    private val goods = table("goods")
    private val files = table("files")
    private val agentProducts = table("agent_products")
    private val agentGoods = table("agent_goods")
    private val redeem = table("redeem_codes")
    private val orders = mutableListOf<JsonObject>()
    private val shareLog = mutableListOf<JsonObject>()
    private val trades = HashMap<String, JsonObject>()
    private val codes = HashMap<String, String>()
    private val tokens = HashMap<String, JsonObject>()
    private val wssTokens = HashMap<String, JsonObject>()
    private val sessions = HashMap<String, Int>()
    private val reports = mutableListOf<String>()
    private val calls = mutableListOf<String>()
    // Objects put by the TOS client (PUT <endpoint>/<bucket>/<key>) and served back by GET; the app update's APK.
    private val objects = HashMap<String, ByteString>(mapOf(data.getAsJsonObject("version").get("download").asString to
        "stand-in APK of the app update".encodeUtf8()))
    private val sockets = CopyOnWriteArrayList<WebSocket>()
    private val frames = CopyOnWriteArrayList<String>()
    private val rnd = SecureRandom()
    private var seq = 1000
    private var base = ""
    private val loopback = InetAddress.getByName("127.0.0.1")

    init {
        val now = System.currentTimeMillis()
        devices.forEach {
            it.addProperty("start_ms", now - 10 * DAY)
            it.addProperty("end_ms", now + it.l("hours_left") * HOUR)
        }
        shares.forEach { s ->
            val d = devices.first { it.s("server_sn") == s.s("server_sn") }
            s.addProperty("start_ms", now - HOUR)
            s.addProperty("end_ms", minOf(d.l("end_ms"), now - HOUR + s.l("num") * unitHours(s.i("time_unit")) * HOUR))
            shareLog += s.deepCopy()
        }
    }

    // ---------------------------------------------------------------- public API for tests

    /** Starts the server on a free loopback port; returns its base URL (http://127.0.0.1:PORT). */
    fun start(): String {
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse {
                if (request.method == "PUT") puts.await(10, TimeUnit.SECONDS)
                return synchronized(this@BackendStub) { handle(request) }
            }
        }
        server.start(loopback, 0)
        base = "http://${loopback.hostAddress}:${server.port}"
        return base
    }

    fun shutdown() {
        sockets.forEach { it.close(1000, null) }
        server.shutdown()
    }

    /** Marks an unpaid order paid and delivers it, as the payment callback would; no request can do this. */
    @Synchronized
    fun markOrderPaid(orderSn: String): Boolean {
        val o = orders.firstOrNull { it.s("order_sn") == orderSn && it.i("order_status") == 1 } ?: return false
        o.addProperty("order_status", 2)
        o.addProperty("pay_ms", System.currentTimeMillis())
        val u = accounts.first { it.i("uid") == o.i("uid") }
        when (o.s("kind")) {
            "new", "subscribe" -> {
                val g = goods.first { it.i("goods_id") == o.i("goods_id") }
                val made = (1..o.i("num")).map { newDevice(u, g.i("product_id"), goodsHours(g), o.s("order_sn")) }
                if (o.s("kind") == "subscribe") made.forEach { it.addProperty("sub_status", 1) }
                o.addProperty("deliver", made.joinToString(",") { it.s("server_sn") })
            }
            "renew" -> {
                val g = goods.first { it.i("goods_id") == o.i("goods_id") }
                o.s("servers").split(",").forEach { sn -> extend(devices.first { it.s("server_sn") == sn }, goodsHours(g) * o.i("num")) }
            }
            "upgrade" -> devices.first { it.s("server_sn") == o.s("servers") }.addProperty("product_id", o.i("product_id"))
            "transfer" -> o.s("servers").split(",").forEach { sn ->
                val d = devices.first { it.s("server_sn") == sn }
                val to = accounts.first { it.i("uid") == o.i("to_uid") }
                shares.removeIf { it.s("server_sn") == sn }
                d.addProperty("uid", to.i("uid"))
                d.addProperty("group_id", groupsOf(to).first().i("group_id"))
            }
            "agent" -> {
                u.addProperty("agent_status", 1)
                u.addProperty("agent_name", o.s("real_name"))
            }
            "agent_goods" -> {
                val g = agentGoods.first { it.i("id") == o.i("goods_id") }
                repeat(o.i("num")) {
                    redeem += obj("code" to hex(8).uppercase(), "kind" to g.s("code_kind"), "product_id" to g.i("code_product_id"),
                        "hours" to goodsHours(g), "is_used" to 0, "agent_order" to o.i("id"))
                }
            }
        }
        return true
    }

    /** Sends a push (the JSON the app's websocket handler parses) as a binary frame to every open socket; returns their count. */
    fun push(json: String): Int {
        sockets.forEach { it.send(frame(json)) }
        return sockets.size
    }

    /** Closes every open websocket from the server side (1001 going away); returns their count. */
    fun dropSockets(): Int = sockets.onEach { it.close(1001, "going away") }.size.also { sockets.clear() }

    /** The texts of the websocket frames received so far (binary ones decrypted). */
    fun frames(): List<String> = frames.toList()

    /** The last SMS code issued to phone for actType (yzm_login, pwd_reset, pwd_modify, phone_modify, server_share, ...). */
    @Synchronized
    fun smsCode(phone: String, actType: String): String? = codes["sms/$phone/$actType"]

    /** A copy of the stored device (owner uid, group_id, title, flags, end_ms, ...), or null. */
    @Synchronized
    fun device(serverSn: String): JsonObject? = devices.firstOrNull { it.s("server_sn") == serverSn }?.deepCopy()

    /** Test code only: sets a stored device's flag (repair_status, use_status, ...), as the operator's side would. */
    @Synchronized
    fun setDevice(serverSn: String, key: String, value: Int) = devices.first { it.s("server_sn") == serverSn }.addProperty(key, value)

    /** A copy of the stored order (order_status 1 unpaid / 2 paid, kind, uid, ...), or null. */
    @Synchronized
    fun order(orderSn: String): JsonObject? = orders.firstOrNull { it.s("order_sn") == orderSn }?.deepCopy()

    /** Bodies posted to the partner gateway, each prefixed with its path. */
    @Synchronized
    fun reports(): List<String> = reports.toList()

    /** The app-backend calls answered so far, each as "path {params}". */
    @Synchronized
    fun calls(): List<String> = calls.toList()

    /** For test code: PUTs (the TOS stand-in's uploads) wait until the latch opens; open at start. */
    @Volatile var puts = CountDownLatch(0)

    /** The bytes stored under a path by a PUT (the TOS stand-in's uploads), or null. */
    @Synchronized
    fun stored(path: String): ByteString? = objects[path]

    /** Sets a field of the version_config answer (version, upversion, msg ...). */
    @Synchronized
    fun setVersion(key: String, value: String) = data.getAsJsonObject("version").addProperty(key, value)

    // ---------------------------------------------------------------- request handling

    private fun handle(rq: RecordedRequest): MockResponse {
        val url = rq.requestUrl!!
        val path = url.encodedPath
        if (rq.getHeader("Upgrade").equals("websocket", true)) {
            val u = wssTokens[rq.getHeader("M-Token").orEmpty()] ?: return MockResponse().setResponseCode(401)
            return MockResponse().withWebSocketUpgrade(socketListener(u))
        }
        // Each PUT body is stored whole under the request path, with any query ignored, and
        // answered with its quoted MD5 hex as ETag. The request's signature is never checked,
        // unlike TOS, which rejects a PUT whose signature does not match valid credentials. A
        // multipart part PUT (partNumber and uploadId in the query) overwrites the object at that
        // path here, while TOS keeps it as a separate part until the upload is completed.
        if (rq.method == "PUT") return MockResponse().setHeader("ETag", "\"" + rq.body.readByteString().also { objects[path] = it }.md5().hex() + "\"")
        objects[path]?.let { return MockResponse().setBody(Buffer().write(it)) }
        val body = rq.body.readUtf8()
        if (path.startsWith("/v1/common/") || path == "/v1/log/analysisLog") {
            val json = runCatching { JsonParser.parseString(body).asJsonObject }.getOrNull()
            if (json == null || (path != "/v1/log/analysisLog" && json.s("oaid").isEmpty())) return json(mapOf("code" to 400, "msg" to "oaid不能为空"))
            reports += "$path $body"
            return json(mapOf("code" to 200, "msg" to "success", "data" to reports.size))
        }
        if (path.startsWith("/pay/")) {
            val o = orders.firstOrNull { it.s("order_sn") == path.removePrefix("/pay/") } ?: return MockResponse().setResponseCode(404)
            return MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<html><body>订单 ${o.s("order_sn")} ￥${o.s("pay_money")} ${if (o.i("order_status") == 2) "已支付" else "待支付"}</body></html>")
        }
        if (path.startsWith("/cap/")) {
            val d = devices.firstOrNull { "/cap/${it.s("server_sn")}.jpg" == path } ?: return MockResponse().setResponseCode(404)
            val img = BufferedImage(url.queryParameter("w")?.toIntOrNull() ?: 600, url.queryParameter("h")?.toIntOrNull() ?: 800, BufferedImage.TYPE_INT_RGB)
            val g = img.createGraphics()
            g.color = Color(d.s("server_title").hashCode() and 0xffffff)
            g.fillRect(0, 0, img.width, img.height)
            g.dispose()
            val out = Buffer()
            ImageIO.write(img, "jpg", out.outputStream())
            return MockResponse().setHeader("Content-Type", "image/jpeg").setBody(out)
        }
        if (path.startsWith("/download/redeem_")) {
            val o = orders.firstOrNull { "/download/redeem_${it.s("order_sn")}.txt" == path } ?: return MockResponse().setResponseCode(404)
            return MockResponse().setBody(redeem.filter { it.i("agent_order") == o.i("id") }.joinToString("\n") { it.s("code") })
        }
        val route = routes[path.removePrefix("/dlyp/v1/")]
        if (!path.startsWith("/dlyp/v1/") || route == null) return MockResponse().setResponseCode(404)
        val p = LinkedHashMap<String, String>()
        url.queryParameterNames.forEach { p[it] = url.queryParameter(it).orEmpty() }
        if (rq.getHeader("Content-Type").orEmpty().startsWith("application/x-www-form-urlencoded")) {
            body.split("&").filter { it.isNotEmpty() }.forEach {
                val kv = it.split("=", limit = 2)
                p[URLDecoder.decode(kv[0], "UTF-8")] = URLDecoder.decode(kv.getOrElse(1) { "" }, "UTF-8")
            }
        }
        val token = rq.getHeader("token") ?: rq.getHeader("Authorization")?.removePrefix("Bearer ") ?: p["token"]
        val user = tokens[token.orEmpty()]
        if (user == null && path.removePrefix("/dlyp/v1/") !in open) {
            val msg = "登录已失效，请重新登录"
            return json(mapOf("code" to 100, "des" to msg, "extraDes" to msg, "msg" to msg)).setResponseCode(401)
        }
        calls += "${path.removePrefix("/dlyp/v1/")} $p"
        val now = System.currentTimeMillis()
        shares.removeIf { it.l("end_ms") < now }
        return try {
            json(mapOf("code" to 200, "data" to route(Req(p, user)), "errorCode" to "", "msg" to "success"))
        } catch (f: Fail) {
            json(mapOf("code" to f.code, "errorCode" to f.code.toString(), "msg" to f.message))
        } catch (e: RuntimeException) {
            MockResponse().setResponseCode(500)
        }
    }

    private fun json(o: Any) = MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(gson.toJson(o))

    private fun socketListener(u: JsonObject) = object : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) { sockets += webSocket }
        override fun onMessage(webSocket: WebSocket, text: String) = reply(webSocket, text)
        // the app's binary frames are a 4-byte length (chars) and then the text in the app's WebSocketAESUtil
        override fun onMessage(webSocket: WebSocket, bytes: ByteString) =
            reply(webSocket, runCatching { WebSocketAESUtil.decryptAES(bytes.substring(4).utf8()) }.getOrDefault(""))
        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) { sockets -= webSocket; webSocket.close(code, null) }
        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) { sockets -= webSocket }
        private fun reply(ws: WebSocket, text: String) {
            frames += text
            val cmd = runCatching { JsonParser.parseString(text).asJsonObject.s("cmd") }.getOrDefault("")
            if (cmd == "heart") ws.send(frame(gson.toJson(mapOf("cmd" to "heart", "data" to mapOf("uname" to u.s("username")), "ext" to emptyMap<String, Any>()))))
        }
    }

    private fun frame(json: String): ByteString {
        val text = WebSocketAESUtil.encryptAES(json)
        return Buffer().writeInt(text.length).writeUtf8(text).readByteString()
    }

    // ---------------------------------------------------------------- state helpers

    private fun JsonObject.s(k: String) = get(k)?.takeUnless { it.isJsonNull }?.asString ?: ""
    private fun JsonObject.i(k: String) = get(k)?.takeUnless { it.isJsonNull }?.asInt ?: 0
    private fun JsonObject.l(k: String) = get(k)?.takeUnless { it.isJsonNull }?.asLong ?: 0L
    private fun obj(vararg kv: Pair<String, Any?>) = gson.toJsonTree(mapOf(*kv)).asJsonObject
    private fun hex(n: Int) = (1..n).joinToString("") { "%02x".format(rnd.nextInt(256)) }
    private fun digits(n: Int) = (1..n).joinToString("") { rnd.nextInt(10).toString() }
    private fun fmt(ms: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(ms))
    private fun abs(u: String) = if (u.startsWith("/")) base + u else u
    private fun list(s: String) = s.split(',', ' ', '\n').map { it.trim() }.filter { it.isNotEmpty() }
    private fun unitHours(unit: Int) = if (unit == 1) 1L else 24L
    private fun goodsHours(g: JsonObject): Long = g.i("goods_time") * when (g.i("goods_unit")) {
        0 -> 0L; 1 -> 1L; 2 -> 24L; 3 -> 168L; 4 -> 720L; else -> 8760L
    }
    private fun leftHours(d: JsonObject) = maxOf(0L, (d.l("end_ms") - System.currentTimeMillis()) / HOUR)
    private fun extend(d: JsonObject, hours: Long) =
        d.addProperty("end_ms", maxOf(d.l("end_ms"), System.currentTimeMillis()) + hours * HOUR)
    private fun money(v: BigDecimal) = v.setScale(2, RoundingMode.HALF_UP)
    private fun phoneOk(p: String) = p.length == 11 && p.all { it.isDigit() }
    private fun account(phone: String) = accounts.firstOrNull { it.s("phone") == phone }
    private fun groupsOf(u: JsonObject) = groups.filter { it.i("uid") == u.i("uid") }
    private fun own(u: JsonObject) = devices.filter { it.i("uid") == u.i("uid") }
    private fun shareOf(d: JsonObject) = shares.firstOrNull { it.s("server_sn") == d.s("server_sn") }
    private fun sharedToMe(u: JsonObject) = devices.filter { shareOf(it)?.i("to_uid") == u.i("uid") }
    private fun product(id: Int) = products.firstOrNull { it.i("id") == id } ?: throw Fail(400, "套餐不存在")

    /** Devices of the list that u owns; any other entry fails. */
    private fun mine(u: JsonObject, sns: String, key: String = "server_sn"): List<JsonObject> {
        val want = list(sns).ifEmpty { throw Fail(400, "请选择云机") }
        return want.map { sn -> own(u).firstOrNull { it.s(key) == sn } ?: throw Fail(400, "云机 $sn 不存在") }
    }

    /** Devices of the list that u owns or that are shared to u, in a usable state. */
    private fun usable(u: JsonObject, sns: String, key: String = "server_sn"): List<JsonObject> {
        val want = list(sns).ifEmpty { throw Fail(400, "请选择云机") }
        return want.map { sn ->
            val d = (own(u) + sharedToMe(u)).firstOrNull { it.s(key) == sn } ?: throw Fail(400, "云机 $sn 不存在")
            if (d.i("repair_status") == 2) throw Fail(400, "云机 $sn 维修中")
            d
        }
    }

    private fun newDevice(u: JsonObject, productId: Int, hours: Long, orderSn: String): JsonObject {
        val p = product(productId)
        val n = ++seq
        val prefix = when (p.i("res_factory")) { 2 -> "RC"; 3 -> "LD"; else -> "BD" }
        val now = System.currentTimeMillis()
        val d = obj("id" to (devices.maxOfOrNull { it.i("id") } ?: 0) + 1, "uid" to u.i("uid"),
            "group_id" to groupsOf(u).first().i("group_id"), "sort" to own(u).size + 1, "server_sn" to "$prefix$n",
            "serid" to 9000 + n, "f_serid" to if (prefix == "LD") "LD-${9000 + n}" else "", "sid" to 10 + p.i("res_factory"),
            "server_title" to "云手机$n", "res_factory" to p.i("res_factory"), "server_mode" to 0, "product_id" to productId,
            "order_sn" to orderSn, "idc_id" to p.getAsJsonArray("idcs")[0].asString, "idc_sn" to "IDC-$n",
            "start_ms" to now, "end_ms" to now + hours * HOUR, "brand" to "HUAWEI", "model" to "MatePad")
        devices += d
        return d
    }

    private fun newOrder(u: JsonObject, kind: String, amount: BigDecimal, num: Int, vararg extra: Pair<String, Any?>): JsonObject {
        val n = ++seq
        val o = obj("id" to n, "order_sn" to "D" + SimpleDateFormat("yyyyMMdd").format(Date()) + n, "uid" to u.i("uid"),
            "kind" to kind, "num" to num, "pay_money" to money(amount), "price" to money(amount.divide(BigDecimal(maxOf(num, 1)), 2, RoundingMode.HALF_UP)),
            "order_status" to 1, "created_ms" to System.currentTimeMillis(), "deliver" to "", *extra)
        orders += o
        return o
    }

    private fun payLink(o: JsonObject) = mapOf("orderSn" to o.s("order_sn"), "url" to "$base/pay/${o.s("order_sn")}")

    private fun myOrder(r: Req, sn: String) =
        orders.firstOrNull { it.s("order_sn") == sn && it.i("uid") == r.me.i("uid") } ?: throw Fail(400, "订单不存在")

    private fun view(d: JsonObject, u: JsonObject): Map<String, Any?> {
        val s = shareOf(d)
        val toMe = s != null && s.i("to_uid") == u.i("uid")
        val end = if (toMe) s!!.l("end_ms") else d.l("end_ms")
        val p = products.firstOrNull { it.i("id") == d.i("product_id") }
        return mapOf("id" to d.i("id"), "expireTime" to end / 1000, "selected" to false,
            "start_time" to fmt(if (toMe) s!!.l("start_ms") else d.l("start_ms")), "end_time" to fmt(end),
            "server_title" to d.s("server_title"), "server_sn" to d.s("server_sn"), "op_status" to d.i("op_status"),
            "group" to if (toMe) "" else d.s("group_id"), "order_sn" to d.s("order_sn"), "serid" to d.i("serid"), "sid" to d.i("sid"),
            "idc_id" to d.s("idc_id"), "idc_sn" to d.s("idc_sn"), "trade_no" to s?.s("trade_no").orEmpty(),
            "product_name_txt" to p?.s("product_name_txt").orEmpty(), "product_id" to d.i("product_id"),
            "share_data" to if (s != null && !toMe) mapOf("trade_no" to s.s("trade_no"), "start_time" to fmt(s.l("start_ms")),
                "end_time" to fmt(s.l("end_ms"))) else mapOf("trade_no" to "", "start_time" to "", "end_time" to ""),
            "url" to "", "root" to d.i("root"), "sub_status" to d.i("sub_status"), "isRc" to if (d.i("res_factory") == 2) 1 else 0,
            "voice" to d.i("voice"), "home_hide" to d.i("home_hide"), "keyboard" to d.i("keyboard"),
            "res_factory" to d.i("res_factory"), "repair_status" to d.i("repair_status"), "f_serid" to d.s("f_serid"),
            "isShare" to false, "server_mode" to d.i("server_mode"), "use_status" to d.i("use_status"))
    }

    private fun productView(p: JsonObject) = mapOf("corner_url" to p.s("corner_url"), "id" to p.i("id"), "image_url" to p.s("image_url"),
        "product_desc" to p.s("product_desc"), "product_name_txt" to p.s("product_name_txt"), "product_name_type" to p.i("product_name_type"),
        "product_name_url" to p.s("product_name_url"), "title" to p.s("title"), "base_price" to p.get("base_price").asBigDecimal)

    private fun groupView(g: JsonObject, ds: List<JsonObject>, u: JsonObject): Map<String, Any?> {
        val l = ds.sortedBy { it.i("sort") }.map { view(it, u) }
        return mapOf("group_id" to g.i("group_id"), "group_title" to g.s("group_title"), "num" to l.size, "list" to l)
    }

    private fun byGroup(u: JsonObject, ds: List<JsonObject>) =
        groupsOf(u).map { g -> groupView(g, ds.filter { it.i("group_id") == g.i("group_id") }, u) }.filter { it["num"] != 0 }

    private fun issue(kind: String, phone: String, act: String, n: Int) = digits(n).also { codes["$kind/$phone/$act"] = it }

    private fun check(kind: String, phone: String, act: String, code: String) {
        val key = "$kind/$phone/$act"
        if (code.isEmpty() || codes[key] != code) throw Fail(400, if (kind == "slide") "滑块验证失败，请重试" else "验证码错误")
        codes.remove(key)
    }

    private fun login(u: JsonObject): Map<String, String> {
        val token = hex(16)
        val wss = hex(16)
        tokens[token] = u
        wssTokens[wss] = u
        return mapOf("token" to token, "phone" to u.s("phone"), "username" to u.s("username"), "wss_token" to wss)
    }

    private fun setFlag(r: Req, field: String, allowed: Set<String>): Any? {
        val v = r.need(field)
        if (v !in allowed) throw Fail(400, "参数 $field 错误")
        mine(r.me, r.need("server_list")).forEach { it.addProperty(field, v.toInt()) }
        return null
    }

    private fun resetDevice(d: JsonObject) = listOf("root", "voice", "home_hide", "keyboard").forEach { d.addProperty(it, 0) }

    private fun fee(ds: List<JsonObject>): Pair<Long, Long> {
        if (ds.map { it.i("product_id") }.toSet().size > 1) throw Fail(400, "请选择同一套餐的云机")
        if (ds.any { shareOf(it) != null }) throw Fail(400, "授权中的云机不能操作")
        val total = ds.sumOf { leftHours(it) }
        return total to (total * rate()).toLong()
    }

    private fun rate() = cfg.get("commission_rate").asDouble

    private fun splitSet(r: Req) = mine(r.me, r.need("server_list")).also { if (it.size < 2) throw Fail(400, "请至少选择两台云机") }

    private fun redeemCodes(r: Req, kind: String): List<JsonObject> = list(r.need("redeem_codes")).map { c ->
        val e = redeem.firstOrNull { it.s("code").equals(c, true) } ?: throw Fail(400, "兑换码 $c 无效")
        if (e.i("is_used") == 1) throw Fail(400, "兑换码 $c 已使用")
        if (e.s("kind") != kind) throw Fail(400, if (kind == "new") "兑换码 $c 为续费码" else "兑换码 $c 为新机码")
        e
    }

    private fun renewWith(u: JsonObject, d: JsonObject, c: JsonObject) {
        if (d.i("product_id") != c.i("product_id")) throw Fail(400, "兑换码与云机套餐不符")
        extend(d, c.l("hours"))
        c.addProperty("is_used", 1)
        c.addProperty("used_by", u.i("uid"))
    }

    private fun fileView(f: JsonObject) = mapOf("id" to f.i("id"), "created_at" to f.s("created_at"), "download_url" to abs(f.s("download_url")),
        "file_size" to f.l("file_size"), "file_type" to f.i("file_type"), "title" to f.s("title"))

    private fun usedSpace(u: JsonObject) = files.filter { it.i("uid") == u.i("uid") }.sumOf { it.l("file_size") }

    private fun agentOrderView(o: JsonObject): Map<String, Any?> {
        val g = agentGoods.first { it.i("id") == o.i("goods_id") }
        val p = agentProducts.first { it.i("id") == g.i("product_id") }
        val codes = redeem.filter { it.i("agent_order") == o.i("id") }
        return mapOf("created_at" to fmt(o.l("created_ms")), "end_time" to "", "goods_id" to g.i("id"), "goods_name" to g.s("goods_name"),
            "id" to o.i("id"), "num" to o.i("num"), "order_sn" to o.s("order_sn"), "product_id" to p.i("id"),
            "product_name" to p.s("product_name_txt"), "start_time" to fmt(o.l("created_ms")), "status" to o.i("order_status"),
            "title" to p.s("title"), "type" to 1, "uid" to o.i("uid"), "used_num" to codes.count { it.i("is_used") == 1 }, "remark" to o.s("remark"))
    }

    private fun agentOrder(r: Req) = orders.firstOrNull { it.s("id") == r.need("id") && it.s("kind") == "agent_goods" &&
        it.i("uid") == r.me.i("uid") && it.i("deleted") == 0 } ?: throw Fail(400, "订单不存在")

    private fun identity(d: JsonObject): Map<String, String> {
        val seed = "${d.s("server_sn")}#${d.i("identity")}".hashCode().toLong() and 0xffffffffL
        val sdk = "32"
        return mapOf("gsm.version.baseband" to "MPSS.${seed % 1000}", "ro.build.display.id" to "${d.s("model")} ${seed % 97}",
            "ro.build.fingerprint" to "${d.s("brand")}/${d.s("model")}/$sdk:${seed.toString(16)}:user/release-keys",
            "ro.build.id" to "SP1A.${seed % 100000}", "ro.build.type" to "user", "ro.build.version.codename" to "REL",
            "ro.build.version.sdk" to sdk, "ro.debuggable" to d.i("root").toString(), "ro.hardware" to "qcom",
            "ro.product.board" to "kona", "ro.product.brand" to d.s("brand"), "ro.product.cpu.abilist32" to "armeabi-v7a,armeabi",
            "ro.product.cpu.abilist64" to "arm64-v8a", "ro.product.device" to d.s("model").replace(" ", "_").lowercase(),
            "ro.product.manufacturer" to d.s("brand"), "ro.product.model" to d.s("model"),
            "ro.product.name" to d.s("model").replace(" ", "_").lowercase(), "ro.serialno" to "%012X".format(seed * 7919),
            "ro.settings.android_id" to "%016x".format(seed * 104729))
    }

    private fun newIdentity(r: Req) = mine(r.me, r.need("server_list")).forEach { it.addProperty("identity", it.i("identity") + 1) }

    // ---------------------------------------------------------------- routes (/dlyp/v1/...)

    private val open = setOf("send_msg", "send_yzm", "send_sms", "login", "pwd_login", "pwd_reset", "version_config")

    private val routes: Map<String, (Req) -> Any?> = mapOf(
        "send_yzm" to { r ->
            val phone = r.need("phone")
            if (!phoneOk(phone)) throw Fail(400, "手机号格式错误")
            issue("slide", phone, r.need("act_type"), 6)
        },
        "send_sms" to { r ->
            val phone = r.need("phone")
            check("slide", phone, "sms_send", r["code"])
            val act = r.need("act_type")
            if (act == "pwd_reset" && account(phone) == null) throw Fail(400, "该手机号未注册")
            if (act == "phone_modify" && account(phone) != null) throw Fail(400, "该手机号已被绑定")
            issue("sms", phone, act, 6); null
        },
        "send_msg" to { r ->
            val phone = r.need("phone")
            if (!phoneOk(phone)) throw Fail(400, "手机号格式错误")
            issue("sms", phone, r.need("act_type"), 6); null
        },
        "login" to { r ->
            val phone = r.need("phone")
            check("sms", phone, "yzm_login", r["code"])
            val u = account(phone) ?: obj("uid" to ++seq, "phone" to phone, "password" to "",
                "username" to "user" + phone.takeLast(4), "real_name" to "", "id_card" to "", "agent_status" to 0).also {
                accounts += it
                groups += obj("group_id" to ++seq, "uid" to it.i("uid"), "group_title" to "默认分组")
            }
            login(u)
        },
        "pwd_login" to { r ->
            val phone = r.need("phone")
            check("slide", phone, "yzm_login", r["code"])
            val u = account(phone)
            if (u == null || u.s("password").isEmpty() || u.s("password") != r["pwd"]) throw Fail(400, "账号或密码错误")
            login(u)
        },
        "pwd_reset" to { r ->
            val u = account(r.need("phone")) ?: throw Fail(400, "该手机号未注册")
            if (r.need("pwd") != r["pwd_confirm"]) throw Fail(400, "两次输入的密码不一致")
            if (r["pwd"].length < 6) throw Fail(400, "密码至少6位")
            check("sms", u.s("phone"), "pwd_reset", r["code"])
            u.addProperty("password", r["pwd"]); null
        },
        "version_config" to { r ->
            val v = data.getAsJsonObject("version")
            mapOf("channel_code" to r["channel_code"], "download" to abs(v.s("download")), "msg" to v.s("msg"), "remark" to v.s("remark"),
                "show_version" to v.s("show_version"), "upversion" to v.s("upversion"), "version" to v.s("version"))
        },
        "user/fetch_authenticate" to { r ->
            if (r.me.s("real_name").isEmpty()) throw Fail(400, "未实名认证")
            mapOf("name" to r.me.s("real_name").take(1) + "*".repeat(r.me.s("real_name").length - 1),
                "id_card" to r.me.s("id_card").take(4) + "**********" + r.me.s("id_card").takeLast(4))
        },
        "user/authenticate_is_check" to { r ->
            val verified = r.me.s("real_name").isNotEmpty()
            mapOf("status" to if (verified) 0 else 1, "force" to if (!verified && r["con_type"] == "3") 1 else 0)
        },
        "user/user_profile" to { r ->
            mapOf("file_size" to usedSpace(r.me), "max_file_size" to cfg.get("max_file_size").asLong,
                "max_server_group" to cfg.get("max_server_group").asInt, "phone" to r.me.s("phone"), "username" to r.me.s("username"))
        },
        "user/phone_modify" to { r ->
            val phone = r.need("phone")
            if (!phoneOk(phone)) throw Fail(400, "手机号格式错误")
            if (account(phone) != null) throw Fail(400, "该手机号已被绑定")
            check("sms", phone, "phone_modify", r["code"])
            r.me.addProperty("phone", phone); null
        },
        "user/pwd_modify" to { r ->
            if (r.need("pwd") != r["pwd_confirm"]) throw Fail(400, "两次输入的密码不一致")
            if (r["pwd"].length < 6) throw Fail(400, "密码至少6位")
            check("sms", r.me.s("phone"), "pwd_modify", r["code"])
            r.me.addProperty("password", r["pwd"])
            tokens.values.removeIf { it === r.me }
            wssTokens.values.removeIf { it === r.me }; null
        },
        "user/send_msg" to { r -> issue("sms", r.me.s("phone"), r.need("act_type"), 6); null },
        "server/list" to { r -> own(r.me).sortedBy { it.i("sort") }.map { view(it, r.me) } },
        "server/list_v2" to { r ->
            val rf = r["res_factory"].toIntOrNull() ?: -1
            own(r.me).filter { rf == -1 || it.i("res_factory") == rf }.groupBy { it.i("product_id") }.map { (pid, ds) ->
                mapOf("product_id" to pid, "product_name_txt" to product(pid).s("product_name_txt"),
                    "status" to if (ds.any { leftHours(it) < 24 }) 1 else 0, "list" to ds.map { view(it, r.me) })
            }
        },
        "server/rc_batch_reboot" to { r ->
            usable(r.me, r.need("serid_list"), "serid").forEach { if (it.i("res_factory") != 2) throw Fail(400, "仅支持RC云机") }; null
        },
        "server/rc_batch_reset" to { r ->
            mine(r.me, r.need("serid_list"), "serid").forEach { if (it.i("res_factory") != 2) throw Fail(400, "仅支持RC云机"); resetDevice(it) }; null
        },
        "server/rc_server_connect" to { r ->
            val d = usable(r.me, r.need("serid"), "serid").single()
            if (d.i("res_factory") != 2) throw Fail(400, "仅支持RC云机")
            val host = loopback.hostAddress
            val idc = idcs.first { it.s("id") == d.s("idc_id") }
            mapOf("connect" to mapOf("audioVideoAesKey" to hex(16), "boardType" to "RC", "cardDeviceResourceId" to d.i("serid"),
                "cardToken" to hex(16), "cmccIp" to host, "ctccIp" to host, "cuccIp" to host, "deviceResourceId" to d.s("serid"),
                "internetBusinessPort" to server.port, "internetIp" to host, "internetVideoPort" to server.port, "localIp" to host,
                "msg" to "ok", "roomInternetIp" to host, "sn" to d.s("idc_sn"), "status" to "1"),
                "info" to listOf(mapOf("id" to d.i("serid"), "sn" to d.s("idc_sn"), "internetIp" to host, "room" to idc.s("title"),
                    "androidVersion" to "12", "networkStatus" to 1, "operateStatus" to 1)),
                "room" to listOf(mapOf("id" to idc.s("id"), "roomName" to idc.s("title"), "internetIp" to host, "allotStatus" to 1)))
        },
        "res/fetch_flow_token" to { r ->
            val d = usable(r.me, r.need("server_sn")).single()
            if (d.i("res_factory") != 1) throw Fail(400, "该云机不支持此连接方式")
            val session = hex(12)
            sessions[session] = r.me.i("uid")
            val host = loopback.hostAddress
            val line = mapOf("cmccLine" to host, "ctLine" to host, "cuLine" to host)
            mapOf("padCode" to d.s("server_sn"), "resultInfo" to mapOf(
                "controlList" to listOf(mapOf("controlCode" to d.s("server_sn"), "controlInfoList" to listOf(line + mapOf(
                    "controlIp" to host, "controlPort" to server.port, "traceServer" to "$host:${server.port}")))),
                "controlTactics" to "1", "domain" to "$host:${server.port}", "merchantInfo" to mapOf("appSecret" to hex(8), "appkey" to hex(8)),
                "padList" to listOf(mapOf("controlCode" to d.s("server_sn"), "padCode" to d.s("server_sn"), "padStatus" to "1",
                    "padType" to d.s("server_mode"), "videoCode" to d.s("server_sn"))),
                "remoteList" to emptyList<Any>(), "sessionId" to session, "tcpSslList" to emptyList<Any>(), "userId" to r.me.i("uid"),
                "videoList" to emptyList<Any>(), "webControlList" to emptyList<Any>(),
                "webRtcControlList" to listOf(mapOf("controlCode" to d.s("server_sn"), "gateway" to line + mapOf("gatewayIp" to host,
                    "gatewayPort" to server.port), "webRtcControlInfoList" to emptyList<Any>())),
                "webRtcMode" to "0", "wssList" to emptyList<Any>()))
        },
        "res/disconnect_shared" to { r ->
            val ids = list(r.need("sessionIds")).filter { sessions[it] == r.me.i("uid") }
            if (ids.isEmpty()) throw Fail(400, "会话不存在或已释放")
            ids.forEach { sessions.remove(it) }; ids.size
        },
        "product_list" to { r ->
            products.filter { (r["product_type"].isEmpty() || it.s("product_type") == r["product_type"]) &&
                (r["product_id"].isEmpty() || it.s("id") == r["product_id"]) }.map { productView(it) }
        },
        "goods_list" to { r ->
            val type = r["goods_type"].toIntOrNull() ?: -1
            val l = goods.filter { it.s("product_id") == r.need("product_id") && (type == -1 || it.i("goods_type") == type) }
            if (l.isEmpty() && type != -1) throw Fail(400, "该套餐暂无可购买的商品")
            l
        },
        "order/add" to { r ->
            val g = goods.firstOrNull { it.s("goods_id") == r.need("goods_id") } ?: throw Fail(400, "商品不存在")
            val num = r["num"].toIntOrNull() ?: 0
            if (num < 1 || num > maxOf(g.i("limit_num"), 1)) throw Fail(400, "购买数量不正确")
            if (g.i("goods_limit") == 1 && orders.any { it.i("uid") == r.me.i("uid") && it.i("order_status") == 2 }) throw Fail(400, "该商品仅限新用户购买")
            payLink(newOrder(r.me, "new", g.get("price").asBigDecimal * BigDecimal(num), num, "goods_id" to g.i("goods_id"), "pay_type" to r.need("pay_type")))
        },
        "order/subscribe" to { r ->
            val g = goods.firstOrNull { it.s("goods_id") == r.need("goods_id") && it.i("goods_type") != 1 } ?: throw Fail(400, "该商品不支持订阅")
            if (orders.any { it.i("uid") == r.me.i("uid") && it.s("kind") == "subscribe" && it.i("goods_id") == g.i("goods_id") && it.i("order_status") == 2 })
                throw Fail(201, "已订阅该商品")
            payLink(newOrder(r.me, "subscribe", g.get("sub_first_price")?.asBigDecimal ?: g.get("price").asBigDecimal, 1,
                "goods_id" to g.i("goods_id"), "pay_type" to r["pay_type"]))
        },
        "order/renewal" to { r -> renewOrder(r) },
        "order/subscribe_renewal" to { r -> renewOrder(r) },
        "order/fetch" to { r -> myOrder(r, r.need("order_sn")).let { mapOf("order_status" to it.i("order_status"), "deliver" to it.s("deliver")) } },
        "order/user_orders" to { r ->
            val l = orders.filter { it.i("uid") == r.me.i("uid") && it.i("deleted") == 0 }.sortedByDescending { it.l("created_ms") }.map {
                mapOf("created_at" to fmt(it.l("created_ms")), "deliver" to if (it.s("deliver").isEmpty()) 0 else 1, "num" to it.i("num"),
                    "order_sn" to it.s("order_sn"), "order_status" to it.i("order_status"), "pay_money" to it.get("pay_money").asBigDecimal,
                    "pay_time" to if (it.l("pay_ms") > 0) fmt(it.l("pay_ms")) else "", "pay_type" to it.i("pay_type"),
                    "price" to it.get("price").asBigDecimal, "type" to ORDER_TYPES.indexOf(it.s("kind")) + 1, "uid" to it.i("uid"))
            }
            mapOf("total" to l.size, "list" to l)
        },
        "order/server_transfer/check_user" to { r -> transferTarget(r); null },
        "order/server_transfer" to { r ->
            val to = transferTarget(r)
            val ds = mine(r.me, r.need("serid_list"), "serid")
            if (ds.any { shareOf(it) != null }) throw Fail(400, "授权中的云机不能转移")
            payLink(newOrder(r.me, "transfer", cfg.get("transfer_fee").asBigDecimal * BigDecimal(ds.size), ds.size,
                "servers" to ds.joinToString(",") { it.s("server_sn") }, "to_uid" to to.i("uid"), "pay_type" to r["pay_type"]))
        },
        "upgrade/product_list" to { r ->
            val d = mine(r.me, r.need("server_sn")).single()
            product(d.i("product_id")).getAsJsonArray("upgrade_to").map { productView(product(it.asInt)) }
        },
        "upgrade/order/amount" to { r -> mapOf("order_amount" to upgradeAmount(r).second.toPlainString()) },
        "upgrade/order/add" to { r ->
            val (d, amount, target) = upgradeAmount(r)
            when (r["upgrade_mode"]) {
                "1" -> payLink(newOrder(r.me, "upgrade", amount, 1, "servers" to d.s("server_sn"), "product_id" to target.i("id"), "pay_type" to r["pay_type"]))
                "2" -> {
                    val old = product(d.i("product_id")).get("base_price").asDouble
                    val hours = (leftHours(d) * old / target.get("base_price").asDouble).toLong()
                    if (hours < 1) throw Fail(400, "剩余时长不足，无法升级")
                    val o = newOrder(r.me, "upgrade_time", BigDecimal.ZERO, 1, "servers" to d.s("server_sn"), "product_id" to target.i("id"),
                        "expire_ms" to System.currentTimeMillis() + hours * HOUR)
                    mapOf("orderSn" to o.s("order_sn"), "expire_time" to fmt(o.l("expire_ms")))
                }
                else -> throw Fail(400, "参数 upgrade_mode 错误")
            }
        },
        "upgrade/order/confirm" to { r ->
            val o = myOrder(r, r.need("order_sn"))
            if (o.s("kind") != "upgrade_time" || o.i("order_status") != 1) throw Fail(400, "订单状态错误")
            val d = devices.first { it.s("server_sn") == o.s("servers") }
            d.addProperty("product_id", o.i("product_id"))
            d.addProperty("end_ms", o.l("expire_ms"))
            o.addProperty("order_status", 2)
            fmt(o.l("expire_ms"))
        },
        "res/refresh_token" to { r -> hex(16).also { r.me.addProperty("baidu_token", it) } },
        "res/fetch_token" to { r ->
            if (r.me.s("baidu_token").isEmpty()) r.me.addProperty("baidu_token", hex(16))
            mapOf("access_token" to r.me.s("baidu_token"))
        },
        "res/server_device_info" to { r -> identity(usable(r.me, r.need("server_sn")).single()) },
        "res/reset_arm_server" to { r -> mine(r.me, r.need("server_list")).forEach { resetDevice(it) }; null },
        "res/restart_arm_server" to { r -> usable(r.me, r.need("server_list")); null },
        "res/server_device_cap" to { r ->
            // one entry per device in order; a device in repair/fault/cleaning has no screenshot ("")
            list(r.need("server_list")).map { sn ->
                val d = (own(r.me) + sharedToMe(r.me)).firstOrNull { it.s("server_sn") == sn } ?: throw Fail(400, "云机 $sn 不存在")
                if (d.i("repair_status") in 2..4) ""
                else "$base/cap/${d.s("server_sn")}.jpg?w=${r["width"]}&h=${r["height"]}&q=${r["quality"]}&t=${System.currentTimeMillis()}"
            }
        },
        "res/server_device_enhanced" to { r -> newIdentity(r); null },
        "res/new_arm_server" to { r ->
            newIdentity(r)
            if (r["clear_sd_card"] == "1") mine(r.me, r["server_list"]).forEach { it.remove("files") }; null
        },
        "res/server_keyboard" to { r -> setFlag(r, "keyboard", setOf("1", "2")) },
        "res/server_root" to { r -> setFlag(r, "root", setOf("0", "1")) },
        "res/server_voice" to { r -> setFlag(r, "voice", setOf("0", "1")) },
        "res/server_home_hide" to { r -> setFlag(r, "home_hide", setOf("0", "1")) },
        "res/server_mode" to { r ->
            val d = if (r["server_sn"].isNotEmpty()) mine(r.me, r["server_sn"]).single() else mine(r.me, r.need("serid"), "serid").single()
            val mode = (r.p["server_mode"] ?: r.need("mode"))
            if (mode != "0" && mode != "1") throw Fail(400, "参数 server_mode 错误")
            d.addProperty("server_mode", mode.toInt()); null
        },
        "file/upload_check" to { r ->
            val size = r.need("file_size").toLongOrNull() ?: throw Fail(400, "参数 file_size 错误")
            mapOf("status" to if (usedSpace(r.me) + size <= cfg.get("max_file_size").asLong) "1" else "0")
        },
        "file/upload_checkV2" to { r ->
            val size = r.need("file_size").toLongOrNull() ?: throw Fail(400, "参数 file_size 错误")
            mapOf("status" to if (usedSpace(r.me) + size <= cfg.get("max_file_size").asLong) 1 else 0,
                "file_data" to list(r["file_md5_list"]).map { md5 ->
                    val f = files.firstOrNull { it.s("file_md5") == md5 }
                    mapOf("file_md5" to md5, "is_exist" to if (f == null) 0 else 1, "file" to f?.let {
                        mapOf("download_url" to abs(it.s("download_url")), "file_md5" to md5, "file_name" to it.s("file_name"),
                            "file_size" to it.l("file_size"), "file_type" to it.i("file_type"), "id" to it.i("id"), "pkg" to it.s("pkg"),
                            "version_code" to it.i("version_code"), "version_name" to it.s("version_name"))
                    })
                })
        },
        "file/upload_file" to { r ->
            val size = r.need("file_size").toLongOrNull() ?: throw Fail(400, "参数 file_size 错误")
            if (usedSpace(r.me) + size > cfg.get("max_file_size").asLong) throw Fail(400, "云空间不足")
            val type = r.need("file_type").toIntOrNull()?.takeIf { it in 1..4 } ?: throw Fail(400, "参数 file_type 错误")
            val f = obj("id" to ++seq, "uid" to r.me.i("uid"), "title" to r.need("title"),
                "file_name" to r.need("file_name"), "download_url" to r.need("download_url"), "file_size" to size, "file_type" to type,
                "file_md5" to r.need("file_md5"), "pkg" to r["pkg"], "version_name" to r["versionName"],
                "version_code" to (r["versionCode"].toIntOrNull() ?: 0), "created_at" to fmt(System.currentTimeMillis()))
            files += f
            f.i("id")
        },
        "file/get_volcano_token" to { _ ->
            val now = System.currentTimeMillis()
            mapOf("AccessKeyId" to "AK" + hex(10).uppercase(), "CurrentTime" to fmt(now), "ExpiredTime" to fmt(now + HOUR),
                "SecretAccessKey" to hex(20), "SessionToken" to hex(32))
        },
        "file/file_list" to { r -> files.filter { it.i("uid") == r.me.i("uid") }.sortedByDescending { it.i("id") }.map { fileView(it) } },
        "file/upload_file_del" to { r ->
            if (!files.removeIf { it.s("id") == r.need("upload_file_id") && it.i("uid") == r.me.i("uid") }) throw Fail(400, "文件不存在"); null
        },
        "file/server_download" to { r ->
            val f = files.firstOrNull { it.s("id") == r.need("upload_file_id") && it.i("uid") == r.me.i("uid") } ?: throw Fail(400, "文件不存在")
            usable(r.me, r.need("server_list")).forEach { d ->
                d.getAsJsonArray("files")?.add(f.i("id")) ?: d.add("files", gson.toJsonTree(listOf(f.i("id"))))
            }; null
        },
        "user/user_server_group" to { r ->
            // the app sends group_id 0 (home "all") or -1 (detail's player) for no group: all groups
            val gid = r["group_id"].takeIf { (it.toIntOrNull() ?: 0) > 0 }.orEmpty()
            val pid = r["product_id"]
            groupsOf(r.me).filter { gid.isEmpty() || it.s("group_id") == gid }.map { g ->
                groupView(g, own(r.me).filter { it.i("group_id") == g.i("group_id") && (pid.isEmpty() || it.s("product_id") == pid) }, r.me)
            }
        },
        "user/user_server_to_group" to { r ->
            val g = groupsOf(r.me).firstOrNull { it.s("group_id") == r.need("group_id") } ?: throw Fail(400, "分组不存在")
            mine(r.me, r.need("server_list")).forEach { it.addProperty("group_id", g.i("group_id")) }; null
        },
        "user/add_user_server_group" to { r ->
            val title = r.need("title").trim()
            if (groupsOf(r.me).size >= cfg.get("max_server_group").asInt) throw Fail(400, "分组数量已达上限")
            if (groupsOf(r.me).any { it.s("group_title") == title }) throw Fail(400, "分组名称已存在")
            groups += obj("group_id" to ++seq, "uid" to r.me.i("uid"), "group_title" to title); null
        },
        "user/del_user_server_group" to { r ->
            val mineGroups = groupsOf(r.me)
            val g = mineGroups.firstOrNull { it.s("group_id") == r.need("group_id") } ?: throw Fail(400, "分组不存在")
            if (g === mineGroups.first()) throw Fail(400, "默认分组不能删除")
            own(r.me).filter { it.i("group_id") == g.i("group_id") }.forEach { it.addProperty("group_id", mineGroups.first().i("group_id")) }
            groups.remove(g); null
        },
        "user/modify_user_server_group" to { r ->
            val g = groupsOf(r.me).firstOrNull { it.s("group_id") == r.need("group_id") } ?: throw Fail(400, "分组不存在")
            val title = r.need("title").trim()
            if (groupsOf(r.me).any { it !== g && it.s("group_title") == title }) throw Fail(400, "分组名称已存在")
            g.addProperty("group_title", title); null
        },
        "user/user_server_sort" to { r ->
            val d = mine(r.me, r.need("server_sn")).single()
            val pos = r.need("position").toIntOrNull() ?: throw Fail(400, "参数 position 错误")
            val l = own(r.me).filter { it.i("group_id") == d.i("group_id") }.sortedBy { it.i("sort") }.toMutableList()
            l.remove(d)
            l.add((pos - 1).coerceIn(0, l.size), d) // positions are 1-based (the app sends index + 1)
            l.forEachIndexed { i, e -> e.addProperty("sort", i + 1) }; null
        },
        "user/user_server_average_tips" to { r ->
            val ds = splitSet(r)
            val (total, commission) = fee(ds)
            mapOf("commission" to commission * 3600, "commission_rate" to rate(), // times in seconds, as Tool.getTime reads them
                "end_time" to fmt(System.currentTimeMillis() + (total - commission) / ds.size * HOUR), "total_left_time" to total * 3600)
        },
        "user/user_server_average" to { r ->
            val ds = splitSet(r)
            val (total, commission) = fee(ds)
            val end = System.currentTimeMillis() + (total - commission) / ds.size * HOUR
            ds.forEach { it.addProperty("end_ms", end) }; null
        },
        "user/user_server_merge_tips" to { r ->
            val (target, others) = mergeSet(r)
            val (moved, commission) = fee(others)
            mapOf("commission" to commission * 3600, "commission_rate" to rate(), // in seconds
                "end_time" to fmt(target.l("end_ms") + (moved - commission) * HOUR), "total_left_time" to (leftHours(target) + moved - commission) * 3600)
        },
        "user/user_server_merge" to { r ->
            val (target, others) = mergeSet(r)
            val (moved, commission) = fee(others)
            target.addProperty("end_ms", target.l("end_ms") + (moved - commission) * HOUR)
            devices.removeAll(others); null
        },
        "user/server_share" to { r ->
            val ds = mine(r.me, r.need("server_list"))
            val to = account(r.need("to_user")) ?: throw Fail(400, "对方账号不存在")
            if (to.i("uid") == r.me.i("uid")) throw Fail(400, "不能授权给自己")
            if (ds.any { shareOf(it) != null }) throw Fail(400, "云机已在授权中")
            val num = r.need("num").toIntOrNull()?.takeIf { it > 0 } ?: throw Fail(400, "授权时长不正确")
            val unit = r.need("time_unit").toIntOrNull()?.takeIf { it == 1 || it == 2 } ?: throw Fail(400, "参数 time_unit 错误")
            if (ds.any { leftHours(it) < num * unitHours(unit) }) throw Fail(400, "授权时长超过云机剩余时长")
            val tradeNo = "S" + SimpleDateFormat("yyyyMMdd").format(Date()) + ++seq
            trades[tradeNo] = obj("trade_no" to tradeNo, "servers" to ds.joinToString(",") { it.s("server_sn") },
                "from_uid" to r.me.i("uid"), "to_uid" to to.i("uid"), "num" to num, "time_unit" to unit)
            mapOf("trade_no" to tradeNo)
        },
        "user/server_share_confirm" to { r ->
            val t = trades[r.need("trade_no")]?.takeIf { it.i("from_uid") == r.me.i("uid") } ?: throw Fail(400, "授权单不存在")
            // the batch screen confirms at once with an empty code; a code given is checked
            if (r["code"].isNotEmpty()) check("sms", r.me.s("phone"), "server_share", r["code"])
            trades.remove(t.s("trade_no"))
            val now = System.currentTimeMillis()
            list(t.s("servers")).forEach { sn ->
                val s = t.deepCopy().apply {
                    remove("servers"); addProperty("server_sn", sn); addProperty("start_ms", now)
                    addProperty("end_ms", now + i("num") * unitHours(i("time_unit")) * HOUR)
                }
                shares += s
                shareLog += s.deepCopy()
            }; null
        },
        "user/server_share_release" to { r ->
            // the release screen sends an empty code; a code given is checked
            if (r["code"].isNotEmpty()) check("sms", r.me.s("phone"), "server_share_cancel", r["code"])
            val ds = mine(r.me, r.need("server_list"))
            val gone = ds.count { d -> shares.removeIf { it.s("server_sn") == d.s("server_sn") } }
            if (gone == 0) throw Fail(400, "所选云机未授权")
            gone
        },
        "user/server_share_list" to { r ->
            (if (r["action_type"] == "1") own(r.me).filter { shareOf(it) != null } else sharedToMe(r.me)).map { view(it, r.me) }
        },
        "user/server_share_log" to { r ->
            val mineKey = if (r["action_type"] == "2") "to_uid" else "from_uid"
            shareLog.filter { it.i(mineKey) == r.me.i("uid") }.sortedByDescending { it.l("start_ms") }.mapIndexed { i, s ->
                val from = accounts.first { it.i("uid") == s.i("from_uid") }
                val to = accounts.first { it.i("uid") == s.i("to_uid") }
                val d = devices.firstOrNull { it.s("server_sn") == s.s("server_sn") }
                mapOf("created_at" to fmt(s.l("start_ms")), "end_time" to fmt(s.l("end_ms")), "id" to i + 1, "serid" to (d?.i("serid") ?: 0),
                    "server_title" to d?.s("server_title").orEmpty(), "share_time" to s.i("num"), "start_time" to fmt(s.l("start_ms")),
                    "time_unit" to s.i("time_unit"), "to_uid" to to.i("uid"), "to_username" to to.s("username"), "trade_no" to s.s("trade_no"),
                    "uid" to from.i("uid"), "username" to from.s("username"), "phone" to from.s("phone"), "to_phone" to to.s("phone"))
            }
        },
        "user/switch_server_batch" to { r ->
            mine(r.me, r.need("server_list")).forEach {
                if (shareOf(it) != null) throw Fail(400, "授权中的云机不能更换")
                it.addProperty("serid", 9000 + ++seq); it.addProperty("idc_sn", "IDC-$seq"); it.addProperty("identity", it.i("identity") + 1)
                resetDevice(it)
            }; null
        },
        "user/related_product" to { r -> own(r.me).map { it.i("product_id") }.distinct().sorted().map { productView(product(it)) } },
        "user/server_related_idc" to { r ->
            val d = mine(r.me, r.need("server_sn")).single()
            product(d.i("product_id")).getAsJsonArray("idcs").map { id -> idcs.first { it.i("id") == id.asInt } }
                .filter { it.s("id") != d.s("idc_id") }.map { mapOf("id" to it.i("id"), "title" to it.s("title"), "backup" to it.i("backup")) }
        },
        "user/switch_server" to { r ->
            val d = mine(r.me, r.need("server_sn")).single()
            val idc = idcs.firstOrNull { it.s("id") == r.need("idc_id") && product(d.i("product_id")).getAsJsonArray("idcs").any { i -> i.asInt == it.i("id") } }
                ?: throw Fail(400, "机房不可用")
            if (r["backup"] == "1" && idc.i("backup") != 1) throw Fail(400, "该机房不支持数据备份")
            d.addProperty("idc_id", idc.s("id")); d.addProperty("idc_sn", "IDC${idc.s("id")}-${++seq}"); d.addProperty("serid", 9000 + seq)
            if (r["backup"] != "1") { resetDevice(d); d.remove("files") }; null
        },
        "user/server_modify" to { r ->
            val title = r.need("title").trim()
            if (title.length > 20) throw Fail(400, "名称不能超过20个字")
            mine(r.me, r.need("server_sn")).single().addProperty("server_title", title); null
        },
        "order/goods_redeem" to { r ->
            val cs = redeemCodes(r, "new")
            cs.map { c ->
                c.addProperty("is_used", 1); c.addProperty("used_by", r.me.i("uid"))
                newDevice(r.me, c.i("product_id"), c.l("hours"), "R" + c.s("code")).s("server_sn")
            }
        },
        "order/fetch_redeem_renew_servers" to { r ->
            val pids = redeemCodes(r, "renew").map { it.i("product_id") }.toSet()
            byGroup(r.me, own(r.me).filter { it.i("product_id") in pids })
        },
        "order/goods_redeem_renew" to { r ->
            val d = mine(r.me, r.need("server_sn")).single()
            redeemCodes(r, "renew").forEach { renewWith(r.me, d, it) }; fmt(d.l("end_ms"))
        },
        "order/goods_redeem_batch_renew" to { r ->
            val ds = mine(r.me, r.need("server_list"))
            val cs = redeemCodes(r, "renew")
            if (ds.size != cs.size) throw Fail(400, "云机数量与兑换码数量不一致")
            ds.zip(cs).forEach { (d, c) -> if (d.i("product_id") != c.i("product_id")) throw Fail(400, "兑换码与云机套餐不符") }
            ds.zip(cs).forEach { (d, c) -> renewWith(r.me, d, c) }; null
        },
        "agent/product_list" to { _ -> agentProducts.map { productView(it) } },
        "agent/goods_list" to { r -> agentGoods.filter { it.s("product_id") == r.need("product_id") } },
        "agent/register" to { r ->
            if (r.me.i("agent_status") != 0) throw Fail(201, "已提交代理申请")
            val name = r.need("real_name")
            if (!Regex("\\d{17}[\\dXx]").matches(r.need("id_card"))) throw Fail(400, "身份证号格式错误")
            payLink(newOrder(r.me, "agent", cfg.get("agent_fee").asBigDecimal, 1, "real_name" to name, "pay_type" to r.need("pay_type")))
        },
        "agent/audit_status" to { r -> mapOf("status" to r.me.i("agent_status")) },
        "agent/order/add" to { r ->
            val g = agentGoods.firstOrNull { it.s("id") == r.need("id") } ?: throw Fail(400, "商品不存在")
            val num = r["num"].toIntOrNull() ?: 0
            if (num < g.i("min_num")) throw Fail(400, "最少购买${g.i("min_num")}个")
            if (num > g.i("limit_num")) throw Fail(400, "最多购买${g.i("limit_num")}个")
            payLink(newOrder(r.me, "agent_goods", g.get("price").asBigDecimal * BigDecimal(num) * g.get("discount_rate").asBigDecimal, num, "goods_id" to g.i("id"), "pay_type" to r.need("pay_type")))
        },
        "agent/order/fetch" to { r -> myOrder(r, r.need("order_sn")).let { mapOf("order_status" to it.i("order_status"), "deliver" to it.s("deliver")) } },
        "agent/order/redeem_list" to { r ->
            val l = orders.filter { it.s("kind") == "agent_goods" && it.i("uid") == r.me.i("uid") && it.i("deleted") == 0 }
                .sortedByDescending { it.i("id") }.map { agentOrderView(it) }
            mapOf("total" to l.size, "data" to l)
        },
        "agent/order/fetch_redeem" to { r ->
            val o = agentOrder(r)
            redeem.filter { it.i("agent_order") == o.i("id") }.map { mapOf("code" to it.s("code"), "is_used" to it.i("is_used")) }
        },
        "agent/order/redeem_download" to { r ->
            val o = agentOrder(r)
            if (o.i("order_status") != 2) throw Fail(400, "订单未支付")
            "$base/download/redeem_${o.s("order_sn")}.txt"
        },
        "agent/order/remark" to { r -> agentOrder(r).addProperty("remark", r["remark"]); null },
        "agent/order/delete" to { r -> agentOrder(r).addProperty("deleted", 1); null },
    )

    private fun renewOrder(r: Req): Any {
        val g = goods.firstOrNull { it.s("goods_id") == r.need("goods_id") } ?: throw Fail(400, "商品不存在")
        val list = r.p["server_list"] ?: r.p["serid_list"] ?: r.need("server_sn")
        val ds = if (r.p.containsKey("serid_list")) mine(r.me, list, "serid") else mine(r.me, list)
        if (ds.any { it.i("product_id") != g.i("product_id") }) throw Fail(400, "商品与云机套餐不符")
        if (ds.any { it.i("sub_status") == 1 }) throw Fail(400, "订阅中的云机无需续费")
        val num = r["num"].toIntOrNull()?.takeIf { it > 0 } ?: 1
        return payLink(newOrder(r.me, "renew", g.get("price").asBigDecimal * BigDecimal(num * ds.size), num,
            "goods_id" to g.i("goods_id"), "servers" to ds.joinToString(",") { it.s("server_sn") }, "pay_type" to r["pay_type"]))
    }

    private fun transferTarget(r: Req): JsonObject {
        val to = account(r.need("to_phone")) ?: throw Fail(400, "对方账号不存在")
        if (to.i("uid") == r.me.i("uid")) throw Fail(400, "不能转移给自己")
        return to
    }

    private fun upgradeAmount(r: Req): Triple<JsonObject, BigDecimal, JsonObject> {
        val d = mine(r.me, r.need("server_sn")).single()
        val from = product(d.i("product_id"))
        val to = from.getAsJsonArray("upgrade_to").map { it.asInt }.firstOrNull { it.toString() == r.need("product_id") }?.let { product(it) }
            ?: throw Fail(400, "不能升级到该套餐")
        val perDay = to.get("base_price").asBigDecimal - from.get("base_price").asBigDecimal
        return Triple(d, money(perDay * BigDecimal(leftHours(d)) / BigDecimal(24)), to)
    }

    private fun mergeSet(r: Req): Pair<JsonObject, List<JsonObject>> {
        val target = mine(r.me, r.need("target_server_sn")).single()
        val others = mine(r.me, r.need("server_list")).filter { it !== target }
        if (others.isEmpty()) throw Fail(400, "请选择要合并的云机")
        fee(others + target)
        return target to others
    }

    private companion object {
        const val HOUR = 3_600_000L
        const val DAY = 24 * HOUR
        val ORDER_TYPES = listOf("new", "renew", "upgrade", "transfer", "subscribe", "agent", "agent_goods", "upgrade_time")
    }
}
