// Stand-in for EmojiCompat's typeface builder: hands the requested font file on to android.graphics.Typeface.
package fonts

import android.content.Context
import android.graphics.Typeface
import androidx.emoji2.text.FontRequestMetadataLoader

class TypefaceLoader {
    fun load(context: Context, fonts: Array<FontRequestMetadataLoader.FontInfo>, style: Int): Typeface? =
        fonts.firstOrNull()?.uri?.path?.let { Typeface.create(Typeface.createFromFile(it), style) }

    companion object {
        val instance = TypefaceLoader()
    }
}
