/*
 * String constants holding the cloud-control key for each pingback category, all sharing one
 * suffix, plus a backtrace key; the private constructor blocks instantiation.
 */
package org.velreren.android.pingback;

public class PingbackCloudKeys {
    /**
     * 策略控制
     */
    public static final String ACT = "act_pbcldctr";
    public static final String PLAYER = "player_pbcldctr";
    public static final String INS = "ins_pbcldctr";
    public static final String QOS = "qos_pbcldctr";
    public static final String EVT = "evt_pbcldctr";
    public static final String STARTUP_EXIT = "startupexit_pbcldctr";

    /**
     * 回溯pingback
     */
    public static final String BACKTRACE = "backtrace";

    private PingbackCloudKeys() {

    }
}
