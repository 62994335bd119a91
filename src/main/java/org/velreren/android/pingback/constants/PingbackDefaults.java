/*
 * Holds default values for pingback sending; the private constructor blocks instances.
 */
package org.velreren.android.pingback.constants;

/**
 * Pingback相关参数的默认值定义类
 */
public class PingbackDefaults {
    /**
     * 默认最大重试次数
     */
    public static final int DEFAULT_MAX_RETRY = 30;

    private PingbackDefaults() {

    }
}
