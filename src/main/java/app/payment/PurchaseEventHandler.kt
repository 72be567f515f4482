/*
 * Puts a fixed message in the activity's status line. Kinds 0 and 1 give red error text, and every
 * other kind gives black status text.
 */
package app.payment

import com.nevispar.app.PurchaseActivity

class PurchaseEventHandler(
    val activity: PurchaseActivity,
    val kind: Int,
): () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> activity.showError("خرید لغو شد.")
            1 -> activity.showError("ارتباط با سرویس پرداخت کافه\u200cبازار قطع شد.")
            else -> activity.showStatus("در حال باز کردن صفحه\u0654 پرداخت…")
        }
    }
}
