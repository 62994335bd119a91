/*
 * Sends a performance sample to the first specialised collector that claims it, trying startup,
 * then WebView, then React Native page. If none claims it, the sample is reported as a generic
 * page start under its own name.
 */
package com.velreren.qyapm.agent.android.collector;

import com.velreren.qyapm.agent.android.deliver.PageStartReporter;
import com.velreren.qyapm.agent.android.logging.Logger2;
import com.velreren.qyapm.agent.android.trace.PerformanceSample;

public class TraceCollector {
    public static void collect(PerformanceSample sample) {
        // Order matters: a name such as "rn#Application#Startup" is claimed here by
        // StartupCollector and never reaches RnPageCollector.
        if (StartupCollector.collect(sample)) {
            return;
        }

        if (WebViewCollector.collect(sample)) {
            return;
        }

        if (RnPageCollector.collect(sample)) {
            return;
        }

        Logger2.log(String.format("[trace_collector]: %s, %d ms", sample.getName(), sample.getDuration()));
        PageStartReporter.reportPageStart(sample.getName(), sample.getDuration(), sample.getStartTime(),
            String.valueOf(sample.getEndTime()));
    }
}
