package app.dispatch

import android.os.Trace
import androidx.activity.i_2
import androidx.activity.l_2
import androidx.appcompat.widget.Toolbar
import androidx.emoji2.text.q_2
import androidx.emoji2.text.t_2
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.y_2
import com.nevispar.app.LauncherActivity
import emoji.EmojiLoadCallback
import files.MappedFiles
import fonts.TypefaceLoader

// Runs one of several small tasks, picked by kind, against target.
class DispatchRunnable(
    val kind: Int,
    val target: Any,
): Runnable {
    /**
     * Each kind expects a target of one specific type. A mismatched target throws
     * ClassCastException from the cast.
     */
    override fun run() {
        when (kind) {
            0 -> {
                (target as LauncherActivity).ready = true
            }
            1 -> {
                // Throws on purpose on whatever thread runs this, with target as the message.
                throw RuntimeException(target as String)
            }
            2 -> {
                val holder = target as i_2
                val runnable = holder.b
                if (runnable != null) {
                    runnable.run()
                    // Cleared only after the runnable returns normally, so a repeat dispatch does
                    // nothing. If it throws, b stays set.
                    holder.b = null
                }
            }
            // Only these two exact messages are swallowed. Any other IllegalStateException or
            // NullPointerException is rethrown, so the text must match exactly.
            3 -> {
                try {
                    l_2.b(target as l_2)
                } catch (e: IllegalStateException) {
                    if (e.message != "Can not perform this action after onSaveInstanceState"
                    ) throw e
                } catch (e: NullPointerException) {
                    if (e.message != "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference"
                    ) throw e
                }
            }
            4 -> {
                val loader = target as q_2
                // h is checked under the lock on d, the same lock held when h is notified below.
                synchronized(loader.d) {
                    if (loader.h == null) return
                }
                try {
                    val font = loader.d()
                    val resultCode = font.resultCode
                    if (resultCode == 2) synchronized(loader.d) {}
                    if (resultCode != 0) throw RuntimeException("fetchFonts result is not OK. ($resultCode)")
                    val store: t_2 = try {
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface")
                        val typeface =
                            TypefaceLoader.instance.load(loader.a, arrayOf(font), 0)
                        val buffer =
                            MappedFiles.map(
                                loader.a,
                                font.uri
                            )
                        // Both the typeface and the mapped buffer are required. The throw lands in
                        // the catch below and is reported through onFailed.
                        if (buffer == null || typeface == null)
                            throw RuntimeException("Unable to open file.")
                        // Each finally ends its own section, so begin/end pairs stay balanced when
                        // a step throws.
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create")
                            t_2(typeface, EmojiLoadCallback.readMetadata(buffer))
                        } finally {
                            Trace.endSection()
                        }
                    } finally {
                        Trace.endSection()
                    }
                    synchronized(loader.d) {
                        loader.h?.onLoaded(store)
                    }
                    // b() runs on both the success and the failure path.
                    loader.b()
                } catch (throwable: Throwable) {
                    synchronized(loader.d) {
                        loader.h?.onFailed(throwable)
                    }
                    loader.b()
                }

            }
            5 -> {
                val owner = target as y_2
                val registry = owner.f
                // ON_PAUSE always goes out before ON_STOP. The STOP branch also requires c, which
                // the pause branch sets.
                if (owner.b == 0) {
                    owner.c = true
                    registry.d(Lifecycle.Event.ON_PAUSE)
                }
                if (owner.a == 0 && owner.c) {
                    registry.d(Lifecycle.Event.ON_STOP)
                    owner.d = true
                }
            }
            6 -> {
                (target as Toolbar).J?.expandedItem?.collapseActionView()
            }
            else -> {
                // The remaining kind has no work left to do.
            }
        }
    }
}
