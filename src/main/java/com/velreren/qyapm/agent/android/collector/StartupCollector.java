/*
 * Claims every sample whose name contains "Application#Startup" and decides whether it becomes an
 * application-startup report. One static flag is shared across calls, and the return value tells
 * TraceCollector whether the sample was consumed.
 */
package com.velreren.qyapm.agent.android.collector;

import com.velreren.qyapm.agent.android.deliver.PageStartReporter;
import com.velreren.qyapm.agent.android.logging.Logger2;
import com.velreren.qyapm.agent.android.trace.PerformanceSample;

public class StartupCollector {
    /**
     * Only durations strictly above this value latch the error flag: a StartupError of 30 does
     * not, 31 does.
     */
    private static long errorThreshold = 30;
    /**
     * Set once and never cleared in this class, so it affects every later startup sample.
     */
    private static boolean startupErrorSeen = false;

    public static boolean collect(PerformanceSample sample) {
        String name = sample.getName();
        if (name != null && name.contains("Application#Startup")) {
            // Example: a StartupError of 45 ms latches the flag, and a later plain Startup of 1200
            // ms is then skipped; a StartupError of 20 ms is consumed but latches nothing.
            if (name.equals("Application#StartupError")) {
                if (sample.getDuration() > errorThreshold) {
                    startupErrorSeen = true;
                }
                // Skip for StartupError
                return true;
            }

            // After the flag latches, plain "Application#Startup" samples are skipped here.
            if (startupErrorSeen && name.equals("Application#Startup")) {
                // Skip for Startup
                return true;
            }

            Logger2.log(String.format("[startup_collector]: %d ms", sample.getDuration()));
            // Any other name containing the marker, such as "Application#StartupX", is reported
            // under the fixed name "Application#Startup".
            PageStartReporter.reportPageStart("Application#Startup", sample.getDuration(), sample.getStartTime(),
                String.valueOf(sample.getEndTime()));
            return true;
        } else {
            return false;
        }
    }
}
