package com.velreren.qyui.style.theme.darkmode

import java.util.concurrent.ConcurrentHashMap

/**
 * Dark mode on or off per key (a page or a business).
 */
class DarkModeHolder private constructor() {
    private val darkModes = ConcurrentHashMap<String, Boolean>()

    fun setDarkMode(key: String, isDarkMode: Boolean) {
        darkModes[key] = isDarkMode
    }

    companion object {
        private val instance = DarkModeHolder()

        @JvmStatic
        fun getInstance(): DarkModeHolder = instance
    }
}
