package org.velreren.video.router.utils;

/**
 * The router's own log lines, under the tag "QYRouter"; messages with arguments are formats.
 */
public final class RouterLog {

    private static final String TAG = "QYRouter";

    private RouterLog() {
    }

    public static void log(String format, Object... args) {
        LogUtils.debug(TAG, format(format, args));
    }

    public static void warn(String format, Object... args) {
        LogUtils.debug(TAG, format(format, args));
    }

    public static void error(String format, Object... args) {
        LogUtils.error(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        return args == null || args.length == 0 ? format : String.format(format, args);
    }
}
