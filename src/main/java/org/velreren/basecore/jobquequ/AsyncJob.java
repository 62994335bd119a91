package org.velreren.basecore.jobquequ;

import android.os.Handler;
import android.os.Looper;

/**
 * A job that queues itself: set group, tag, priority and delay, then {@link #execute(Object[])}. With post
 * result on, {@link #onPostExecute(Object)} gets the result on the main thread.
 */
public abstract class AsyncJob<RequestParams, Result> extends Job<RequestParams, Result> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean postResult = true;
    private long jobId;

    public AsyncJob(Class<Result> clazz) {
        super((String) null, clazz);
    }

    public AsyncJob<RequestParams, Result> priority(int priority) {
        this.priority = priority;
        return this;
    }

    public AsyncJob<RequestParams, Result> delayInMs(long delayInMs) {
        this.delayInMs = delayInMs;
        return this;
    }

    public AsyncJob<RequestParams, Result> groupId(String groupId) {
        setGroupId(groupId);
        return this;
    }

    public AsyncJob<RequestParams, Result> jobTag(String jobTag) {
        setJobTag(jobTag);
        return this;
    }

    public void setPostResult(boolean postResult) {
        this.postResult = postResult;
    }

    /** Queues the job with these parameters; answers its id. */
    @SafeVarargs
    public final long execute(RequestParams... requestParams) {
        setRequestParams(requestParams);
        jobId = JobManagerUtils.addJob(this);
        return jobId;
    }

    public long getJobId() {
        return jobId;
    }

    @Override
    protected void onResult(final Result result) {
        if (postResult) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onPostExecute(result);
                }
            });
        }
    }

    /** The result, on the main thread, when post result is on. */
    protected void onPostExecute(Result result) {
    }
}
