// Stand-in for AndroidX's process lifecycle owner: started count a, resumed count b, pause sent c, stop sent d, registry f.
package androidx.lifecycle

class y_2 {
    var a = 0
    var b = 0
    var c = true
    var d = true
    val f = Registry()

    class Registry {
        var state = Lifecycle.State.INITIALIZED

        fun d(event: Lifecycle.Event) {
            state = event.targetState
        }
    }
}
