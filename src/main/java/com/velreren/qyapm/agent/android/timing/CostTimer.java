/*
 * Measures elapsed wall-clock time per tag for debug logging and does nothing while ApmLog is
 * disabled.
 */
package com.velreren.qyapm.agent.android.timing;

import com.velreren.qyapm.agent.android.apmlog.ApmLog;

import java.util.HashMap;

/**
 * 耗时计时
 */
public class CostTimer {
    private static final boolean DEBUG = false;

    /**
     * Shared by all tags; a repeated start for the same tag overwrites its earlier time.
     */
    private static HashMap<String, Long> startTimes = new HashMap<>();

    public static void start(String tag) {
        if (!ApmLog.isEnabled()) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        startTimes.put(tag, currentTime);
    }

    /**
     * Logs the milliseconds since start and then forgets the tag; for example, start at 1000 and
     * stop at 1250 logs 250. A stop without a start logs nothing.
     */
    public static void stop(String tag) {
        if (!ApmLog.isEnabled()) {
            return;
        }
        Long startTime = startTimes.get(tag);
        if (startTime != null && startTime != 0) {
            long costTime = System.currentTimeMillis() - startTime;
            String log = tag + ", Cost time : " + costTime;
            ApmLog.logDebug(log);
        }
        startTimes.remove(tag);
    }

}
