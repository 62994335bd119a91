package org.velreren.video.router.utils;

/**
 * Hands the router's business exceptions to the installed monitor; without one they are only
 * logged, and crash reports are off.
 */
public final class APMUtils {

    public interface IMonitor {
        void reportBizException(Throwable throwable, String message);
    }

    private static volatile IMonitor sMonitor;

    private APMUtils() {
    }

    public static void setMonitor(IMonitor monitor) {
        sMonitor = monitor;
    }

    public static boolean isCrashReportEnabled() {
        return sMonitor != null;
    }

    public static void reportBizException(Throwable throwable, String message) {
        IMonitor monitor = sMonitor;
        if (monitor != null) {
            monitor.reportBizException(throwable, message);
        } else {
            LogUtils.error("QYRouter", message + ": " + throwable);
        }
    }
}
