// Stand-in for AndroidX Activity's report-fully-drawn holder: only the pending runnable that DispatchRunnable kind 2 runs.
package androidx.activity

class i_2 {
    var b: Runnable? = null
}
