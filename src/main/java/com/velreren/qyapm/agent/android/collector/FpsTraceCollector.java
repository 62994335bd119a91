/*
 * Screens an FPS record and forwards plausible ones to FpsDeliver with the page, activity and
 * operator attached. Every record is logged first, so rejected ones still appear in the log.
 */
package com.velreren.qyapm.agent.android.collector;

import com.velreren.qyapm.agent.android.deliver.FpsDeliver;
import com.velreren.qyapm.agent.android.logging.Logger2;
import com.velreren.qyapm.agent.android.monitor.FpsRecord;

public class FpsTraceCollector {
    public static void collect(FpsRecord record) {
        int fps = record.getFps();
        Logger2.log(String.format("[fps_trace_collector]: %s, %d fps (%d/%d), %f skip(%d), samples %d",
          record.getPageName(),
          fps, record.getTotalFrames(), record.getTotalDuration(), record.getSkipRatio(), record.getTotalSkipped(),
          record.getSampleCount()));
        // Records are dropped when fps is non-positive or above 62, or when duration or frame
        // count is not positive; for example, fps 75 or totalFrames 0 never reaches FpsDeliver.
        if (fps <= 0 || fps > 62 || record.getTotalDuration() <= 0 || record.getTotalFrames() <= 0) {
            return;
        }
        FpsDeliver.reportFps(
          record.getPageName(), record.getTotalDuration(), record.getTotalFrames(), record.getTotalSkipped(), fps,
          record.getActivityName(), record.getOperator());
    }
}
