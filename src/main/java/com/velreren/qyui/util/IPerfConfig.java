package com.velreren.qyui.util;

public interface IPerfConfig {
    /**
     * Global css themes then also read the layout css shipped with the app.
     */
    default boolean isEnableLocalCssLayout() {
        return false;
    }

    /**
     * True turns off the reuse of render records.
     */
    default boolean isRenderCacheDisabled() {
        return false;
    }
}
