/*
 * Runs one small job per instance, chosen by kind, and each job casts target to the type it needs.
 * A kind paired with a target of another type fails with ClassCastException when run() executes.
 * Kind 4 does the heaviest work: it fetches a font, builds a typeface and a mapped buffer, and
 * reports success or failure to the loader's callback under the loader's lock. The other kinds set
 * a flag, rethrow, forward a back press, emit lifecycle events or collapse a toolbar item.
 */
package app.dispatch

import android.graphics.Typeface
import android.os.Trace
import android.provider.FontsContract.Columns
import androidx.activity.ComponentActivity
import androidx.activity.ReportFullyDrawnExecutorImpl
import androidx.appcompat.widget.Toolbar
import androidx.emoji2.text.FontRequestMetadataLoader
import androidx.emoji2.text.MetadataListReader
import androidx.emoji2.text.MetadataRepo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import com.nevispar.app.LauncherActivity
import files.MappedFiles
import fonts.TypefaceLoader

// Runs one of several small tasks, picked by kind, against target.
class DispatchRunnable(
    val kind: Int,
    val target: Any,
): Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                (target as LauncherActivity).ready = true
            }
            1 -> {
                // The exception carries target as its message, so the failure surfaces on
                // whichever thread executes this runnable.
                throw RuntimeException(target as String)
            }
            2 -> {
                val holder = target as ReportFullyDrawnExecutorImpl
                val runnable = holder.currentRunnable
                if (runnable != null) {
                    runnable.run()
                    // Cleared only after the runnable returns normally, so a repeat dispatch does
                    // nothing. If it throws, currentRunnable stays set.
                    holder.currentRunnable = null
                }
            }
            3 -> {
                try {
                    // Two known exceptions, matched only by their exact message text, are
                    // swallowed. Any other exception, including these two types with a different
                    // message, is rethrown.
                    ComponentActivity.superOnBackPressed(target as ComponentActivity)
                } catch (e: IllegalStateException) {
                    if (e.message != "Can not perform this action after onSaveInstanceState"
                    ) throw e
                } catch (e: NullPointerException) {
                    if (e.message != "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference"
                    ) throw e
                }
            }
            4 -> {
                val loader = target as FontRequestMetadataLoader
                // callback is checked under lock, the same lock held when callback is notified below.
                synchronized(loader.lock) {
                    // Returning here skips the font fetch entirely when no callback is registered.
                    if (loader.callback == null) return
                }
                try {
                    val font = loader.retrieveFontInfo()
                    val resultCode = font.resultCode
                    if (resultCode == Columns.RESULT_CODE_FONT_UNAVAILABLE) synchronized(loader.lock) {}
                    // A non-OK code becomes a RuntimeException, which the catch below reports
                    // through onFailed followed by cleanUp, the same path a missing file or
                    // typeface takes.
                    if (resultCode != Columns.RESULT_CODE_OK) throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    val store: MetadataRepo = try {
                        // This outer trace section wraps both the typeface and buffer work. Each
                        // beginSection has its own finally with endSection, so the sections stay
                        // paired even when a step throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface =
                            TypefaceLoader.instance.load(loader.context, arrayOf(font), Typeface.NORMAL)
                        val buffer =
                            MappedFiles.map(
                                loader.context,
                                font.uri
                            )
                        // If either value is null, the code stops here, before MetadataRepo is
                        // built.
                        if (buffer == null || typeface == null)
                            throw RuntimeException("Unable to open file.")
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            MetadataRepo(typeface, MetadataListReader.read(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    synchronized(loader.lock) {
                        loader.callback?.onLoaded(store)
                    }
                    // cleanUp() runs on both the success and the failure path.
                    loader.cleanUp()
                } catch (throwable: Throwable) {
                    synchronized(loader.lock) {
                        loader.callback?.onFailed(throwable)
                    }
                    loader.cleanUp()
                }

            }
            5 -> {
                val owner = target as ProcessLifecycleOwner
                // ON_PAUSE always goes out before ON_STOP. The STOP branch also requires pauseSent,
                // which the pause branch sets.
                if (owner.resumedCounter == 0) {
                    owner.pauseSent = true
                    owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
                }
                // For example, if both counters are 0 when this runs, ON_PAUSE and ON_STOP both go
                // out in this single run. If resumedCounter is 1 and no earlier pause was sent,
                // neither event goes out.
                if (owner.startedCounter == 0 && owner.pauseSent) {
                    owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
                    owner.stopSent = true
                }
            }
            // Each step of the chain is null-safe, so nothing happens when there is no expanded
            // presenter or no expanded item.
            6 -> {
                (target as Toolbar).expandedMenuPresenter?.expandedItem?.collapseActionView()
            }
            else -> {
                // The remaining kind has no work left to do.
            }
        }
    }
}
