/*
 * Static entry point to one shared JobManager, which initialize creates lazily with a thread pool
 * sized from the processor count. addJob, addJobAsync and setThreadCount create the manager on
 * first use, while getJobStatus, getJobsByTag, dump and cancelJob return null or empty, or do
 * nothing, before it exists. The post family wraps a Runnable in an AsyncJob and calls execute on
 * it, so those jobs do not go through addJob. startThread runs work on a new named thread and
 * checks its arguments more strictly in debug builds.
 */
package org.velreren.basecore.jobquequ;

import android.text.TextUtils;

import java.util.List;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * A Util class to deal with JobManager
 */
public class JobManagerUtils {
    public static final String TAG = "JobManager_Utils";
    private static final long NO_JOB_ID = 1L;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * volatile so that the double-checked locking in initialize publishes a fully built manager to
     * other threads.
     */
    private static volatile JobManager jobManager;

    public JobManagerUtils() {
    }

    public static long addJob(Job job) {
        if (jobManager == null) {
            initialize();
        }

        if (job != null) {
            // An empty job name is replaced by the job's class name before queueing, so every
            // added job carries a name.
            job.setJobName(!TextUtils.isEmpty(job.getJobName()) ? job.getJobName() : (job.getClass() != null? job.getClass().getName() : ""));
            return jobManager.addJob(job);
        } else {
            // A null job is not queued and gets 1 back instead of an id.
            return 1L;
        }
    }

    public static void addJobAsync(Job job) {
        if (jobManager == null) {
            initialize();
        }

        if (job != null) {
            job.setJobName(!TextUtils.isEmpty(job.getJobName()) ? job.getJobName() : (job.getClass() != null? job.getClass().getName() : ""));
            jobManager.addJobAsync(job);
        }
    }

    private static JobManagerConfig buildConfig(int minConsumerCount) {
        JobManagerConfig.Builder builder = null;
        // For example, on 4 processors the pool may grow to 4*2+1=9 consumers, while the
        // no-argument initialize() starts from a minimum of 4.
        int maxConsumerCount = CPU_COUNT * 2 + 1;
        builder = new JobManagerConfig.Builder()
                .minConsumerCount(minConsumerCount)
                .maxConsumerCount(maxConsumerCount)
                .loadFactor(3)
                .consumerKeepAlive(120);

        if (DebugLog.isDebug()) {
            builder.debug();
        }

        return builder.build();
    }

    public static void setThreadCount(int count) {
        // Sets only the minimum; the maximum stays at the 2*CPU_COUNT+1 that buildConfig uses.
        setThreadCount(count, CPU_COUNT * 2 + 1);
    }

    public static void setThreadCount(int minConsumerCount, int maxConsumerCount) {
        if (jobManager == null) {
            initialize();
        }
        jobManager.setThreadCount(minConsumerCount, maxConsumerCount);
    }

    public static void resetThreads() {
        // Restores the same minimum and maximum that the no-argument initialize() configures.
        setThreadCount(CPU_COUNT, CPU_COUNT * 2 + 1);
    }

    @JMDump
    public static String dump() {
        StringBuilder sb = new StringBuilder();
        if (jobManager != null) {
            sb.append(jobManager);
        }
        return sb.toString();
    }

    public static JobStatus getJobStatus(long id) {
        if (null == jobManager) {
            // Returns null rather than creating the manager when nothing has been initialized yet.
            return null;
        }
        return jobManager.getJobStatus("", id);
    }

    public static List<AbstractJob> getJobsByTag(String tag) {
        if (null == jobManager) {
            return null;
        }
        return jobManager.getJobsByTag("", tag);
    }

    public static void initialize() {
        initialize(CPU_COUNT);
    }

    /**
     * Only the first call builds the manager; later calls leave it unchanged even with another
     * minConsumerCount, so use setThreadCount to resize the pool afterwards.
     */
    public static void initialize(int minConsumerCount) {
        if (jobManager == null) {
            synchronized (JobManagerUtils.class) {
                if (jobManager == null) {
                    JobManagerConfig config = buildConfig(minConsumerCount);
                    jobManager = new JobManager(config);
                }
            }
        }
    }

    public static void startThread(Runnable runnable, String threadName){
        // A null runnable throws in debug builds and is ignored in release builds.
        if(runnable == null){
            if (DebugLog.isDebug()) {
                throw new RuntimeException("runnable can not be null");
            }
            return;
        }
        // Release builds skip the name check; debug builds throw when threadName is null or empty.
        if(!TextUtils.isEmpty(threadName) || !DebugLog.isDebug()){
            new Thread(runnable, threadName).start();
        } else {
            throw new RuntimeException("thread name can not be empty");
        }
    }

    public static void startThread(Thread thread, String threadName){
        if(thread == null){
            if (DebugLog.isDebug()) {
                throw new RuntimeException("thread can not be null");
            }
            return;
        }
        if(!TextUtils.isEmpty(threadName) || !DebugLog.isDebug()){
            // The given Thread serves as the Runnable of a new named Thread, so the new thread
            // calls its run method.
            new Thread(thread, threadName).start();
        } else {
            throw new RuntimeException("thread name can not be empty");
        }
    }

    public static AsyncJob postAsyncJob(final Runnable runnable, final int priority, final long delayInMs, final String groupId, final String jobTag) {
        if (null != runnable) {
            AsyncJob asyncJob = new AsyncJob<Object, Object>(Object.class) {
                @Override
                public Object onRun(Object... requestParams) throws Throwable {
                    if (null != runnable) {
                        String name = runnable == null ? "" : String.valueOf(runnable);
                        TraceLog.log("timeStamp", "name : " + name);
                        runnable.run();
                    }
                    return null;
                }
            };
            boolean postResult = false;
            // Every job built here gets setPostResult(false) and returns null from onRun.
            asyncJob.setPostResult(postResult);
            asyncJob.setJobName(jobTag);
            // A delay of 0 or less is not set, so the job keeps its default delay.
            if (delayInMs > 0L) {
                asyncJob.delayInMs(delayInMs);
            }

            if (!TextUtils.isEmpty(groupId)) {
                asyncJob.groupId(groupId);
            }

            if (!TextUtils.isEmpty(jobTag)) {
                asyncJob.jobTag(jobTag);
            }

            // && binds tighter than ||, so the accepted values are 1 to 10000 or
            // Integer.MAX_VALUE; for example, 0 or 20000 is skipped and the job keeps its default
            // priority.
            boolean  isPriorityAble = priority >= 1 && priority <= 10000 || priority == Integer.MAX_VALUE;
            if (isPriorityAble) {
                asyncJob.priority(priority);
            }

            asyncJob.execute();
            return asyncJob;
        }
        return null;
    }

    public static AsyncJob postDelayed(Runnable runnable, long delayInMs, String jobTag) {
        // Posts with priority 1 and no group, and the tag also becomes the job name.
        return runnable != null? postAsyncJob(runnable, 1, delayInMs, "", jobTag) : null;
    }

    public static AsyncJob postWithPriority(Runnable runnable, int priority, String jobTag) {
        return runnable != null? postAsyncJob(runnable, priority, 0L, "", jobTag) : null;
    }

    /** @deprecated */
    @Deprecated
    public static AsyncJob post(Runnable runnable) {
        return runnable != null? postAsyncJob(runnable, 1, 0L, "", "") : null;
    }

    public static AsyncJob postWithName(Runnable runnable, String jobName) {
        return runnable != null? postAsyncJob(runnable, 1, 0L, "", jobName) : null;
    }

    public static AsyncJob postWithTag(Runnable runnable, String groupId) {
        // A groupId made only of digits returns null and nothing runs; otherwise groupId serves as
        // both the group id and the job tag.
        return runnable != null && !TextUtils.isDigitsOnly(groupId)? postAsyncJob(runnable, 1, 0L, groupId, groupId) : null;
    }

    public static void cancelJob(long jobId) {
        if (jobManager != null) {
            jobManager.cancelJob(jobId);
        }

    }

    public static AsyncJob postRunnable(Runnable runnable, String jobName) {
        return postWithName(runnable, jobName);
    }

    public static AsyncJob postDelay(Runnable runnable, long delayInMs, String jobTag) {
        return postDelayed(runnable, delayInMs, jobTag);
    }
}
