/*
 * Builds a status TextView over a ProgressBar that starts GONE, then connects Payment with a
 * PaymentConnectionSetup given this activity. showStatus and showError set the text in black or
 * red for other classes.
 */
package com.nevispar.app

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.ComponentActivity
import app.payment.PaymentConnectionSetup
import app.payment.PurchaseResultHandler
import ir.cafebazaar.poolakey.Payment
import ir.cafebazaar.poolakey.callback.ConnectionCallback

// Buys product_id through the billing library, with nonce as the payload the server checks.
class PurchaseActivity : ComponentActivity() {
    /**
     * Read from the intent on each access. A missing extra gives an empty string, not null.
     */
    val productId: String get() = intent.getStringExtra("product_id") ?: ""
    val nonce: String get() = intent.getStringExtra("nonce") ?: ""
    val handler = Handler(Looper.getMainLooper())
    lateinit var statusView: TextView
    var progressView: ProgressBar? = null
    /**
     * Assigned before connect. Reading activity.payment earlier, as VerificationResultTask does,
     * would throw UninitializedPropertyAccessException.
     */
    lateinit var payment: Payment
    private var connection: Payment.Connection? = null

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Padding is PurchaseResultHandler kind 5 applied to 16. The result is cast to Int, so any
        // other type fails here.
        val padding = PurchaseResultHandler(this, 5)(16) as Int
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        statusView = TextView(this)
        progressView = ProgressBar(this).apply { visibility = View.GONE }
        layout.addView(statusView)
        layout.addView(progressView)
        setContentView(layout)
        payment = Payment(this)
        // The handle is kept only to disconnect it in onDestroy.
        connection = payment.connect(PaymentConnectionSetup(this, payment) as ConnectionCallback.() -> Unit)
    }

    override fun onDestroy() {
        // The safe call covers a destroy that comes before connect has returned a handle.
        connection?.disconnect()
        super.onDestroy()
    }

    fun showStatus(text: String) {
        statusView.setTextColor(Color.BLACK)
        statusView.text = text
    }

    fun showError(text: String) {
        statusView.setTextColor(Color.RED)
        statusView.text = text
    }
}
