/*
 * Logging entry points gated by one static flag, building messages as "[tag] msg" or "SimpleName
 * msg"; setEnabled switches the flag for every caller at once.
 */
package com.iqiyi.commom.log;

/**
 * 日志输出已关闭，各方法只拼接消息，不输出
 */
public class Logger2 {
    private static final String TAG = "IM_PS";
    /**
     * Starts true, and only setEnabled changes it; being static, one change affects all callers.
     */
    private static boolean enabled = true;

    /**
     * clazz must be non-null, because getSimpleName runs before logMessage checks the flag.
     */
    public static void logClassMessage(Class<?> clazz, String msg) {
        Logger2.logMessage(clazz.getSimpleName() + " " + msg);
    }

    public static void logMessage(String msg) {
        if (!enabled) {
            return;
        }
    }

    public static void logTagged(String tag, String msg) {
        String message = "[" + tag + "] " + msg;
    }

    public static void logSilently(String tag, String msg) {

    }

    @Deprecated
    public static void logLegacy(String msg) {
        Logger2.logMessage(msg);
    }

    /**
     * Builds the message only while enabled, unlike logTagged, which builds it every time.
     */
    public static void logIfEnabled(String tag, String msg) {
        if (enabled) {
            String message = "[" + tag + "] " + msg;
        }
    }

    /**
     * String.format runs before the flag check, so an invalid fmt or too few args throws even when
     * logging is off.
     */
    public static void logFormatted(String tag, String fmt, Object... args) {
        String message = "[" + tag + "] " + String.format(fmt, args);

        if (!enabled) {
            return;
        }
    }

	public static void logVerbose(String msg) {
        if (!enabled) {
            return;
        }
    }
	
    public static void logEnabledTagged(String tag, String msg) {
        if (!enabled) {
            return;
        }
        String message = "[" + tag + "] " + msg;
    }

    public static void logShort(String msg) {
        if (!enabled) {
            return;
        }
    }

    public static void logWarning(String tag, String msg) {
        String message = "[" + tag + "] " + msg;

        if (!enabled) {
            return;
        }
    }
    
    /**
     * 根据某个开关打开或关闭日志
     */
    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    /**
     * cls is dereferenced before the flag check, so a null class throws whatever the flag.
     */
    public static void logClassException(Class<?> cls, String msg, Throwable e) {
        String message = cls.getSimpleName() + " " + msg;

        if (!enabled) {
            return;
        }
    }

    public static void logTaggedException(String tag, String msg, Throwable e) {
        String message = "[" + tag + "] " + msg;

        if (!enabled) {
            return;
        }
    }
}
