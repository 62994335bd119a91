/*
 * Claims performance samples whose name starts with "rn#" and reports their duration as a
 * page-start time keyed by the text after the prefix. The boolean result tells TraceCollector
 * whether the sample was consumed.
 */
package com.velreren.qyapm.agent.android.collector;

import com.velreren.qyapm.agent.android.deliver.PageStartReporter;
import com.velreren.qyapm.agent.android.logging.Logger2;
import com.velreren.qyapm.agent.android.trace.PerformanceSample;

public class RnPageCollector {
    public static boolean collect(PerformanceSample sample) {
        String name = sample.getName();
        if (name != null && name.startsWith("rn#")) {
            Logger2.log(String.format("[rn page start time]: %d ms", sample.getDuration()));
            // For "rn#Home" the page name is "Home"; a bare "rn#" falls back to the name "rn".
            PageStartReporter.reportPageStartByName(name.length() > 3 ? name.substring(3) : "rn",
                sample.getDuration());
            return true;
        } else {
            return false;
        }
    }
}
