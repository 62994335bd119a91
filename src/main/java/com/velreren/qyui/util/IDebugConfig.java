package com.velreren.qyui.util;

public interface IDebugConfig {
    boolean isDebug();

    /**
     * True makes every render apply its style set again instead of reusing the last record.
     */
    default boolean isStyleRefreshForced() {
        return false;
    }
}
