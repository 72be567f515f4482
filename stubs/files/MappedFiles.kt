// Stand-in for EmojiCompat's file mapper: maps a font file read-only, null when it cannot be opened.
package files

import android.content.Context
import android.net.Uri
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.channels.FileChannel

object MappedFiles {
    fun map(context: Context, uri: Uri): ByteBuffer? = try {
        RandomAccessFile(uri.path, "r").channel.use { it.map(FileChannel.MapMode.READ_ONLY, 0, it.size()) }
    } catch (e: Exception) {
        null
    }
}
