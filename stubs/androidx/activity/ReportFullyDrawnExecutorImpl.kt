// Stand-in for AndroidX Activity's report-fully-drawn executor: only the pending runnable that DispatchRunnable kind 2 runs.
package androidx.activity

class ReportFullyDrawnExecutorImpl {
    var currentRunnable: Runnable? = null
}
