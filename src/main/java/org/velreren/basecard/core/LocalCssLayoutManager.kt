/*
 * Holds a process-wide singleton that loads a style and layout bundle once through native code,
 * from either an app asset or a file path, and then answers lookups against it. Until a load
 * succeeds, initialization and lookups are guarded by one lock object; after that, lookups go
 * straight to native code. CSS and layout entries are looked up by the Java hash code of their
 * name, while dark and light styles receive the key string itself. A fixed table expands
 * one-letter property codes into full property names.
 */
package org.velreren.basecard.core

import android.content.Context
import android.content.res.AssetManager
import android.text.TextUtils

class LocalCssLayoutManager {

    /**
     * Guards the one-time native load and any lookup made before loading has succeeded.
     */
    private val lock = Any()

    /**
     * Set only from the result of a native init call; once true, further init calls skip loading
     * and return true.
     */
    private var initialized = false

    /**
     * Stays -1 until a load succeeds, then becomes 1 for an asset load or 2 for a file load;
     * nothing here resets it.
     */
    var initMode = -1
        private set

    /**
     * Single-letter codes mapped to full property names; several codes share one name, for example
     * both "A" and "D" give "text-lines" and both "Q" and "S" give "margin".
     */
    private val propertyNames = mapOf(
            "a" to "include-font-padding",
            "b" to "font-weight",
            "c" to "press-border-radius",
            "d" to "border-width",
            "e" to "border-gradient-angle",
            "f" to "font-style",
            "g" to "max-width",
            "h" to "border-end-color",
            "i" to "background-press-color",
            "j" to "press-alpha",
            "k" to "min-width",
            "l" to "text-decoration-color",
            "m" to "text-shadow",
            "n" to "border-color",
            "o" to "border-start-color",
            "p" to "start-color",
            "q" to "press-color",
            "r" to "background-color",
            "s" to "font-color",
            "t" to "selected-color",
            "u" to "background-gradient-color",
            "v" to "press-border-width",
            "w" to "inner-align",
            "x" to "touch-padding",
            "y" to "line-height",
            "z" to "background-press-ripple-color",
            "A" to "text-lines",
            "B" to "text-decoration",
            "C" to "background-selected-color",
            "D" to "text-lines",
            "E" to "border-radius",
            "F" to "font-family",
            "G" to "text-color",
            "H" to "end-color",
            "I" to "text-align",
            "J" to "text-gradient",
            "K" to "font-size",
            "L" to "line-space",
            "M" to "border-style",
            "N" to "gradient-angle",
            "O" to "shadow-padding",
            "P" to "height",
            "Q" to "margin",
            "R" to "imgmode",
            "S" to "margin",
            "T" to "color",
            "U" to "shadow",
            "V" to "align",
            "W" to "padding",
            "X" to "width"
    )

    companion object {

        // Shared instance; the annotation gives Java callers a static getter for it.
        @JvmStatic
        val instance = LocalCssLayoutManager()

    }
    private external fun nativeInitFromAssets(assetManager: AssetManager, filename: String):Boolean

    private external fun nativeInitFromFile(path: String): Boolean

    private external fun nativeGetCss(hashcode: Int): String

    private external fun nativeGetLayout(hashcode: Int): String

    private external fun nativeGetDarkStyle(string: String): String

    private external fun nativeGetLightStyle(string: String): String

    /**
     * True only after a successful load, since initMode leaves -1 at the same moment initialized
     * becomes true.
     */
    val isReady
        get() = initialized && initMode != -1

    private val isInitialized
        get() = initialized

    /**
     * Loads once from the named asset. A call after any earlier success returns true without
     * reloading, even if that success came from a file. A failed load leaves the state untouched,
     * so a later call can retry. Exceptions are printed and reported as false.
     */
    fun initFromAssets(context: Context, assetFileName: String): Boolean {
        try {
            synchronized(lock) {
                if (!initialized) {
                    initialized = nativeInitFromAssets(context.resources.assets, assetFileName)
                    if (initialized) {
                        initMode = 1
                    }
                    return initialized
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * Follows the same once-only rule as initFromAssets, but native code reads from the given path
     * and initMode becomes 2.
     */
    fun initFromFile(context: Context, path: String): Boolean {
        try {
            synchronized(lock) {
                if (!initialized) {
                    initialized = nativeInitFromFile(path)
                    if (initialized) {
                        initMode = 2
                    }
                    return initialized
                }
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * True when getCss returns a non-empty string; a null or empty name always gives false,
     * because getCss returns an empty string for it.
     */
    fun hasCss(cssClass: String?): Boolean {
        return !getCss(cssClass).isNullOrEmpty()
    }

    // Once initialized, native lookups run without taking the lock.
    fun getCss(cssName: String?): String? {
        // Null and empty names return an empty string before any native call, so the hash below is
        // always of a real name; for example "ab" is looked up with key 3105.
        if (TextUtils.isEmpty(cssName)) return ""
        try {
            return if (isInitialized) {
                nativeGetCss(cssName.hashCode())
            } else {
                synchronized(lock) {
                    return nativeGetCss(cssName.hashCode())
                }
            }
        } catch (e: Exception) {
            // Any exception from the native lookup is printed and turned into an empty string, the
            // same result as an empty name.
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Unlike getCss, passes the key string to native code without hashing it; the !! cannot throw,
     * because null and empty keys have already returned.
     */
    fun getDarkStyle(key: String?): String? {
        if (TextUtils.isEmpty(key)) return ""
        try {
            return if (isInitialized) {
                nativeGetDarkStyle(key!!)
            } else {
                synchronized(lock) {
                    return nativeGetDarkStyle(key!!)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Handles the light variant with the same empty-key, lock and exception rules as getDarkStyle.
     */
    fun getLightStyle(key: String?): String? {
        if (TextUtils.isEmpty(key)) return ""
        try {
            return if (isInitialized) {
                nativeGetLightStyle(key!!)
            } else {
                synchronized(lock) {
                    return nativeGetLightStyle(key!!)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Looks up a layout by the hash code of its name, following the same lock and fallback rules
     * as getCss.
     */
    fun getLayout(layoutName: String?): String? {
        if (TextUtils.isEmpty(layoutName)) return ""
        try {
            return if (isInitialized) {
                nativeGetLayout(layoutName.hashCode())
            } else {
                synchronized(lock) {
                    return nativeGetLayout(layoutName.hashCode())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }
    }

    /**
     * Expands a one-letter code through propertyNames, for example "K" becomes "font-size"; any
     * other input, including a full name, is returned unchanged.
     */
    fun resolvePropertyName(propertyName: String): String {
        return if (propertyNames.containsKey(propertyName)) {
            propertyNames[propertyName]!!
        } else propertyName
    }
}
