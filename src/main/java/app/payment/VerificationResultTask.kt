package app.payment

import android.view.View
import com.nevispar.app.PurchaseActivity
import ir.cafebazaar.poolakey.callback.ConsumeCallback

// Shows the server's verdict on the main thread and consumes the purchase when it is due.
class VerificationResultTask(
    val activity: PurchaseActivity,
    val ok: Boolean,
    val message: String,
    val serverSaysConsume: Boolean,
    val purchaseToken: String,
    val consume: Boolean,
): Runnable {
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        activity.progressView?.visibility = View.GONE
        if (ok) activity.showStatus(message) else activity.showError(message)
        // The server's consume flag forces a consume even when ok is false. The local consume flag
        // counts only on success.
        if (serverSaysConsume || (consume && ok)) {
            activity.payment.consumeProduct(purchaseToken, ConsumeResultHandler(1) as ConsumeCallback.() -> Unit)
        }
    }
}
