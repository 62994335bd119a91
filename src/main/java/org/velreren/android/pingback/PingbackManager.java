/*
 * A process-wide singleton moves pingbacks between two stores and the sender: an MMKV source for
 * pingbacks that PingbackRouter.useMmkv selects, and a SQLite-backed source for the rest. Work
 * enters through dispatchTrigger with an integer trigger code, and a PingbackTask on
 * PingbackExecutor calls queryPending to build a batch. A non-empty batch goes to the sender
 * through senderCallback; an empty one goes to handleTrigger, which saves the pingback or moves
 * the alarm. Before sending, prepareSqlitePending and prepareMmkvPending mark guaranteed pingbacks
 * as state 1 and delete stored non-guaranteed ones. Send results reach onSendSuccess and
 * onSendFailure, which delete, requeue or discard, move the ScheduleManager alarm, and start the
 * once-only stale cleanup and the interval sweeps.
 */
package org.velreren.android.pingback;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.velreren.android.pingback.deviceinfo.PingbackRouter;
import org.velreren.android.pingback.internal.CompositePingbackMonitor;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.TimedValue;
import org.velreren.android.pingback.internal.db.PingbackDataSource;
import org.velreren.android.pingback.internal.db.PingbackDataSourceDelegate;
import org.velreren.android.pingback.internal.executor.PingbackExecutor;
import org.velreren.android.pingback.internal.executor.PingbackTask;
import org.velreren.android.pingback.internal.logger.PingbackLogger;
import com.velreren.qyapm.agent.android.storage.MmkvInitializer;
import org.velreren.android.pingback.internal.mmkv.MmkvPingbackDataSource;
import org.velreren.android.pingback.internal.qos.QosMonitor;
import org.velreren.android.pingback.internal.sender.SenderCallback;

/**
 * Schedules, sends and stores pingbacks across the SQLite and MMKV data sources.
 */
public final class PingbackManager {
    private static final String TAG = "PingbackManager.";
    /**
     * Volatile so that the unlocked first check in getInstance never sees a reference to a
     * half-built manager from another thread.
     */
    private static volatile PingbackManager instance;
    /**
     * Monitor taken from config.getGlobalParameters(). It is told about every trigger before its
     * query runs, and about every send outcome, retry and discard.
     */
    private CompositePingbackMonitor listener;
    /**
     * Used only by trigger 3: any batch member for which PingbackRecordUtil.containsRecord matches
     * this set is taken out before sending. getActiveSet hands out this same object.
     */
    private HashSet<TimedValue> activeSet;
    /**
     * Taken from the shared config at construction. It holds the next send time through
     * updateAlarm, addTargetTime, scheduleFromPingbacks, scheduleSend and scheduleFlush.
     */
    private ScheduleManager alarmScheduler;
    private PingbackDataSource sqliteDataSource;
    /**
     * Lazily recreated at many call sites when null, so MMKV-routed reads and writes still find a
     * store.
     */
    private PingbackDataSource mmkvDataSource;
    /**
     * Starting at 0 makes the first sweepIfDue sweep both stores whenever the flush interval is
     * shorter than the current epoch time. For example, now=5,000,000 and interval 60,000 gives
     * 5,000,000 - 0 >= 60,000.
     */
    private long lastSqliteSweepTime = 0;
    private long lastMmkvSweepTime = 0;
    /**
     * Set before the cleanup task is queued, so each manager instance queues at most one
     * stale-data cleanup.
     */
    private boolean staleCleanupDone = false;

    /**
     * The single callback passed to every PingbackExecutor.sendPingbacks call in this class.
     * Results of triggered, retried and direct sends therefore all go through onSendFailure or
     * onSendSuccess.
     */
    private SenderCallback senderCallback = new SenderCallback() {
        @Override
        public void onFailure(List<Pingback> p, Exception e) {
            onSendFailure(p, e);
        }

        @Override
        public void onSuccess(List<Pingback> p) {
            onSendSuccess(p);
        }
    };

    /**
     * Shared PingbackManager3 instance that owns the default data sources, the monitor and the
     * scheduler this manager reuses.
     */
    private PingbackManager3 config;

    /**
     * Creates default stores only when the shared config has none, and registers each new one with
     * both the executor and the config so later users share the same instance.
     * MmkvInitializer.initialize must run before the first MmkvPingbackDataSource is built.
     */
    private PingbackManager(Context context) {
        config = PingbackManager3.getInstance();
        PingbackDataSource dataSource = config.getDataSource();
        if (dataSource == null) {
            dataSource = new PingbackDataSourceDelegate(context);
            // A newly created SQLite store gets one sweep queued right away; a store already held
            // by the config is reused without one.
            PingbackExecutor.sweepSqlite(dataSource);
            config.setDataSource(dataSource);
        }
        PingbackDataSource fallback = config.getFallbackDataSource();
        if (fallback == null) {
            MmkvInitializer.initialize(context);
            fallback = new MmkvPingbackDataSource();
            // Same treatment for the MMKV store, which is only built after MMKV has been
            // initialized with the context.
            PingbackExecutor.sweepMmkv(fallback);
            config.setFallbackDataSource(fallback);
        }
        mmkvDataSource = fallback;

        sqliteDataSource = dataSource;
        listener = config.getGlobalParameters();
        alarmScheduler = config.getScheduleManager();
        activeSet = new HashSet<>();
    }

    /**
     * Returns null until getInstance has run once, and never creates the manager.
     */
    public static PingbackManager peekInstance() {
        return instance;
    }

    /**
     * Double-checked locking: only the first caller's context builds the manager, and later calls
     * ignore their argument.
     */
    public static PingbackManager getInstance(Context context) {
        if (instance == null) {
            synchronized (PingbackManager.class) {
                if (instance == null) {
                    instance = new PingbackManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Triggers 1 and 7 make queryPending load a startup batch from SQLite and from MMKV
     * respectively. Each trigger runs as its own task with its own timestamp.
     */
    void onClientStart() {
        dispatchTrigger(1, null, System.currentTimeMillis());
        dispatchTrigger(7, null, System.currentTimeMillis());
    }

    void resetAlarm() {
        alarmScheduler.scheduleSend();
    }

    /**
     * Runs only when queryPending produced an empty batch. Triggers 0 and 6 move the alarm to
     * targetTime, trigger 3 stores the new pingback, and 1, 7, 4 and 5 only log because nothing
     * was pending.
     */
    private void handleTrigger(int trigger, Pingback pingback, long targetTime) {
        switch (trigger) {
            case 0:
            case 6:
                PingbackLogger.logVerbose(TAG, "DELAY_TIME_UP query nothing by time: ", targetTime,
                        " and resetAlarm");
                if (alarmScheduler != null) {
                    alarmScheduler.updateAlarm(targetTime);
                }
                break;
            case 3:
                if (pingback != null) {
                    int policy = pingback.getTimingPolicy();
                    // For policy 0 the send target time is refreshed before the save. After a
                    // successful save, that same target is passed to the scheduler.
                    if (policy == 0) {
                        pingback.updateSendTargetTime();
                    }
                    long id;
                    // 按路由选择 MMKV 或 SQLite 存储
                    if (PingbackRouter.useMmkv(pingback)) {
                        if (mmkvDataSource == null) {
                            mmkvDataSource = new MmkvPingbackDataSource();
                        }
                        id = mmkvDataSource.saveOrUpdateOne(pingback);
                    } else {
                        id = sqliteDataSource.saveOrUpdateOne(pingback);
                    }
                    // An id of zero or less is handled as a failed save. The pingback is sent at
                    // once with no delay rather than dropped, and the early return skips the
                    // recycle below.
                    if (id <= 0) {
                        pingback.setDelayTimeMillis(0);
                        PingbackExecutor.sendPingbacks(Collections.singletonList(pingback), senderCallback);
                        return;
                    } else {
                        // Policy 0 registers its target time and recycles. Policy 2 only recycles.
                        // Any other policy, such as 1, leaves the pingback unrecycled.
                        if (policy == 0) {
                            ScheduleManager scheduler = this.alarmScheduler;
                            if (scheduler != null) {
                                scheduler.addTargetTime(pingback.getSendTargetTimeMillis());
                            }
                            pingback.recycle();
                            break;
                        }
                        if (policy == 2) {
                            pingback.recycle();
                            break;
                        }
                    }
                }
                break;
            // Cases 1, 7, 4 and 5 need no action when nothing is pending.
            case 1:
                PingbackLogger.logVerbose(TAG, "CLIENT_START or CLEARANCE query nothing by time:",
                        targetTime);
                break;
            case 7:
                PingbackLogger.logVerbose(TAG, "CLIENT_START or CLEARANCE query nothing by time:",
                        targetTime);
                break;
            case 4:
                PingbackLogger.logVerbose(TAG, "CLIENT_START or CLEARANCE query nothing by time:",
                        targetTime);
                break;
            case 5:
                PingbackLogger.logVerbose(TAG, "CLIENT_START or CLEARANCE query nothing by time:",
                        targetTime);
                break;
            default:
                break;
        }
    }

    /**
     * 若 SQLite 中仍有 pingback 则投递一次，然后安排下一次清理。
     */
    private void sweepSqlite(final PingbackDataSource dataSource) {
        if (dataSource != null && dataSource.getPingbackCount() > 0) {
            PingbackLogger.log(PingbackManager.TAG, "Perform a DB sweeping delivery.");
            PingbackExecutor.executeSerial(new Runnable() {
                @Override
                public void run() {
                    // The count is checked again on the serial executor because the store can
                    // change between the caller's check and this task. Either way, scheduleSend
                    // re-arms the next sweep.
                    if (dataSource != null && dataSource.getPingbackCount() > 0) {
                        dispatchTrigger(4, null, System.currentTimeMillis());
                    } else {
                        PingbackLogger.log(PingbackManager.TAG, "Sqlite常规清理:无需清理");
                    }
                    alarmScheduler.scheduleSend();
                }
            });
        } else {
            PingbackLogger.log(PingbackManager.TAG, "Sqlite常规清理:无需清理");
            PingbackLogger.log(PingbackManager.TAG, "scheduleDbSweepingDelivery - Next");
            alarmScheduler.scheduleSend();
        }
    }


    /**
     * Queues the work with high priority only when a non-null pingback asks for it, so
     * null-pingback triggers always run at normal priority. The monitor is notified first, even
     * when pingback is null.
     */
    void dispatchTrigger(final int trigger, @Nullable final Pingback pingback,
                         final long targetTime) {
        PingbackTask task = new PingbackTask(pingback) {
            @Override
            public void run() {
                listener.onHandlePingback(pingback, trigger);
                List<Pingback> output = queryPending(trigger, pingback, targetTime);
                if (PingbackLogger.isDebug()) {
                    PingbackLogger.logVerbose(TAG, "Pingbacks ready to send: ", output.size(), " ", output);
                }
                // A non-empty batch is sent and handleTrigger is skipped. For trigger 3 the new
                // pingback is already inside that batch, so it is not also saved here.
                if (!output.isEmpty()) {
                    PingbackExecutor.sendPingbacks(output, senderCallback);
                } else {
                    handleTrigger(trigger, pingback, targetTime);
                }
            }
        };
        PingbackExecutor.execute(task, pingback != null && pingback.isHighPriority());
    }

    /**
     * Each store has its own timestamp, set before its sweep, so a sweep that finds nothing still
     * waits a full interval. For example, with interval 60,000, last=1,000 and now=50,000, the gap
     * 49,000 skips the sweep. This is called from onSendSuccess.
     */
    void sweepIfDue() {
        if (System.currentTimeMillis() - lastSqliteSweepTime >= PingbackConfig.getFlushInterval()) {
            lastSqliteSweepTime = System.currentTimeMillis();
            sweepSqlite(sqliteDataSource);
        }
        if (System.currentTimeMillis() - lastMmkvSweepTime >= PingbackConfig.getFlushInterval()) {
            lastMmkvSweepTime = System.currentTimeMillis();
            sweepMmkv(mmkvDataSource);
        }
    }

    /**
     * The cutoff is fixed on the calling thread, before the task runs. For example, now=1,000,000
     * and maxCacheAge=600,000 give cutoff 400,000 for both stores. SQLite is cleaned first, then
     * MMKV.
     */
    private void cleanStaleData() {
        if (staleCleanupDone) return;
        staleCleanupDone = true;
        final long cutoff = System.currentTimeMillis() - PingbackConfig.getMaxCacheAge();
        PingbackExecutor.executeDbTask(new Runnable() {
            @Override
            public void run() {
                sqliteDataSource.cleanStaled(cutoff);
                if (mmkvDataSource == null) mmkvDataSource = new MmkvPingbackDataSource();
                mmkvDataSource.cleanStaled(cutoff);
            }
        });
    }

    /**
     * Replaces only this manager's SQLite store; the store held by config is untouched. Later
     * queries, saves and deletes use the new one. Returns this for chaining.
     */
    public PingbackManager setSqliteDataSource(PingbackDataSource sqliteDataSource) {
        this.sqliteDataSource = sqliteDataSource;
        return this;
    }


    void cancelAlarm() {
        if (alarmScheduler != null)
            alarmScheduler.stop();
    }

    @NonNull
    PingbackManager3 getConfig() {
        return config;
    }


    /**
     * Returns the live set, so callers that change it change what trigger 3 filters out.
     */
    public HashSet<TimedValue> getActiveSet() {
        return activeSet;
    }

    void handlePingbackScheduled(final long target) {
        // A target of zero or less means "now".
        final long targetTime = target <= 0 ? System.currentTimeMillis() : target;
        // Two serial tasks run in order, first SQLite with trigger 0, then MMKV with trigger 6.
        // Each counts only policy-0 pingbacks and either dispatches or moves the alarm, so both
        // tasks may call updateAlarm with the same target.
        PingbackExecutor.executeSerial(new Runnable() {
            @Override
            public void run() {
                if (sqliteDataSource != null && sqliteDataSource.getPingbackCount(0) > 0) {
                    dispatchTrigger(0, null, targetTime);
                    PingbackLogger.logVerbose(TAG, "handlePingbackScheduled, has task, from ", targetTime);
                } else {
                    if (alarmScheduler != null) {
                        alarmScheduler.updateAlarm(targetTime);
                    }
                    PingbackLogger.logVerbose(TAG, "reset alarm handlePingbackScheduled, not fit duration from ",
                            targetTime);
                }
            }
        });
        // MMKV 通道：同样以 targetTime 检查
        PingbackExecutor.executeSerial(new Runnable() {
            @Override
            public void run() {
                if (mmkvDataSource != null && mmkvDataSource.getPingbackCount(0) > 0) {
                    dispatchTrigger(6, null, targetTime);
                    PingbackLogger.logVerbose(TAG, "handlePingbackScheduled, has task, from ", targetTime);
                } else {
                    if (alarmScheduler != null) {
                        alarmScheduler.updateAlarm(targetTime);
                    }
                    PingbackLogger.logVerbose(TAG, "reset alarm handlePingbackScheduled, not fit duration from ",
                            targetTime);
                }
            }
        });
    }

    @NonNull
    private List<Pingback> queryPending(int trigger, Pingback pingback, final long target) {
        List<Pingback> output = null;
        switch (trigger) {
            case 6:
                // MMKV 通道：取出到期的延时 pingback
                long mmkvTargetTime = target <= 0 ? System.currentTimeMillis() : target;
                if (mmkvDataSource == null) mmkvDataSource = new MmkvPingbackDataSource();
                // The window reaches 60 seconds past the target. For example, target 10,000 asks
                // for delayed pending pingbacks up to 70,000, so ones due within the next minute
                // go out in this batch.
                output = mmkvDataSource.getDelayPending(mmkvTargetTime + 60000);
                if (output != null) {
                    return prepareMmkvPending(output);
                }
                return Collections.emptyList();
            case 0:
                // 只查询 SQLite，MMKV 由触发 6 处理
                long targetTime = target <= 0 ? System.currentTimeMillis() : target;
                output = sqliteDataSource.getDelayPending(targetTime + 60 * 1000);
                break;

            case 4:
                // Policy argument -1, a cap of getBatchLimit(), and the caller's time are passed,
                // as in trigger 5 for MMKV.
                output = sqliteDataSource.getPending(-1, PingbackConfig.getBatchLimit(), target);
                if (PingbackLogger.isLogEnabled()) {
                    PingbackLogger.log(TAG, "Sqlite常规清理（success之后）");
                    if (output == null || output.isEmpty()) {
                        PingbackLogger.log(TAG, "Sqlite常规清理:没有要投递的pingback");
                    } else {
                        PingbackLogger.log(TAG,
                                "Sqlite常规清理:投递的Pingback数：" + output.size());
                    }
                }
                break;

            case 5:
                if (mmkvDataSource == null) mmkvDataSource = new MmkvPingbackDataSource();
                output = mmkvDataSource.getPending(-1, PingbackConfig.getBatchLimit(), target);
                if (PingbackLogger.isLogEnabled()) {
                    PingbackLogger.log(TAG, "MMKV常规清理（success之后）");
                    if (output == null || output.isEmpty()) {
                        PingbackLogger.log(TAG, "MMKV常规清理:没有要投递的pingback");
                    } else {
                        PingbackLogger.log(TAG,
                                "MMKV常规清理:投递的Pingback数：" + output.size());
                    }
                }
                if (output != null) {
                    return prepareMmkvPending(output);
                }
                return Collections.emptyList();

            // Only a pingback with a non-empty URL can join a batch. With an empty URL the output
            // stays null, so the result is empty and handleTrigger takes over.
            case 3:
                if (pingback != null && !TextUtils.isEmpty(pingback.getUrl())) {
                    int timingPolicy = pingback.getTimingPolicy();
                    int pingbackNeed = 0;
                    switch (timingPolicy) {
                        // Policy 0 flushes only once the stored policy-0 count reaches
                        // batchLimit-1, and then adds the new pingback. For example, limit 10
                        // gives max 9; with 9 stored, 9 are fetched plus 1 new makes a batch of
                        // 10.
                        case 0:
                            int max = PingbackConfig.getBatchLimit() - 1;
                            if (PingbackRouter.useMmkv(pingback)) {
                                if (mmkvDataSource == null) mmkvDataSource = new MmkvPingbackDataSource();
                                if (mmkvDataSource.getPingbackCount(timingPolicy) >= max) {
                                    output = mmkvDataSource.getPending(0, max,
                                            pingback.getDelayTimeMillis() + System.currentTimeMillis());
                                    pingbackNeed = 1;
                                }
                            } else {
                                if (sqliteDataSource.getPingbackCount(timingPolicy) >= max) {
                                    output = sqliteDataSource.getPending(0, max,
                                            pingback.getDelayTimeMillis() + System.currentTimeMillis());
                                    pingbackNeed = 1;
                                }
                            }
                            break;
                        // Policy 1 always sends: it fetches up to minBatchSize-1 stored ones and
                        // adds the new one. If the MMKV store is null, the new pingback goes
                        // alone.
                        case 1:
                            int max1 = PingbackConfig.getMinBatchSize() - 1;
                            if (PingbackRouter.useMmkv(pingback)) {
                                if (mmkvDataSource != null) {
                                    output = mmkvDataSource.getPending(1,
                                            max1, System.currentTimeMillis());
                                }
                            } else {
                                output = sqliteDataSource.getPending(1, max1,
                                        System.currentTimeMillis());
                            }
                            pingbackNeed = 1;
                            break;
                        // Policy 2 uses the minBatchSize-1 threshold like policy 1 but calls the
                        // two-argument getPending with no time bound.
                        case 2:
                            int max2 = PingbackConfig.getMinBatchSize() - 1;
                            if (PingbackRouter.useMmkv(pingback)) {
                                if (mmkvDataSource.getPingbackCount(timingPolicy) >= max2) {
                                    output = mmkvDataSource.getPending(2, max2);
                                    pingbackNeed = 1;
                                }
                            } else if (sqliteDataSource.getPingbackCount(timingPolicy) >= max2) {
                                output = sqliteDataSource.getPending(2, max2);
                                pingbackNeed = 1;
                            }
                            break;
                        default:
                            break;
                    }
                    // When nothing was fetched, a LinkedList is created so that the new pingback,
                    // appended last, can go alone.
                    if (pingbackNeed == 1) {
                        if (output == null) {
                            output = new LinkedList<>();
                        }
                        output.add(pingback);
                    }
                } else {
                    PingbackLogger.log(TAG, "Pingback with empty url: ", pingback);
                }
                try {
                    if (output != null && !output.isEmpty()) {
                        // The loop runs over a copy so that removals from output cannot break the
                        // iteration. Any Throwable is printed and the batch continues with
                        // whatever was removed so far.
                        List<Pingback> temp = new ArrayList<>(output);
                        for (Pingback e : temp) {
                            if (PingbackRecordUtil.containsRecord(activeSet, e)) {
                                output.remove(e);
                            }
                        }
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                break;
            case 1:
                PingbackLogger.log(TAG, "启动补投开始:Sqlite");
                // A positive stored total is reported to QosMonitor before the startup batch of at
                // most getBatchLimit() pingbacks is loaded.
                int count = sqliteDataSource.getAllCount();
                if (count > 0) {
                    QosMonitor.getInstance().recordQueueSize(count);
                }
                long currentTimeMillis = System.currentTimeMillis();
                output = sqliteDataSource.getAllForStart(currentTimeMillis, PingbackConfig.getBatchLimit());
                PingbackLogger.log(TAG, "启动补投：Sqlite库存总数为：" + count);
                if (PingbackLogger.isLogEnabled()) {
                    if (output != null && !output.isEmpty()) {
                        PingbackLogger.log(TAG,
                                "启动补投：sqlite此次投递数为：" + output.size());
                    } else {
                        PingbackLogger.log(TAG, "启动补投：sqlite此次无投递");
                    }
                }
                break;
            case 7:
                PingbackLogger.log(TAG, "启动补投开始:MMKV");
                if (mmkvDataSource == null) mmkvDataSource = new MmkvPingbackDataSource();
                // Same startup flow for MMKV. Its result returns early through the MMKV
                // preparation, not the SQLite one.
                int mmkvCount = mmkvDataSource.getAllCount();
                if (mmkvCount > 0) {
                    QosMonitor.getInstance().recordQueueSize(mmkvCount);
                }
                PingbackLogger.log(TAG, "启动补投：mmkv库存总数为：" + mmkvCount);
                output = mmkvDataSource.getAllForStart(System.currentTimeMillis(), PingbackConfig.getBatchLimit());
                if (output != null && !output.isEmpty()) {
                    PingbackLogger.log(TAG, "启动补投：mmkv此次投递数为" + output.size());
                } else {
                    PingbackLogger.log(TAG, "启动补投：mmkv此次无投递");
                }
                if (output != null) {
                    return prepareMmkvPending(output);
                }
                return Collections.emptyList();
            default:
                break;
        }
        // Reached by triggers 0, 4, 3 and 1. Trigger 3 may carry MMKV-routed pingbacks, which
        // prepareSqlitePending sends to their own store.
        if (output != null) {
            return prepareSqlitePending(output);
        }
        return Collections.emptyList();
    }


    /**
     * Sends the given list without querying or preparing it; results still arrive through
     * senderCallback.
     */
    void sendPingbacks(List<Pingback> pingbacks) {
        PingbackExecutor.sendPingbacks(pingbacks, senderCallback);
    }

    /**
     * The monitor hears about every failure, even a null or empty list. Each pingback is then
     * dropped as stale, requeued as a retry, or discarded, and afterwards the alarm is moved.
     */
    private void onSendFailure(List<Pingback> pingbacks, Exception e) {
        listener.onFailure(pingbacks);
        if (pingbacks == null || pingbacks.isEmpty())
            return;
        List<Pingback> retries = new ArrayList<>();
        long latestTarget = 0;
        long latestRetryTarget = 0;
        // For example, now=1,000,000 and maxCacheAge=600,000 give a stale line of 400,000.
        // createAt=300,000 is dropped with code 5000, while createAt=0 is never treated as stale.
        long staledLine = System.currentTimeMillis() - PingbackConfig.getMaxCacheAge();
        for (Pingback pingback : pingbacks) {
            long createAt = pingback.getCreateAt();
            // 过期的历史数据直接丢弃
            if (createAt > 0 && createAt < staledLine) {
                if (PingbackLogger.isDebug()) {
                    PingbackLogger.logVerbose(TAG, "This Pingback is old enough, dropping.", pingback);
                }
                // Only guaranteed pingbacks are removed from their routed store; others are just
                // reported as discarded.
                if (pingback.isGuarantee()) {
                    if (PingbackRouter.useMmkv(pingback)) {
                        if (mmkvDataSource == null) mmkvDataSource = new MmkvPingbackDataSource();
                        mmkvDataSource.deleteOne(pingback);
                    } else {
                        sqliteDataSource.deleteOne(pingback);
                    }
                }
                listener.onDiscard(pingback, 5000);
                continue;
            }
            // Tracks the latest send target among non-stale pingbacks, and this becomes the alarm
            // time below.
            if (pingback.getSendTargetTimeMillis() > latestTarget) {
                latestTarget = pingback.getSendTargetTimeMillis();
            }
            if (pingback.isRetryPingback()) {
                // When handleRetry agrees, a guaranteed pingback is reset to state 0 and saved at
                // once, before its target time is recomputed. When it refuses, the pingback is
                // discarded with code 1001. A pingback that is not a retry one is discarded with
                // code 1000.
                if (pingback.handleRetry()) {
                    listener.onRetry(pingback, pingback.getRetryCount());
                    if (PingbackLogger.isDebug()) {
                        PingbackLogger.logVerbose(TAG, "Scheduling retry No.", pingback.getRetryCount(), " ",
                                pingback);
                    }
                    if (pingback.isGuarantee()) {
                        pingback.setState(0);
                        if (PingbackRouter.useMmkv(pingback)) {
                            if (mmkvDataSource == null) mmkvDataSource = new MmkvPingbackDataSource();
                            mmkvDataSource.saveOrUpdateOne(pingback);
                        } else {
                            sqliteDataSource.saveOrUpdateOne(pingback);
                        }
                    }
                    retries.add(pingback);
                    long retryTarget = pingback.updateSendTargetTime();
                    if (retryTarget > latestRetryTarget) {
                        latestRetryTarget = retryTarget;
                    }
                } else {
                    listener.onDiscard(pingback, 1001);
                    if (PingbackLogger.isDebug()) {
                        PingbackLogger.log(TAG, "Drop pingback after retry ", pingback,
                                ", ", e == null ? "" : e.getMessage());
                    }
                }
            } else {
                listener.onDiscard(pingback, 1000);
                if (PingbackLogger.isDebug()) {
                    PingbackLogger.log(TAG, "Drop pingback due to request failure. ",
                            pingback, ", ", e == null ? "" : e.getMessage());
                }
            }
        }
        // With no scheduler, neither the alarm update nor the retry target is applied. A zero
        // value means no candidate was seen.
        if (alarmScheduler != null) {
            if (latestTarget > 0) {
                alarmScheduler.updateAlarm(latestTarget);
            }
            if (latestRetryTarget > 0) {
                alarmScheduler.addTargetTime(latestRetryTarget);
            }
        }
        // 按路由重新排队重试
        if (!retries.isEmpty()) {
            // Every retry, guaranteed or not, is saved again through the executor into the store
            // its route selects.
            if (mmkvDataSource == null) mmkvDataSource = new MmkvPingbackDataSource();
            for (Pingback p : retries) {
                if (PingbackRouter.useMmkv(p)) {
                    PingbackExecutor.saveOrUpdate(p, mmkvDataSource);
                } else {
                    PingbackExecutor.saveOrUpdate(p, sqliteDataSource);
                }
            }
        }
        // 顺手清理过期数据
        cleanStaleData();
    }

    /**
     * After the monitor is told, the scheduler plans from the sent batch. Each guaranteed pingback
     * is deleted from its routed store, and every pingback is recycled after that. Stale cleanup
     * and interval sweeps run only on this success path.
     */
    private void onSendSuccess(List<Pingback> pingbacks) {
        listener.onSuccess(pingbacks);
        if (pingbacks == null || pingbacks.isEmpty())
            return;
        if (alarmScheduler != null) {
            alarmScheduler.scheduleFromPingbacks(pingbacks);
        }
        PingbackLogger.logVerbose(TAG, "===== Success: ", pingbacks.size(), " pingbacks sent.");
        for (Pingback pingback : pingbacks) {
            if (pingback.isGuarantee()) {
                if (PingbackRouter.useMmkv(pingback)) {
                    if (mmkvDataSource == null) mmkvDataSource = new MmkvPingbackDataSource();
                    mmkvDataSource.deleteOne(pingback);
                } else {
                    sqliteDataSource.deleteOne(pingback);
                }
            }
            pingback.recycle();
        }
        // 清理过期数据（仅执行一次）
        cleanStaleData();
        // 检查是否到了清理时间
        sweepIfDue();
    }

    /**
     * Changes and returns the same list. A guaranteed pingback already in state 1 counts a retry,
     * is set to state 1 and is saved to its routed store. A failed save removes one that came from
     * a store, and a successful save gives a new one its id. A stored non-guaranteed pingback is
     * deleted before sending, grouped by route.
     */
    private List<Pingback> prepareSqlitePending(@NonNull List<Pingback> output) {
        List<Pingback> deletedList = new ArrayList<>();
        List<Pingback> mmkvDeletedList = new ArrayList<>();
        List<Pingback> errorList = new ArrayList<>();
        for (Pingback pingback : output) {
            if (pingback.isGuarantee()) {
                if (pingback.getState() == 1) {
                    pingback.updateRetryTimes();
                }
                pingback.setState(1);
                long id;
                // 路由打点改存 MMKV，其余走 SQLite
                if (PingbackRouter.useMmkv(pingback)) {
                    if (mmkvDataSource == null) mmkvDataSource = new MmkvPingbackDataSource();
                    id = mmkvDataSource.saveOrUpdateOne(pingback);
                } else {
                    id = sqliteDataSource.saveOrUpdateOne(pingback);
                }
                if (id <= 0) {
                    // A failed save of a pingback created in memory keeps it in the batch; only
                    // stored pingbacks are removed.
                    if (pingback.isFromDb()) {
                        errorList.add(pingback);
                    }
                } else if (!pingback.isFromDb()) {
                    // Stored pingbacks keep the id they were loaded with. Only new ones take the
                    // id returned by the save.
                    pingback.setId(id);
                }
            } else if (pingback.isFromDb()) {
                if (PingbackRouter.useMmkv(pingback)) {
                    mmkvDeletedList.add(pingback);
                } else {
                    deletedList.add(pingback);
                }
            }
        }
        if (!deletedList.isEmpty()) {
            // Each list is deleted from the store its route selects. If fewer rows are deleted than
            // requested, none of the listed rows are sent, because the survivors would be sent again later.
            int count = sqliteDataSource.deleteAll(deletedList);
            if (count != deletedList.size()) {
                output.removeAll(deletedList);
            }
        }
        if (!mmkvDeletedList.isEmpty()) {
            // The MMKV group is deleted from the MMKV store. A count mismatch drops the whole
            // group from this batch, as with SQLite.
            if (mmkvDataSource == null) mmkvDataSource = new MmkvPingbackDataSource();
            int mmkvCount = mmkvDataSource.deleteAll(mmkvDeletedList);
            if (mmkvCount != mmkvDeletedList.size()) {
                output.removeAll(mmkvDeletedList);
            }
        }
        // Stored guaranteed pingbacks whose state-1 save failed are not sent in this batch.
        if (!errorList.isEmpty()) {
            output.removeAll(errorList);
        }
        return output;
    }

    /**
     * Mirrors sweepSqlite but dispatches trigger 5 and re-arms through scheduleFlush instead of
     * scheduleSend.
     */
    private void sweepMmkv(final PingbackDataSource dataSource) {
        if (dataSource != null && dataSource.getPingbackCount() > 0) {
            PingbackLogger.log(PingbackManager.TAG, "Perform a DB sweeping delivery.");
            PingbackExecutor.executeSerial(new Runnable() {
                @Override
                public void run() {
                    if (dataSource != null && dataSource.getPingbackCount() > 0) {
                        dispatchTrigger(5, null, System.currentTimeMillis());
                    } else {
                        PingbackLogger.log(PingbackManager.TAG, "MMKV常规清理:无需清理");
                    }
                    alarmScheduler.scheduleFlush();
                }
            });
        } else {
            PingbackLogger.log(PingbackManager.TAG, "MMKV常规清理:无需清理");
            PingbackLogger.log(PingbackManager.TAG, "scheduleDbSweepingDelivery - Next");
            alarmScheduler.scheduleFlush();
        }
    }

    /**
     * Same steps as prepareSqlitePending, but every save and delete goes to the MMKV store
     * whatever the route. mmkvDataSource is non-null at the delete because each caller in
     * queryPending creates it first.
     */
    private List<Pingback> prepareMmkvPending(@NonNull List<Pingback> output) {
        List<Pingback> deletedList = new ArrayList<>();
        List<Pingback> errorList = new ArrayList<>();
        for (Pingback pingback : output) {
            if (pingback.isGuarantee()) {
                if (pingback.getState() == 1) {
                    pingback.updateRetryTimes();
                }
                pingback.setState(1);
                if (mmkvDataSource == null) mmkvDataSource = new MmkvPingbackDataSource();
                long id = mmkvDataSource.saveOrUpdateOne(pingback);
                if (id <= 0) {
                    if (pingback.isFromDb()) {
                        errorList.add(pingback);
                    }
                } else if (!pingback.isFromDb()) {
                    pingback.setId(id);
                }
            } else if (pingback.isFromDb()) {
                deletedList.add(pingback);
            }
        }
        if (!deletedList.isEmpty()) {
            int count = mmkvDataSource.deleteAll(deletedList);
            // Fewer deletions than requested drops the whole non-guaranteed group from the batch.
            if (count != deletedList.size()) {
                output.removeAll(deletedList);
            }
        }
        if (!errorList.isEmpty()) {
            output.removeAll(errorList);
        }
        return output;
    }

}
