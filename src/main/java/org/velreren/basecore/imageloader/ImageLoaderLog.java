/*
 * Writes log lines under one fixed tag, dropping any whose priority is below a threshold that
 * defaults to WARN, and formats each message as "[message]:" followed by its arguments.
 */
package org.velreren.basecore.imageloader;

import android.annotation.SuppressLint;
import android.util.Log;

public class ImageLoaderLog {

    private static final String TAG = "ImageLoader";
    private static int logLevel = Log.WARN;
    public static boolean debugEnabled = false;

    private static String format(String message, Object... args) {
        StringBuilder builder = new StringBuilder(10);
        builder.append('[').append(message).append("]:");
        // Arguments are appended with no separator; a Throwable becomes a newline plus its stack
        // trace and null becomes "null". Example: error("BitmapUtil", e) logs "[BitmapUtil]:", a
        // newline, then the trace.
        if (args != null && args.length > 0) {
            for (Object arg : args) {
                if (arg instanceof Throwable) {
                    builder.append('\n')
                            .append(Log.getStackTraceString((Throwable) arg));
                } else if (arg instanceof String) {
                    builder.append((String) arg);
                } else if (arg != null) {
                    builder.append(arg.toString());
                } else {
                    builder.append("null");
                }
            }
        }
        return builder.toString();
    }

    @SuppressLint("LogTagMismatch")
    public static void verbose(String message, Object... args) {
        if (isLoggable(Log.VERBOSE)) {
            Log.println(Log.VERBOSE, TAG, format(message, args));
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void debug(String message, Object... args) {
        if (isLoggable(Log.DEBUG)) {
            Log.println(Log.DEBUG, TAG, format(message, args));
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void info(String message, Object... args) {
        if (isLoggable(Log.INFO)) {
            Log.println(Log.INFO, TAG, format(message, args));
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void warn(String message, Object... args) {
        if (isLoggable(Log.WARN)) {
            Log.println(Log.WARN, TAG, format(message, args));
        }
    }

    @SuppressLint("LogTagMismatch")
    public static void error(String message, Object... args) {
        if (isLoggable(Log.ERROR)) {
            Log.println(Log.ERROR, TAG, format(message, args));
        }
    }

    /**
     * Android priorities rise from VERBOSE to ERROR, so with the default WARN threshold verbose,
     * debug and info calls return before any formatting.
     */
    private static boolean isLoggable(int loglevel) {
        return loglevel >= logLevel;
    }

    public static int getLogLevel() {
        return logLevel;
    }

    public static void setLogLevel(int logLevel) {
        // Sets the threshold directly without changing debugEnabled.
        ImageLoaderLog.logLevel = logLevel;
    }

    public static void setDebugEnabled(boolean debugEnabled) {
        ImageLoaderLog.debugEnabled = debugEnabled;
        // Enabling lowers the threshold to VERBOSE; disabling restores WARN, discarding any level
        // set earlier by setLogLevel.
        if (debugEnabled) {
            ImageLoaderLog.logLevel = Log.VERBOSE;
        } else {
            ImageLoaderLog.logLevel = Log.WARN;
        }
    }
}
