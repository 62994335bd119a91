/*
 * Base for serializable jobs that add a priority and a start delay to AbstractJob's group id and
 * result class.
 */
package org.velreren.basecore.jobquequ;

import java.io.Serializable;

public abstract class Job<RequestParams, Result> extends AbstractJob<RequestParams, Result> implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Both fields are transient, so after Java deserialization priority and delay read as 0.
     */
    protected transient int priority;
    protected transient long delayInMs;

    protected Job(String groupId, Class<Result> clazz) {
        super(groupId, clazz);
    }

    /**
     * Copies the group id, priority and delay from jobParams; a null jobParams throws
     * NullPointerException at the first getter.
     */
    protected Job(JobParams jobParams, Class<Result> clazz){
        this(jobParams.getGroupId(),clazz);
        this.priority = jobParams.getPriority();
        this.delayInMs = jobParams.getDelayInMs();
    }

    public final long getDelayInMs() {
        return delayInMs;
    }

    public final int getPriority() {
        return priority;
    }
    /**
     * Called when the job is added
     */
    @Override
    public void onAdded() {
        super.onAdded();
    }

    /**
     * Called when the job is completed
     */
    @Override
    public void onComplete() {
        super.onComplete();
    }

    /**
     * Called when the job is executed
     * */
    @Override
    public void onExcute() {
        super.onExcute();
    }
}
