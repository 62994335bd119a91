/*
 * Reports the current font size level, taken from an externally set fetcher, or LEVEL_0 when no
 * fetcher has been set.
 */
package com.velreren.qyui.style.font

object CssFontSizeLevelManager {
    //字体等级 level越低 字越小
    enum class FontSizeLevel(val suffixName: String, val lowFontSizeLevel: FontSizeLevel?) {
        LEVEL_0("", null),
        LEVEL_1("_l", LEVEL_0),
        LEVEL_2("_xl", LEVEL_1),
        LEVEL_3("_xxl", LEVEL_2),
    }

    fun getCurrentFontSizeLevel2(): FontSizeLevel {
        return fetcher?.getCurrentFontSizeLevel() ?: FontSizeLevel.LEVEL_0
    }

    interface IFontSizeLevelFetcher {
        fun getCurrentFontSizeLevel(): FontSizeLevel
    }

    private var fetcher: IFontSizeLevelFetcher? = null
    fun setFetcher(fetcher: IFontSizeLevelFetcher) {
        this.fetcher = fetcher
    }
}
