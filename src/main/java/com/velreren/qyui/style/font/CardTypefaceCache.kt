/*
 * Loads a font file from the app's assets and keeps each loaded Typeface in a process-wide map
 * keyed by family name, so later calls reuse it instead of reading the asset again.
 */
package com.velreren.qyui.style.font

import android.content.Context
import android.graphics.Typeface
import com.velreren.qyui.context.UIContext
import com.velreren.qyui.utils.UILog
import java.io.File
import java.util.concurrent.ConcurrentHashMap

object CardTypefaceCache {
    private const val TAG = "CardFontFamily"
    private var typefaceCache: ConcurrentHashMap<String, Typeface>? = null
    fun loadTypeface(context: Context, fontFamily: String): Typeface? {
        try {
            var typeface = typefaceCache?.get(fontFamily)
            if (typeface == null) {
                // On a cache miss, a family such as "Roboto" is read from fonts/Roboto.ttf; the
                // map stays null until the first successful load.
                typeface = Typeface.createFromAsset(
                    context.getAssets(),
                    ("fonts" + File.separator + fontFamily + ".ttf")
                )
                if (null != typeface) {
                    // create the cache lazily on first successful load
                    (typefaceCache ?: ConcurrentHashMap<String, Typeface>().apply {
                        typefaceCache = this
                    })[fontFamily] = typeface
                }
            }
            return typeface
        } catch (e: Exception) {
            // In debug mode the exception propagates to the caller; otherwise it is logged and
            // null is returned.
            if (UIContext.isDebug()) {
                throw e
            } else {
                UILog.d(TAG, e)
                return null
            }
        }
    }
}
