package org.velreren.basecore.jobquequ;

/** How a job is queued: its group, priority (higher runs first) and delay. */
public class JobParams {

    private String groupId;
    private int priority;
    private long delayInMs;

    public JobParams(int priority) {
        this.priority = priority;
    }

    public JobParams groupBy(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public JobParams delayInMs(long delayInMs) {
        this.delayInMs = delayInMs;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public int getPriority() {
        return priority;
    }

    public long getDelayInMs() {
        return delayInMs;
    }
}
