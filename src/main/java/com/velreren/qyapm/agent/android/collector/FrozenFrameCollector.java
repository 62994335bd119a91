/*
 * Logs the page stats of every frozen-frame result under a fixed tag, then reports it through
 * FrozenFrameDeliver only when hasFrozenPages is true.
 */
package com.velreren.qyapm.agent.android.collector;

import com.velreren.qyapm.agent.android.deliver.FrozenFrameDeliver;
import com.velreren.qyapm.agent.android.monitor.FrozenFrameStats;

public class FrozenFrameCollector {
    public static void collect(FrozenFrameStats data) {
        data.logPageStats("frozenFrame_trace_collector");
        if(!data.hasFrozenPages()){
            return;
        }
        FrozenFrameDeliver.reportFrozenFrame(data);
    }
}
