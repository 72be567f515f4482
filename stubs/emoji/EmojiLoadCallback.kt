// Plain stand-in for EmojiCompat's metadata reader: the emoji metadata format is not rebuilt, it hands on the bytes read.
package emoji

import java.nio.ByteBuffer

object EmojiLoadCallback {
    fun readMetadata(buffer: ByteBuffer) = ByteArray(buffer.remaining()).also { buffer.get(it) }
}
