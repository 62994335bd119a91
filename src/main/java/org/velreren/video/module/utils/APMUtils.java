package org.velreren.video.module.utils;

/**
 * Hands business exceptions of the module framework to the installed monitor; without one they
 * are only logged.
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

    public static void reportBizException(Throwable throwable, String message) {
        IMonitor monitor = sMonitor;
        if (monitor != null) {
            monitor.reportBizException(throwable, message);
        } else {
            LogUtils.e("MM_APMUtils", message, ": ", throwable);
        }
    }
}
