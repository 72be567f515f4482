// Stand-in for the Cafe Bazaar billing library (poolakey): no store here. It answers unpaid unless a test sets pays.
package ir.cafebazaar.poolakey

import android.app.Activity
import android.content.Context
import ir.cafebazaar.poolakey.callback.ConnectionCallback
import ir.cafebazaar.poolakey.callback.ConsumeCallback
import ir.cafebazaar.poolakey.callback.PurchaseCallback
import ir.cafebazaar.poolakey.callback.PurchaseQueryCallback
import ir.cafebazaar.poolakey.entity.PurchaseInfo
import ir.cafebazaar.poolakey.request.PurchaseRequest
import java.util.UUID

class Payment(context: Context) {
    /**
     * Calls connectionSucceed at once, inside connect and on the caller's thread. Poolakey reports
     * success only later, after reaching the Cafe Bazaar app.
     */
    fun connect(callback: ConnectionCallback.() -> Unit): Connection {
        val connection = ConnectionCallback().apply(callback)
        connection.succeed()
        return Connection { connection.disconnected() }
    }

    fun getPurchasedProducts(callback: PurchaseQueryCallback.() -> Unit) =
        PurchaseQueryCallback().apply(callback).succeed(synchronized(owned) { owned.toList() })

    fun purchaseProduct(activity: Activity, request: PurchaseRequest, callback: PurchaseCallback.() -> Unit) {
        val purchase = PurchaseCallback().apply(callback)
        purchase.flowBegan()
        if (!pays) return purchase.canceled()
        val info = PurchaseInfo(UUID.randomUUID().toString(), request.productId, request.payload)
        synchronized(owned) { owned.add(info) }
        purchase.succeed(info)
    }

    fun consumeProduct(purchaseToken: String, callback: ConsumeCallback.() -> Unit) {
        val consume = ConsumeCallback().apply(callback)
        if (synchronized(owned) { owned.removeIf { it.purchaseToken == purchaseToken } }) consume.succeed()
        else consume.failed(IllegalStateException("not owned: $purchaseToken"))
    }

    fun interface Connection {
        fun disconnect()
    }

    companion object {
        /** Set only by a test's own call: then purchases succeed. */
        @Volatile
        var pays = false
        val owned = mutableListOf<PurchaseInfo>()
    }
}
