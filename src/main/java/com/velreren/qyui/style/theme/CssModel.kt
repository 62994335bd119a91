package com.velreren.qyui.style.theme

/**
 * A theme file as served: {"code":0, "data":{"name":..., "version":..., "csses":{...}, ...}}.
 * A theme that carries global css ("globalCsses") is in global css mode.
 */
class CssModel {
    var code: Int = 0
    var data: Map<String, Any?>? = null

    val isGlobalCssMode: Boolean
        get() = data?.get("globalCsses") != null
}
