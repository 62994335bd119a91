/*
 * Holds fixed database settings: a package name, the database file name, and a default timeout of
 * 120 returned by getDefaultTimeout.
 */
package org.velreren.basecore.db;

public class DbConfig {

    public static String packageName = "com.velreren.video";
    /**
     * DB文件名称
     */
    public static final String DB_NAME = "qyvideo.db";

    /**
     * 默认过期时间
     */
    private static final int DEFAULT_TIMEOUT = 120;

    /**
     * @Description:获取默认超时时间
     * @return int 超时时间
     */
    public static int getDefaultTimeout() {
        return DEFAULT_TIMEOUT;
    }
}
