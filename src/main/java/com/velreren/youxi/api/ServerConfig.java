/*
 * Gathers fixed values for a messaging connection: server endpoints, a group path and id,
 * heartbeat and reconnect timers, page and batch sizes, retry limits, timeouts and status codes.
 * Nothing is computed. Each is a compile-time constant inlined into its callers, so changing one
 * needs those callers rebuilt.
 */
package com.velreren.youxi.api;

/**
 * 服务器与通信相关配置
 */
public class ServerConfig {

    /* ==================== 服务器地址 ==================== */
    public static final String IM_URL_PRIMARY = "tcp://gateway.example:17171";
    /**
     * Holds the same string as IM_URL_PRIMARY.
     */
    public static final String IM_URL_BACKUP = "tcp://gateway.example:17171";
    public static final String IM_URL_LOCAL = "tcp://203.0.113.10:17171";

    /**
     * Holds the same digits as GROUP_ID, but both are separate literals, so changing one does not
     * update the other.
     */
    public static final String GROUP_PATH = "/group/9999999999";

    public static final String GROUP_ID = "9999999999";

    /**
     * The short and long variants hold equal values, 30 here and 31 for reconnect.
     */
    public static final int HEARTBEAT_SHORT = 30;
    public static final int HEARTBEAT_LONG = 30;

    public static final int RECONNECT_SHORT = 31;
    public static final int RECONNECT_LONG = 31;

    public static final int PAGE_SIZE_SMALL = 20;
    public static final int PAGE_SIZE_LARGE = 100;

    public static final int STATUS_ONE = 1;

    public static final int STATUS_TWO = 2;

    public static final int STATUS_THREE = 3;

    public static final int STATUS_ZERO = 0;

    public static final int STATUS_ACTIVE = 1;
    public static final int STATUS_CLOSED = 2;
    public static final int STATUS_PENDING = 3;

    public static final int RETRY_LIMIT = 10;
    public static final int MAX_RETRY_COUNT = 10;

    public static final int TIMEOUT_MS = 1000;

    public static final int SOCKET_TIMEOUT_MS = 6000;

    public static final int BATCH_SMALL = 5;
    public static final int BATCH_MEDIUM = 10;
    public static final int BATCH_LARGE = 100;
    public static final int KEEPALIVE_SECONDS = 30;

    public static final int DEFAULT_LEVEL = 1;
}
