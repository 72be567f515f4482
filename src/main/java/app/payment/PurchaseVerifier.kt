/*
 * Runs on a worker thread. It POSTs the purchase as JSON, reduces the reply to a success flag, a
 * message and a consume flag, and posts a VerificationResultTask through the activity's handler.
 * That task receives the server's verdict alongside the caller's consume flag.
 */
package app.payment

import com.nevispar.app.PurchaseActivity
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

// Sends the purchase to the server for verification and posts the outcome back to the activity.
class PurchaseVerifier(
    val purchaseToken: String,
    val activity: PurchaseActivity,
    val productId: String,
    val payload: String,
    val consume: Boolean,
): Runnable {
    override fun run() {
        var ok = false
        var serverSaysConsume = false

        var message: String
        try {
            // The endpoint can be overridden through the verify.url system property.
            val url = URL(System.getProperty("verify.url", "https://pay-api.example/api/bazaar-pay.php?action=verify"))
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.connectTimeout = 20000
            connection.readTimeout = 30000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8")
            val json = JSONObject()
            json.put("nonce", activity.nonce)
            json.put("product_id", productId)
            json.put("purchase_token", purchaseToken)
            json.put("payload", payload)
            OutputStreamWriter(connection.outputStream, "UTF-8").use { writer ->
                writer.write(json.toString())
            }
            val status = connection.responseCode
            // Any non-2xx reply is read from the error stream. If that stream is null, the
            // resulting NullPointerException lands in the outer catch and produces the
            // connection-failure message instead of a status-code message.
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            val body = BufferedReader(
                InputStreamReader(
                    stream!!,
                    Charsets.UTF_8
                )
            ).use { reader -> reader.readText() }
            var res: JSONObject
            try {
                res = JSONObject(body)
            } catch (e: Throwable) {
                // A body that is not valid JSON becomes an empty object, which leaves success and
                // consume false.
                res = JSONObject()
            }
            ok = res.optBoolean("success", false)
            var serverMsg = res.optString("message")
            // The message comes from the "message" field, then from "error", then from a
            // status-code text. For example, a reply of {"error":"x"} gives the message x.
            message = if (serverMsg.length == 0) {
                serverMsg = res.optString("error")
                if (serverMsg.length == 0) {
                    "کد " + status
                } else {
                    serverMsg
                }
            } else {
                serverMsg
            }
            serverSaysConsume = res.optBoolean("consume", false)
        } catch (e: Throwable) {
            // The exception text is used when present; otherwise the exception's class name is
            // used.
            message =
                "ارتباط با سرور دیباک برقرار نشد: " + (e.message ?: e.javaClass.simpleName)
            serverSaysConsume = false
        }
        // Posting hands the result to the handler's thread, which is needed because this method
        // runs off that thread.
        activity.handler.post(
            VerificationResultTask(
                activity,
                ok,
                message,
                serverSaysConsume,
                purchaseToken,
                consume
            )
        )
    }
}
