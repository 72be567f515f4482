// Stand-in for EmojiCompat's font-request metadata loader, with the font it was asked for and its callback.
package androidx.emoji2.text

import android.content.Context
import android.net.Uri

class FontRequestMetadataLoader(val context: Context, private val font: FontInfo, var callback: MetadataRepoLoaderCallback?) {
    val lock = Any()

    fun retrieveFontInfo() = font

    fun cleanUp() = synchronized(lock) { callback = null }

    class FontInfo(val uri: Uri, val resultCode: Int)

    interface MetadataRepoLoaderCallback {
        fun onLoaded(repo: MetadataRepo)
        fun onFailed(throwable: Throwable)
    }
}
