package org.velreren.video.module.v2;

import androidx.annotation.RestrictTo;

/**
 * ModuleManagerV2初始化标识，以及开关集合
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class MMGlobalState {
    /**
     * MMV2是否已完成初始化标志
     */
    volatile static boolean initialized;
    /**
     * 注册表初始容量
     */
    public static int initCapacity = 16;
    /**
     * 是否快速失败
     */
    public static boolean failFast = false;

    /**
     * 是否已同步注册模块
     */
    public volatile static boolean modulesRegistered;
}
