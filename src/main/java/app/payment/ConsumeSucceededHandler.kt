package app.payment

/**
 * It holds no state, so one instance can serve any number of consumes.
 */
class ConsumeSucceededHandler: () -> Unit {
    override fun invoke() {
        // A consumed purchase needs no further work.
    }
}
