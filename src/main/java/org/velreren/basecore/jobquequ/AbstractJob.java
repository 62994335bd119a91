package org.velreren.basecore.jobquequ;

import java.io.Serializable;

/**
 * A unit of work for the job manager: {@link #onRun(Object[])} runs on one of its threads with the job's
 * parameters. Jobs of one group run one after another; the hooks tell when the job is added, starts and ends.
 */
public abstract class AbstractJob<RequestParams, Result> implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId;
    private final transient Class<Result> resultClass;
    private String jobName;
    private String jobTag;
    private transient RequestParams[] requestParams;

    protected AbstractJob(String groupId, Class<Result> clazz) {
        this.groupId = groupId;
        this.resultClass = clazz;
    }

    /** The work; its result goes to {@link #onResult(Object)}. */
    public abstract Result onRun(RequestParams... requestParams) throws Throwable;

    /** The result of a run that did not throw. */
    protected void onResult(Result result) {
    }

    /** A run threw. */
    protected void onError(Throwable throwable) {
    }

    public void onAdded() {
    }

    public void onExcute() {
    }

    public void onComplete() {
    }

    /** Runs the job on the calling thread, as the job manager's threads do. */
    final void runJob() {
        onExcute();
        try {
            onResult(onRun(requestParams));
        } catch (Throwable t) {
            onError(t);
        } finally {
            onComplete();
        }
    }

    public String getGroupId() {
        return groupId;
    }

    protected void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public Class<Result> getResultClass() {
        return resultClass;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getJobTag() {
        return jobTag;
    }

    protected void setJobTag(String jobTag) {
        this.jobTag = jobTag;
    }

    protected void setRequestParams(RequestParams[] requestParams) {
        this.requestParams = requestParams;
    }
}
