/*
 * Logging hooks that produce no output: log checks the debug flag but writes nothing, and
 * isEnabled always returns false.
 */
package org.velreren.android.network.share.ipv6.common;

public class IPv6Log {
    public static boolean debug;

    public static void log(String tag,  String content) {
        if (debug) {
            // no output in this build
        }
    }

    public static void logWarning(String tag, String content) {
    }

    public static boolean isEnabled() {
        return false;
    }
}
