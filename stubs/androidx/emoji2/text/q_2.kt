// Stand-in for EmojiCompat's font-request metadata loader: context a, lock d, requested font d(), callback h, clean-up b().
package androidx.emoji2.text

import android.content.Context
import android.net.Uri

class q_2(val a: Context, private val font: Font, var h: Callback?) {
    val d = Any()

    fun d() = font

    fun b() = synchronized(d) { h = null }

    class Font(val uri: Uri, val resultCode: Int)

    interface Callback {
        fun onLoaded(repo: t_2)
        fun onFailed(throwable: Throwable)
    }
}
