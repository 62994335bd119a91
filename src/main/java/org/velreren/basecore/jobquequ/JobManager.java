package org.velreren.basecore.jobquequ;

import org.velreren.android.corejar.debug.DebugLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs jobs on a pool of threads: the ready job of highest priority first (the older first among equals), a
 * delayed job not before its delay is over, and the jobs of one group one after another.
 */
public class JobManager {

    private static final String TAG = "JobManager";

    private final JobManagerConfig config;
    private final MemoryJobQueue queue = new MemoryJobQueue();
    private final Map<Long, JobRecord> running = new HashMap<>();
    private final Set<String> runningGroups = new HashSet<>();
    private final ThreadPoolExecutor executor;
    private final ScheduledExecutorService timer;
    private int minConsumerCount;
    private int maxConsumerCount;

    public JobManager(JobManagerConfig config) {
        this.config = config;
        this.minConsumerCount = config.getMinConsumerCount();
        this.maxConsumerCount = config.getMaxConsumerCount();
        final AtomicInteger count = new AtomicInteger();
        executor = new ThreadPoolExecutor(maxConsumerCount, maxConsumerCount, config.getConsumerKeepAlive(),
                TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        return new Thread(r, "JobConsumer-" + count.incrementAndGet());
                    }
                });
        executor.allowCoreThreadTimeOut(true);
        timer = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "JobManager-timer");
                t.setDaemon(true);
                return t;
            }
        });
    }

    /** Queues the job; answers its id. */
    public long addJob(AbstractJob job) {
        int priority = 0;
        long delayInMs = 0;
        if (job instanceof Job) {
            priority = ((Job) job).getPriority();
            delayInMs = ((Job) job).getDelayInMs();
        }
        JobRecord record = new JobRecord(job, priority, delayInMs);
        long id;
        synchronized (this) {
            id = queue.insert(record);
        }
        if (config.isDebug()) {
            DebugLog.d(TAG, "added ", record);
        }
        job.onAdded();
        if (delayInMs > 0) {
            timer.schedule(new Runnable() {
                @Override
                public void run() {
                    dispatch();
                }
            }, delayInMs, TimeUnit.MILLISECONDS);
        }
        dispatch();
        return id;
    }

    public void addJobAsync(final AbstractJob job) {
        timer.execute(new Runnable() {
            @Override
            public void run() {
                addJob(job);
            }
        });
    }

    public synchronized void setThreadCount(int minConsumerCount, int maxConsumerCount) {
        this.minConsumerCount = Math.max(1, minConsumerCount);
        this.maxConsumerCount = Math.max(this.minConsumerCount, maxConsumerCount);
        if (this.maxConsumerCount > executor.getMaximumPoolSize()) {
            executor.setMaximumPoolSize(this.maxConsumerCount);
            executor.setCorePoolSize(this.maxConsumerCount);
        } else {
            executor.setCorePoolSize(this.maxConsumerCount);
            executor.setMaximumPoolSize(this.maxConsumerCount);
        }
        dispatch();
    }

    /** How many jobs may run at once now: the minimum, one more for every loadFactor jobs, at most the maximum. */
    private int allowedConsumers() {
        int jobs = running.size() + queue.count();
        int wanted = (jobs + config.getLoadFactor() - 1) / config.getLoadFactor();
        return Math.max(minConsumerCount, Math.min(maxConsumerCount, wanted));
    }

    private synchronized void dispatch() {
        while (running.size() < allowedConsumers()) {
            final JobRecord record = queue.nextJobAndIncRunCount(false, runningGroups);
            if (record == null) {
                return;
            }
            queue.remove(record);
            running.put(record.getId(), record);
            if (record.getGroupId() != null) {
                runningGroups.add(record.getGroupId());
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        record.getJob().runJob();
                    } finally {
                        finished(record);
                    }
                }
            });
        }
    }

    private void finished(JobRecord record) {
        synchronized (this) {
            running.remove(record.getId());
            if (record.getGroupId() != null) {
                runningGroups.remove(record.getGroupId());
            }
        }
        if (config.isDebug()) {
            DebugLog.d(TAG, "finished ", record);
        }
        dispatch();
    }

    public synchronized JobStatus getJobStatus(String processName, long id) {
        if (running.containsKey(id)) {
            return JobStatus.RUNNING;
        }
        JobRecord record = queue.findJobById(id);
        if (record == null) {
            return JobStatus.UNKNOWN;
        }
        boolean delayed = record.getDelayUntilNs() > System.nanoTime();
        boolean groupBusy = record.getGroupId() != null && runningGroups.contains(record.getGroupId());
        return delayed || groupBusy ? JobStatus.WAITING_NOT_READY : JobStatus.WAITING_READY;
    }

    /** The queued and running jobs with this tag. */
    public synchronized List<AbstractJob> getJobsByTag(String processName, String tag) {
        List<AbstractJob> jobs = new ArrayList<>();
        for (JobRecord record : queue.records) {
            if (tag != null && tag.equals(record.getTag())) {
                jobs.add(record.getJob());
            }
        }
        for (JobRecord record : running.values()) {
            if (tag != null && tag.equals(record.getTag())) {
                jobs.add(record.getJob());
            }
        }
        return jobs;
    }

    /** Takes a queued job off the queue; a running job runs to its end. */
    public synchronized void cancelJob(long id) {
        JobRecord record = queue.findJobById(id);
        if (record != null) {
            queue.remove(record);
        }
    }

    @Override
    public synchronized String toString() {
        return "JobManager{running=" + running.values() + ", waiting=" + queue.records
                + ", threads=" + minConsumerCount + ".." + maxConsumerCount + "}";
    }

    /** The waiting jobs, in memory. */
    private static class MemoryJobQueue implements JobQueue {

        private final List<JobRecord> records = new ArrayList<>();
        private long nextId = 2;

        @Override
        public long insert(JobRecord record) {
            record.setId(nextId++);
            records.add(record);
            return record.getId();
        }

        @Override
        public long insertOrReplace(JobRecord record) {
            if (record.getId() > 0) {
                remove(record);
                records.add(record);
                return record.getId();
            }
            return insert(record);
        }

        @Override
        public void remove(JobRecord record) {
            records.remove(record);
        }

        @Override
        public int count() {
            return records.size();
        }

        private boolean ready(JobRecord r, long now, Collection<String> busyGroups) {
            return r.getDelayUntilNs() <= now && (r.getGroupId() == null || busyGroups == null
                    || !busyGroups.contains(r.getGroupId()));
        }

        @Override
        public int countReadyJobs(boolean requireNetworkConnected, Collection<String> busyGroups) {
            long now = System.nanoTime();
            int n = 0;
            for (JobRecord r : records) {
                if (ready(r, now, busyGroups)) {
                    n++;
                }
            }
            return n;
        }

        @Override
        public JobRecord nextJobAndIncRunCount(boolean requireNetworkConnected, Collection<String> busyGroups) {
            long now = System.nanoTime();
            JobRecord best = null;
            for (JobRecord r : records) {
                if (ready(r, now, busyGroups) && (best == null || r.getPriority() > best.getPriority()
                        || r.getPriority() == best.getPriority() && r.getCreatedNs() < best.getCreatedNs())) {
                    best = r;
                }
            }
            if (best != null) {
                best.incRunCount();
            }
            return best;
        }

        @Override
        public Long getNextJobDelayUntilNs(boolean getRunningJob) {
            Long next = null;
            for (JobRecord r : records) {
                if (next == null || r.getDelayUntilNs() < next) {
                    next = r.getDelayUntilNs();
                }
            }
            return next;
        }

        @Override
        public void clear() {
            records.clear();
        }

        @Override
        public JobRecord findJobById(long jobId) {
            for (JobRecord r : records) {
                if (r.getId() == jobId) {
                    return r;
                }
            }
            return null;
        }
    }
}
