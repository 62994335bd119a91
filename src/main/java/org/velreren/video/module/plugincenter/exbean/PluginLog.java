package org.velreren.video.module.plugincenter.exbean;

import org.velreren.video.module.utils.LogUtils;

/**
 * Log of the plugin code, written through the module framework's log.
 */
public final class PluginLog {

    private PluginLog() {
    }

    public static void log(String tag, Object... message) {
        LogUtils.d(tag, message);
    }

    public static void formatLog(String tag, String format, Object... args) {
        if (LogUtils.isDebug()) {
            LogUtils.d(tag, String.format(format, args));
        }
    }
}
