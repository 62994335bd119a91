/*
 * Stand-in for the Baidu DuerOS SDK's log switch (see DuerSDKFactory).
 */
package com.baidu.duersdk.utils;

public class AppLogger {
    private static boolean debug;

    public static void setDEBUG(boolean enabled) {
        debug = enabled;
    }
}
