/*
 * Holds a replaceable process-wide IDebugConfig; isDebug delegates to it and reports false until
 * another config is assigned.
 */
package com.velreren.qyui.style

import com.velreren.qyui.util.IDebugConfig

/**
 * 存放当前DebugConfig
 * */
class DebugConfigHolder {

    companion object {
        var debugConfig: IDebugConfig = object : IDebugConfig {
            override fun isDebug(): Boolean {
                return false
            }
        }

        fun isDebug(): Boolean {
            return debugConfig.isDebug()
        }
    }
}
