/*
 * Keeps on/off states for card performance options, read from a key-to-boolean map and queried per
 * option. applyConfig stores only keys that match an enum configKey and keeps earlier values for
 * keys the map lacks. isSwitchOn uses the enum default for keys never applied and ANDs the result
 * with MAIN_SWITCH.
 */
package com.velreren.qyui

object CardPerformanceSwitch {

    enum class SwitchEnum(var configKey: String, var defaultValue: Boolean) {
        VIEW_ROUND("view_round", true),
        VIEW_BG("view_bg", false),
        SCROLL("scroll", false),
        MARK_HIERARCHY_OPT("mark_hierarchy_opt", false),
        IMAGE_LOAD("image_load", false),
        SPAN_CREATE("span_create", false),
        BLOCK_HIERARCHY_OPT("block_hierarchy_opt", false),
        MAIN_SWITCH("main_switch", true)
    }

    private val switchStates = LinkedHashMap<String, Boolean>()

    fun applyConfig(config: Map<String, Boolean>?) {
        config?.let {
            SwitchEnum.values().forEach { switchEnum ->
                if (config.containsKey(switchEnum.configKey)) {
                    // A matching key whose value is null is stored as false rather than the enum
                    // default.
                    switchStates.put(switchEnum.configKey, config[switchEnum.configKey] ?: false)
                }
            }
        }
    }

    fun isSwitchOn(switchEnum: SwitchEnum): Boolean {
        val switchOn = switchStates.get(switchEnum.configKey) ?: switchEnum.defaultValue
        val mainSwitch = switchStates.get(SwitchEnum.MAIN_SWITCH.configKey) ?: SwitchEnum.MAIN_SWITCH.defaultValue
        return switchOn && mainSwitch
    }
}
