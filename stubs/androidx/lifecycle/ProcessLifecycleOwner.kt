// Stand-in for AndroidX's process lifecycle owner: its counters, sent flags and registry.
package androidx.lifecycle

class ProcessLifecycleOwner {
    var startedCounter = 0
    var resumedCounter = 0
    var pauseSent = true
    var stopSent = true
    val registry = Registry()

    class Registry {
        var state = Lifecycle.State.INITIALIZED

        fun handleLifecycleEvent(event: Lifecycle.Event) {
            state = event.targetState
        }
    }
}
