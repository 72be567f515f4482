/*
 * Both billing calls take the activity's product id and nonce through a PurchaseRequest, with the
 * nonce as payload. Each call gets its own PurchaseResultHandler: kind 6 for the owned-purchase
 * query and kind 7 for the purchase.
 */
package app.payment

import com.nevispar.app.PurchaseActivity
import ir.cafebazaar.poolakey.Payment
import ir.cafebazaar.poolakey.callback.PurchaseCallback
import ir.cafebazaar.poolakey.callback.PurchaseQueryCallback
import ir.cafebazaar.poolakey.request.PurchaseRequest

class ConnectionSucceededAction(
    val activity: PurchaseActivity,
    val payment: Payment,
): () -> Unit {
    /**
     * The handler casts are unchecked. At runtime only the one-argument function shape is checked,
     * so a mismatch shows up when Payment calls the block.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        // Owned purchases are verified first, then the purchase of the activity's product starts.
        payment.getPurchasedProducts(PurchaseResultHandler(activity, 6) as PurchaseQueryCallback.() -> Unit)
        payment.purchaseProduct(
            activity,
            PurchaseRequest(activity.productId, activity.nonce),
            PurchaseResultHandler(activity, 7) as PurchaseCallback.() -> Unit
        )
    }
}
