// Stand-in for AndroidX's base activity: Back goes through DispatchRunnable kind 3, which calls superOnBackPressed.
package androidx.activity

import android.app.Activity
import app.dispatch.DispatchRunnable

open class ComponentActivity : Activity() {
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() = DispatchRunnable(3, this).run()

    @Suppress("DEPRECATION")
    private fun platformBack() = super.onBackPressed()

    companion object {
        fun superOnBackPressed(activity: ComponentActivity) = activity.platformBack()
    }
}
