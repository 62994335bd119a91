package com.velreren.qyapm.agent.android.model;

import java.util.HashMap;
import java.util.Map;

/**
 * The network traffic of a period, by url pattern: requests and bytes.
 */
public class FlowModel extends ApmModel {
    private final Map<String, NetFlowEntry> entries = new HashMap<>();
    private long startTime;
    private long endTime;

    /** The requests and bytes of one url pattern. */
    public static class NetFlowEntry {
        private long count;
        private long size;

        public long getCount() {
            return count;
        }

        public long getSize() {
            return size;
        }
    }

    /** Counts one request of the pattern with its bytes, made at the time (ms). */
    public void addFlow(long time, String pattern, long size) {
        NetFlowEntry entry = entries.get(pattern);
        if (entry == null) {
            entry = new NetFlowEntry();
            entries.put(pattern, entry);
        }
        entry.count++;
        entry.size += size;
        if (startTime == 0 || time < startTime) {
            startTime = time;
        }
        endTime = Math.max(endTime, time);
    }

    public Map<String, NetFlowEntry> getEntries() {
        return entries;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }
}
