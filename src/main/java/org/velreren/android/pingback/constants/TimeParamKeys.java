/*
 * Holds the stime key, inherited by PingbackConstants in this package.
 */
package org.velreren.android.pingback.constants;

public class TimeParamKeys {
    /**
     * Pingback创建时间参数名
     */
    public static final String STIME_PARAM = "stime";

    TimeParamKeys() {
    }
}
