// Stand-in for the purchase verify server (/api/bazaar-pay.php) on 127.0.0.1, port 0 picks a free one.
// Point the app at it with the system property verify.url set to url.
package server

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.json.JSONObject

class VerifyServer {
    private val verified = HashSet<String>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url get() = "http://127.0.0.1:${server.address.port}/api/bazaar-pay.php?action=verify"

    init {
        server.createContext("/api/bazaar-pay.php") { exchange ->
            val request = try {
                JSONObject(exchange.requestBody.reader().readText())
            } catch (e: Exception) {
                JSONObject()
            }
            val (nonce, productId, token, payload) =
                listOf("nonce", "product_id", "purchase_token", "payload").map { request.optString(it) }
            val error = when {
                listOf(nonce, productId, token, payload).any { it.isEmpty() } -> "missing field"
                payload != nonce -> "payload does not match nonce"
                !synchronized(verified) { verified.add(token) } -> "purchase already verified"
                else -> null
            }
            val reply = if (error == null) {
                JSONObject().put("success", true).put("message", "خرید $productId تأیید شد.").put("consume", true)
            } else {
                JSONObject().put("success", false).put("error", error)
            }
            val body = reply.toString().toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(if (error == null) 200 else 400, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
    }

    fun stop() = server.stop(0)
}
