/*
 * Fills in a Poolakey connection callback so that success, failure and disconnection each route to
 * a handler bound to the same activity.
 */
package app.payment

import com.nevispar.app.PurchaseActivity
import ir.cafebazaar.poolakey.Payment
import ir.cafebazaar.poolakey.callback.ConnectionCallback

class PaymentConnectionSetup(
    val activity: PurchaseActivity,
    val payment: Payment,
): (Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any {
        val connectionListener = p1 as ConnectionCallback
        connectionListener.connectionSucceed(ConnectionSucceededAction(activity, payment))
        // Kind 4 shows a connection-error message on the activity.
        connectionListener.connectionFailed(PurchaseResultHandler(activity, 4) as (Throwable) -> Unit)
        connectionListener.disconnected(PurchaseEventHandler(activity, 1))
        return Unit
    }
}
