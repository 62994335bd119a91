package com.velreren.qyapm.agent.android.trace;

/**
 * A measured span of the app (a page start, the app's startup, a web or RN page), by name, with
 * its start and end in ms.
 */
public class PerformanceSample {
    private final String name;
    private final long startTime;
    private final long endTime;

    public PerformanceSample(String name, long startTime, long endTime) {
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public long getDuration() {
        return endTime - startTime;
    }
}
