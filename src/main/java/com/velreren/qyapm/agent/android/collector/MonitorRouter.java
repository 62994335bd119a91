/*
 * Reports a memory record through MemLeakDeliver.reportLeak and skips null, which matters when
 * route is called directly rather than through the dispatcher.
 */
package com.velreren.qyapm.agent.android.collector;

import com.velreren.qyapm.agent.android.deliver.MemLeakDeliver;
import com.velreren.qyapm.agent.android.monitor.MemoryRecord;

public class MonitorRouter {
    public static void route(MemoryRecord record){
        if (record != null){
            MemLeakDeliver.reportLeak(record);
        }
    }
}
