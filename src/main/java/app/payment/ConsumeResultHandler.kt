/*
 * Acts as a Poolakey callback lambda whose role is set by kind: either a no-op sink for failures,
 * or a builder that wires consume success and failure handlers.
 */
package app.payment

import ir.cafebazaar.poolakey.callback.ConsumeCallback

class ConsumeResultHandler(
    val kind: Int,
): (Any?) -> Any {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                // Query failures are ignored.
            }
            1 -> {
                val callback = p1 as ConsumeCallback
                callback.consumeSucceed(ConsumeSucceededHandler())
                // The unchecked cast works at runtime because function type arguments are erased,
                // and kind 2 returns Unit as the callback expects.
                callback.consumeFailed(ConsumeResultHandler(2) as (Throwable) -> Unit)
            }
            else -> {
                // Consume failures are ignored.
            }
        }
        return Unit
    }
}
