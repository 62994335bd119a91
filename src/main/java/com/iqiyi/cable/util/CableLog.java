/*
 * Static logging facade that prefixes every tag with "Cable_", formats messages with String.format
 * and forwards them to the logger taken once from CableInitializer. Debug output is dropped while
 * CableApi.isProcessAlive() is false; error and warn are always forwarded.
 */
package com.iqiyi.cable.util;

import com.iqiyi.cable.CableApi;
import com.iqiyi.cable.CableInitializer;

public class CableLog {

    /**
     * Logger that discards all messages.
     */
    public static class NoOpLogger implements CableInitializer.ILog {

        @Override
        public void d(String tag, String msg) {
            // noop
        }

        @Override
        public void e(String tag, String msg) {
            // noop
        }

        @Override
        public void w(String tag, String msg) {
            // noop
        }
    }

    /**
     * Volatile so the double-checked lazy initialization in getLogger publishes a fully set
     * reference.
     */
    private static volatile CableInitializer.ILog logger;

    private CableLog() {
    }

    public static void debug(String tag, String format, Object... args) {
        if (!CableApi.isProcessAlive()) {
            return;
        }
        tag = withPrefix(tag);
        // For example, debug("CableParcel", "writeBlobToParcel") logs under the tag
        // "Cable_CableParcel".
        getLogger().d(tag, String.format(format, args));
    }

    public static void error(String tag, String format, Object... args) {
        tag = withPrefix(tag);
        getLogger().e(tag, String.format(format, args));
    }

    private static CableInitializer.ILog getLogger() {
        if (logger == null) {
            synchronized (CableLog.class) {
                if (logger == null) {
                    logger = CableInitializer.getInstance().getLog();
                }
            }
        }
        return logger;
    }

    private static String withPrefix(String tag) {
        return "Cable_" + tag;
    }

    public static void warn(String tag, String format, Object... args) {
        tag = withPrefix(tag);
        getLogger().w(tag, String.format(format, args));
    }
}
