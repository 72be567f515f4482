// Plain stand-in for EmojiCompat's metadata reader: the emoji metadata format is not rebuilt, it hands on the bytes read.
package androidx.emoji2.text

import java.nio.ByteBuffer

object MetadataListReader {
    fun read(buffer: ByteBuffer) = ByteArray(buffer.remaining()).also { buffer.get(it) }
}
