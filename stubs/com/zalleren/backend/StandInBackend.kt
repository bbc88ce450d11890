// Stand-in for the app's own backend (WeChat sign-in, products, WeChat Pay orders, entitlements),
// which is a separate service and not part of this project. A small HTTP server on 127.0.0.1 at the
// port of BuildConfig.AUTH_BASE_URL, answering the calls of BackendService in the {code, message,
// data} envelope. State lives in memory: a session per WeChat code, orders that stay NOTPAY, and an
// entitlement only for an order that a test's own call (markPaid) has marked paid.
package com.zalleren.backend

import app.iap.OtherWechatAppConfig
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.zalleren.android.BuildConfig
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

class StandInBackend private constructor(port: Int) {

    class Order(
        val outTradeNo: String,
        val productId: String,
        val userId: String,
        val appKey: String?,
        val createdAt: String
    ) {
        @Volatile var tradeState = "NOTPAY"
        @Volatile var paidAppId: String? = null
    }

    private class Session(val userId: String, val refreshToken: String)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val sessions = ConcurrentHashMap<String, Session>()
    private val refreshTokens = ConcurrentHashMap<String, String>()
    val orders = ConcurrentHashMap<String, Order>()

    /** The app id the next orders are signed for; null means the one configured for their appKey. */
    @Volatile var answerAppId: String? = null

    init {
        server.createContext("/") { exchange ->
            try {
                route(exchange)
            } catch (e: Exception) {
                send(exchange, 500, 500, e.toString(), null)
            }
        }
        server.start()
    }

    /** Marks the order paid through the WeChat app id of its appKey; its entitlement appears. */
    fun markPaid(outTradeNo: String) {
        val order = orders.getValue(outTradeNo)
        order.paidAppId = appIdFor(order.appKey)
        order.tradeState = "SUCCESS"
    }

    /** Marks the order paid through another WeChat app; the query answers 4093 and grants nothing. */
    fun markPaidThroughApp(outTradeNo: String, appId: String) {
        val order = orders.getValue(outTradeNo)
        order.paidAppId = appId
        order.tradeState = "SUCCESS"
    }

    /** Every access token expires; refresh tokens still work. */
    fun expireAccessTokens() {
        sessions.clear()
    }

    fun stop() {
        server.stop(0)
        if (running === this) running = null
    }

    private fun appIdFor(appKey: String?): String? =
        OtherWechatAppConfig.configsByPackage.values.firstOrNull { it.appKey == appKey }?.wechatAppId

    private fun granted(order: Order) = order.tradeState == "SUCCESS" && order.paidAppId == appIdFor(order.appKey)

    private fun route(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val method = exchange.requestMethod
        val body = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val request = if (body.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(body).jsonObject
        when {
            method == "GET" && path == "/login/wechat/userinfo" -> {
                val query = parseQuery(exchange.requestURI)
                val code = query["code"]
                if (code.isNullOrBlank() || query["appKey"].isNullOrBlank()) {
                    return send(exchange, 200, 4001, "missing code or appKey", null)
                }
                send(exchange, 200, 0, "ok", newSession("wx-" + code.hashCode().toUInt().toString(16), code))
            }
            method == "POST" && path == "/auth/refresh" -> {
                val refresh = request["refresh_token"]?.jsonPrimitive?.content
                val userId = refresh?.let { refreshTokens.remove(it) }
                    ?: return send(exchange, 401, 4011, "invalid refresh token", null)
                sessions.values.removeIf { it.refreshToken == refresh }
                send(exchange, 200, 0, "ok", newSession(userId, refresh + "r"))
            }
            method == "GET" && path.startsWith("/products/") -> {
                val id = path.removePrefix("/products/")
                val price = priceOf(id) ?: return send(exchange, 404, 4041, "no such product", null)
                send(exchange, 200, 0, "ok", buildJsonObject {
                    put("id", id)
                    put("title", id.substringAfterLast('.'))
                    put("price_amount", price)
                    put("currency", "CNY")
                    put("type", "non_consumable")
                    put("entitlement_key", id)
                })
            }
            else -> {
                val session = bearer(exchange)?.let { sessions[it] }
                    ?: return send(exchange, 401, 401, "unauthorized", null)
                authorized(exchange, method, path, request, session)
            }
        }
    }

    private fun authorized(exchange: HttpExchange, method: String, path: String, request: JsonObject, session: Session) {
        when {
            method == "POST" && path == "/auth/logout" -> {
                sessions.remove(bearer(exchange))
                refreshTokens.remove(session.refreshToken)
                send(exchange, 200, 0, "ok", null)
            }
            method == "GET" && path.startsWith("/entitlements/user/") -> {
                val userId = path.removePrefix("/entitlements/user/")
                if (userId != session.userId) return send(exchange, 403, 403, "forbidden", null)
                send(exchange, 200, 0, "ok", buildJsonArray {
                    orders.values.filter { it.userId == userId && granted(it) }.forEachIndexed { index, order ->
                        add(buildJsonObject {
                            put("id", index + 1)
                            put("key", order.productId)
                            put("channel", "wechat")
                            put("expire_at", JsonNull)
                            put("is_active", true)
                            put("source_order_id", order.outTradeNo)
                            put("created_at", order.createdAt)
                        })
                    }
                })
            }
            method == "POST" && path == "/payments/wechat/create" -> {
                val outTradeNo = request["outTradeNo"]?.jsonPrimitive?.content
                val productId = request["productId"]?.jsonPrimitive?.content
                val appKey = request["appKey"]?.jsonPrimitive?.content
                if (outTradeNo.isNullOrBlank() || productId == null || priceOf(productId) == null) {
                    return send(exchange, 200, 4001, "bad order", null)
                }
                if (request["userId"]?.jsonPrimitive?.content != session.userId) {
                    return send(exchange, 403, 403, "forbidden", null)
                }
                orders[outTradeNo] = Order(outTradeNo, productId, session.userId, appKey, Instant.now().toString())
                val prepayId = "wx" + outTradeNo
                val timestamp = Instant.now().epochSecond.toString()
                send(exchange, 200, 0, "ok", buildJsonObject {
                    put("prepayId", prepayId)
                    put("payParams", buildJsonObject {
                        put("appId", answerAppId ?: appIdFor(appKey) ?: "")
                        put("partnerId", "stand-in")
                        put("prepayId", prepayId)
                        put("nonceStr", outTradeNo.take(16))
                        put("timestamp", timestamp)
                        put("packageValue", "Sign=WXPay")
                        // The sign is the hex of a Java string hash of prepayId and timestamp, not
                        // a WeChat Pay signature made over the parameters with a merchant key, and
                        // partnerId above is a fixed text rather than a merchant id, so WeChat
                        // will not take these parameters as a real payment request.
                        put("sign", Integer.toHexString((prepayId + timestamp).hashCode()))
                    })
                })
            }
            method == "GET" && path.startsWith("/payments/wechat/query/") -> {
                val order = orders[path.removePrefix("/payments/wechat/query/")]
                    ?: return send(exchange, 404, 4040, "no such order", null)
                val result = buildJsonObject {
                    put("trade_state", order.tradeState)
                    put("trade_state_desc", order.tradeState)
                    put("out_trade_no", order.outTradeNo)
                }
                if (order.tradeState == "SUCCESS" && !granted(order)) {
                    return send(exchange, 409, 4093, "appId mismatch", result)
                }
                send(exchange, 200, 0, "ok", result)
            }
            else -> send(exchange, 404, 404, "not found", null)
        }
    }

    private fun newSession(userId: String, seed: String): JsonObject {
        val token = "tok-" + Integer.toHexString((seed + refreshTokens.size).hashCode())
        val refresh = "ref-" + seed
        sessions[token] = Session(userId, refresh)
        refreshTokens[refresh] = userId
        return buildJsonObject {
            put("token", token)
            put("refresh_token", refresh)
            put("token_type", "Bearer")
            put("user", buildJsonObject {
                put("id", userId)
                put("nickname", "微信用户")
                put("avatar_url", JsonNull)
            })
        }
    }

    /** Prices in fen, by the kind of unlock the product id names. */
    private fun priceOf(productId: String): Long? = when {
        !productId.startsWith("com.zalleren.") -> null
        productId.endsWith(".Ciyu") -> 1800L
        productId.endsWith(".Stroke") -> 1200L
        productId.endsWith(".ToPro") -> 2500L
        else -> null
    }

    private fun bearer(exchange: HttpExchange): String? =
        exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")

    private fun parseQuery(uri: URI): Map<String, String> =
        (uri.rawQuery ?: "").split('&').filter { it.contains('=') }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }

    private fun send(exchange: HttpExchange, status: Int, code: Int, message: String, data: JsonElement?) {
        val envelope = buildJsonObject {
            put("code", code)
            put("message", message)
            put("data", data ?: JsonNull)
        }
        val bytes = envelope.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        @Volatile private var running: StandInBackend? = null

        /** Starts the stand-in once, at the port of BuildConfig.AUTH_BASE_URL, and returns it. */
        @JvmStatic
        @Synchronized
        fun start(): StandInBackend {
            running?.let { return it }
            val port = URI(BuildConfig.AUTH_BASE_URL).port.takeIf { it > 0 } ?: 8089
            return StandInBackend(port).also { running = it }
        }

        @JvmStatic
        fun main(args: Array<String>) {
            start()
            println("Stand-in backend listening at " + BuildConfig.AUTH_BASE_URL)
        }
    }
}
