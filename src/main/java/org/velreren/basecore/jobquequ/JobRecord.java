package org.velreren.basecore.jobquequ;

/** A queued job with what the queue orders it by: priority, then the time it was added, and its delay. */
public class JobRecord {

    private long id;
    private final AbstractJob job;
    private final int priority;
    private final String groupId;
    private final String tag;
    private final long createdNs;
    private final long delayUntilNs;
    private int runCount;

    public JobRecord(AbstractJob job, int priority, long delayInMs) {
        this.job = job;
        this.priority = priority;
        this.groupId = job.getGroupId();
        this.tag = job.getJobTag();
        this.createdNs = System.nanoTime();
        this.delayUntilNs = delayInMs > 0 ? createdNs + delayInMs * 1000000L : createdNs;
    }

    public long getId() {
        return id;
    }

    void setId(long id) {
        this.id = id;
    }

    public AbstractJob getJob() {
        return job;
    }

    public int getPriority() {
        return priority;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getTag() {
        return tag;
    }

    public long getCreatedNs() {
        return createdNs;
    }

    public long getDelayUntilNs() {
        return delayUntilNs;
    }

    public int getRunCount() {
        return runCount;
    }

    void incRunCount() {
        runCount++;
    }

    @Override
    public String toString() {
        return "JobRecord{id=" + id + ", name=" + job.getJobName() + ", priority=" + priority + ", group=" + groupId + "}";
    }
}
