/*
 * One lambda class covers several purchase-flow roles, with kind selecting the role. Kinds 0, 2
 * and 4 show errors. Kind 1 verifies a fresh purchase. Kind 3 re-verifies owned purchases. Kind 5
 * converts dp to pixels. Kind 6 and the else branch wire Poolakey callbacks back to other kinds of
 * this class.
 */
package app.payment

import android.view.View
import com.nevispar.app.PurchaseActivity
import ir.cafebazaar.poolakey.callback.PurchaseCallback
import ir.cafebazaar.poolakey.callback.PurchaseQueryCallback
import ir.cafebazaar.poolakey.entity.PurchaseInfo

class PurchaseResultHandler(
    val activity: PurchaseActivity,
    val kind: Int,
): (Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                val t = p1 as Throwable
                activity.showError("باز کردن صفحه\u0654 پرداخت ناموفق بود: ${t.message ?: "دلیل نامشخص"}")
            }
            1 -> {
                val purchase = p1 as PurchaseInfo
                val token = purchase.purchaseToken
                // When the purchase lacks a product id or payload, the values stored on the
                // activity are used instead. Verification then runs on a new thread with consume
                // set to false.
                val sku = purchase.productId ?: activity.productId
                val payload = purchase.payload ?: activity.nonce
                activity.showStatus("پرداخت انجام شد؛ در حال تأیید و فعال\u200cسازی…")
                activity.progressView?.visibility = View.VISIBLE
                Thread(
                    PurchaseVerifier(token, activity, sku, payload, false)
                ).start()
            }
            2 -> {
                val t = p1 as Throwable
                activity.showError("خرید ناموفق بود: ${t.message ?: "دلیل نامشخص"}")
            }
            3 -> {
                val purchasesOwned = p1 as List<PurchaseInfo>
                // A throw anywhere in the loop ends it silently, so any remaining items are not
                // verified.
                try {
                    for (item in purchasesOwned) {
                        // Items missing a product id or token are skipped. Items with a null or
                        // empty payload are also skipped, and each item that remains gets its own
                        // verifier thread with consume set to true.
                        val sku = item.productId ?: continue
                        val token = item.purchaseToken ?: continue
                        val payload = item.payload ?: ""
                        if (payload.length > 0) {
                            Thread(
                                PurchaseVerifier(token, activity, sku, payload, true)
                            ).start()
                        }
                    }
                } catch (_: Throwable) {
                }
            }
            4 -> {
                val t = p1 as Throwable
                activity.showError("اتصال به سرویس پرداخت کافه\u200cبازار برقرار نشد: ${t.message ?: ""}")
            }
            5 -> {
                val dp = p1 as Int
                // The result is truncated, not rounded: 7 dp at a density of 2.75 gives 19.25,
                // which becomes 19.
                return ((dp * activity.resources.displayMetrics.density)
                        .toInt())
            }
            6 -> {
                val queryCallback = p1 as PurchaseQueryCallback
                queryCallback.querySucceed(PurchaseResultHandler(activity, 3) as (List<PurchaseInfo>) -> Unit)
                queryCallback.queryFailed(ConsumeResultHandler(0) as (Throwable) -> Unit)
            }
            else -> {
                // Any kind not listed above treats p1 as a purchase callback. Flow-start failure
                // goes to kind 0, success to kind 1 and failure to kind 2. Flow start and
                // cancellation go to the event handler.
                val listener = p1 as PurchaseCallback
                listener.purchaseFlowBegan(PurchaseEventHandler(activity, 2))
                listener.failedToBeginFlow(PurchaseResultHandler(activity, 0) as (Throwable) -> Unit)
                listener.purchaseSucceed(PurchaseResultHandler(activity, 1) as (PurchaseInfo) -> Unit)
                listener.purchaseCanceled(PurchaseEventHandler(activity, 0))
                listener.purchaseFailed(PurchaseResultHandler(activity, 2) as (Throwable) -> Unit)
            }
        }
        return Unit
    }
}
