// Stand-in for EmojiCompat's metadata repo: the loaded typeface and the metadata read from the font file.
package androidx.emoji2.text

import android.graphics.Typeface

class MetadataRepo(val typeface: Typeface, val metadata: ByteArray)
