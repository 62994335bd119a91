/*
 * Counts quality-of-service events for pingbacks by turning each lifecycle callback into a message
 * on one static handler, backed by a background HandlerThread shared by every caller; the
 * callbacks only post messages and do no counting themselves. Most hooks return at once when
 * disabled, and several call touch(), which stamps the last activity time and arms a repeating
 * MSG_AUTO_DUMP when none is armed. checkAutoDump keeps that loop alive every interval until no
 * activity has been seen for twice the interval. reportStoredQos merges persisted QosData by
 * category off the caller's thread, then hands the merged records to QosReporter or saves them
 * back.
 */
package org.velreren.android.pingback.internal.qos;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.velreren.android.pingback.Pingback;
import org.velreren.android.pingback.PingbackManager2;
import org.velreren.android.pingback.context.AppContextHolder;
import org.velreren.android.pingback.context.ParameterDelegate;
import org.velreren.android.pingback.deviceinfo.PingbackChecks;
import org.velreren.android.pingback.internal.db.SharedQosDataSource;
import org.velreren.android.pingback.internal.executor.PingbackExecutor;
import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.monitor.IPingbackMonitor;
import org.velreren.android.pingback.internal.qos.PingbackHandler.CountMessage;
import org.velreren.android.pingback.internal.qos.PingbackHandler.LatencyMessage;
import org.velreren.android.pingback.internal.qos.PingbackHandler.StatMessage;
import org.velreren.android.pingback.internal.util.ProcessUtils;

/**
 * 服务监控累加类
 *
 */

public final class QosMonitor implements IPingbackMonitor {

    static final String TAG = "PingbackManager.QosMonitor";

    /**
     * Volatile so that the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile QosMonitor instance;

    /**
     * Message "what" codes for the shared handler. MSG_AUTO_DUMP is the only code this class
     * checks for, removes or re-posts itself.
     */
    static final int MSG_AUTO_DUMP = 1;
    static final int MSG_STAT = 2;
    static final int MSG_START = 3;
    static final int MSG_COUNTS = 4;
    static final int MSG_RETRY = 5;
    static final int MSG_LATENCY = 6;

    private static final long DEFAULT_INTERVAL_MS = 5000;
    /**
     * Created once when the class loads, so all monitor calls queue onto the same single
     * background looper and are handled in posting order.
     */
    private static Handler handler;
    static {
        HandlerThread thread = new HandlerThread("pb-qos-handler", Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        handler = new PingbackHandler(thread.getLooper());
    }

    /**
     * dumpTimeoutMs stays at twice the interval, so the default gives 5000 ms and 10000 ms;
     * setDumpInterval recomputes both values together.
     */
    private long dumpIntervalMs = DEFAULT_INTERVAL_MS;
    private long dumpTimeoutMs = 2 * dumpIntervalMs;

    private boolean enabled = true;
    /**
     * The value -1 means no activity has been seen yet, and checkAutoDump treats it as never timed
     * out.
     */
    private long lastActiveTime = -1;
    /**
     * True while no auto-dump loop is armed. touch() clears it after arming one, and
     * cancelAutoDump sets it again so the next activity re-arms the loop.
     */
    private boolean autoDumpIdle = true;

    private QosMonitor() {

    }

    /**
     * Every call refreshes the activity time, but only the first call after an idle period
     * schedules a dump.
     */
    private void touch() {
        long currentTimeMillis = System.currentTimeMillis();
        lastActiveTime = currentTimeMillis;
        if (autoDumpIdle) {
            scheduleAutoDump();
            autoDumpIdle = false;
        }
    }

    /**
     * Callers pass only non-empty lists. With debug off this returns "total count - 2" for two
     * items. With debug on it returns ", uuids: [a,b]", and deleteCharAt drops the comma after the
     * last uuid.
     */
    private String describeBatch(@NonNull List<Pingback> pingbackIds) {
        if (!PingbackLogger.isDebugEnabled()) {
            return "total count - " + pingbackIds.size();
        }

        StringBuilder builder = new StringBuilder(pingbackIds.size());
        builder.append(", uuids: ").append("[");
        for (Pingback pingback : pingbackIds) {
            builder.append(pingback.getUuidValue()).append(",");
        }
        builder
            .deleteCharAt(builder.length() - 1)
            .append("]");
        return builder.toString();
    }

    /**
     * Lazy singleton using double-checked locking on the class object.
     */
    public static QosMonitor getInstance() {
        if (instance == null) {
            synchronized (QosMonitor.class) {
                if (instance == null) {
                    instance = new QosMonitor();
                }
            }
        }
        return instance;
    }

    @NonNull
    @Override
    public String getName() {
        return "QosMonitor";
    }

    /**
     * An already pending auto-dump is left untouched, so repeated activity does not keep pushing
     * its delay back; otherwise one is posted after dumpIntervalMs.
     */
    private void scheduleAutoDump() {
        if (handler.hasMessages(MSG_AUTO_DUMP)) {
            PingbackLogger.info(TAG, "Auto dump is started");
            return;
        }

        handler.removeMessages(MSG_AUTO_DUMP);
        handler.sendEmptyMessageDelayed(MSG_AUTO_DUMP, dumpIntervalMs);
        PingbackLogger.info(TAG, "Scheduling auto dump ");
    }

    // Posts a counter update: category (0 for all), stat type, amount
    private void sendStat(int category, int stat, int count) {
        // obtainMessage takes a pooled Message. The StatMessage payload carries the category, stat
        // and amount triple to the handler thread.
        Message message = handler.obtainMessage(MSG_STAT, StatMessage.create(category, stat, count));
        handler.sendMessage(message);
    }

    /**
     * Posts one stat per pingback, using each pingback's own category. A null or empty batch only
     * logs "0". This hook does not call touch().
     */
    @Override
    public void beforeSend(List<Pingback> pingbacks) {
        if (!enabled) {
            return;
        }

        String messagePrefix;
        if (pingbacks == null || pingbacks.isEmpty()) {
            messagePrefix = "0";
        } else {
            messagePrefix = describeBatch(pingbacks);

            for (Pingback pingback : pingbacks) {
                int category = PingbackCategory.resolve(pingback);
                sendStat(category, 8, 1);
            }
        }

        if (PingbackLogger.isDebugEnabled()) {
            PingbackLogger.info(TAG, "Pingback beforeSend ", messagePrefix);
        }
    }

    /**
     * Removes the pending auto-dump and marks the loop idle, so the next touch() starts it again.
     */
    public void cancelAutoDump() {
        autoDumpIdle = true;
        handler.removeMessages(MSG_AUTO_DUMP);
        PingbackLogger.info(TAG, "Auto dump is canceled");
    }

    /**
     * Posts an immediate, undelayed auto-dump, but only once the manager reports it is
     * initialized.
     */
    void requestDump() {
        if (!enabled || !PingbackManager2.isInitialized()) {
            return;
        }

        handler.sendMessage(handler.obtainMessage(MSG_AUTO_DUMP));
    }

    /**
     * Activity is recorded even for a null pingback, but the counter is posted only for a non-null
     * one, under category 0.
     */
    @Override
    public void onAdd(@Nullable Pingback pingback) {
        if (!enabled) {
            return;
        }

        touch();
        if (pingback != null) {
            sendStat(0, 1, 1);
        }

        if (PingbackLogger.isDebugEnabled()) {
            PingbackLogger.info(TAG, "Adding pingback ", pingback);
        }
    }

    /**
     * The pingback must be non-null because it is dereferenced. With retry 3 this posts (category,
     * 5, 3) and then (category, 7, 1). With retry 0 only the second stat is posted.
     */
    @Override
    public void onDiscard(Pingback pingback, int reason) {
        if (!enabled) {
            return;
        }

        int category = PingbackCategory.resolve(pingback);
        int retry = pingback.getRetryCount();
        if (retry > 0) {
            sendStat(category, 5, retry);

            if (PingbackLogger.isDebugEnabled()) {
                PingbackLogger.info(TAG, "Update Retry when DISCARD ", pingback.getUuidValue(),
                        " @ ", retry);
            }
        }

        sendStat(category, 7, 1);
        if (PingbackLogger.isDebugEnabled()) {
            PingbackLogger.info(TAG, "Discard pingback ", pingback.getUuidValue());
        }
    }

    /**
     * Posts one stat for the whole batch, not one per pingback, and only when the batch is
     * non-empty.
     */
    @Override
    public void onFailure(@Nullable List<Pingback> pingbacks) {
        if (!enabled) {
            return;
        }

        touch();
        String messagePrefix;
        if (pingbacks == null || pingbacks.isEmpty()) {
            messagePrefix = "0";
        } else {
            messagePrefix = describeBatch(pingbacks);
            sendStat(0, 14, 1);
        }
        if (PingbackLogger.isDebugEnabled()) {
            PingbackLogger.info(TAG, "Pingback fail ", messagePrefix);
        }
    }

    /**
     * touch() runs before the null check, so a null pingback still counts as activity. A non-null
     * one posts a general stat plus exactly one of the delay or instant stats.
     */
    @Override
    public void onHandlePingback(@Nullable Pingback pingback, int index) {
        if (!enabled) {
            return;
        }

        touch();

        if (pingback == null) {
            return;
        }
        int category = PingbackCategory.resolve(pingback);
        sendStat(category, 9, 1);
        if (pingback.isDelay()) {
            sendStat(category, 3, 1);
        } else {
            sendStat(category, 2, 1);
        }
        if (PingbackLogger.isDebugEnabled()) {
            PingbackLogger.info(TAG, "Handling pingback [", index, "]@thread-",
                    Thread.currentThread().getId(), " ", pingback.getUuidValue());
        }
    }

    @Override
    public void onRetry(Pingback pingback, int retry) {
        if (!enabled) {
            return;
        }

        int category = PingbackCategory.resolve(pingback);
        sendStat(category, 6, 1);

        if (PingbackLogger.isDebugEnabled()) {
            PingbackLogger.info(TAG, "Retrying ", pingback.getUuidValue(),
                    " @ ", retry);
        }
    }

    /**
     * Posts one batch-level stat, then for each pingback a per-category stat, its latency when a
     * creation time was recorded, and its retry count as the amount when positive.
     */
    @Override
    public void onSuccess(@Nullable List<Pingback> pingbacks) {
        if (!enabled) {
            return;
        }

        touch();
        String messagePrefix;
        if (pingbacks == null || pingbacks.isEmpty()) {
            messagePrefix = "0";
        } else {
            sendStat(0, 13, 1);
            messagePrefix = describeBatch(pingbacks);
            for (Pingback pingback : pingbacks) {
                int category = PingbackCategory.resolve(pingback);
                sendStat(category, 4, 1);

                if (pingback.getCreateAt() > 0) {
                    recordLatency(pingback);
                }
                int retry = pingback.getRetryCount();
                if (retry > 0) {
                    if (PingbackLogger.isDebugEnabled()) {
                        PingbackLogger.info(TAG, "Update Retry when succeeded ",
                                pingback.getUuidValue(), " @ ", retry);
                    }
                    sendStat(category, 5, retry);
                }
            }
        }
        if (PingbackLogger.isDebugEnabled()) {
            PingbackLogger.info(TAG, "Pingback succeeded ", messagePrefix);
        }
    }


    /**
     * Already posted messages stay in the handler queue whatever value is set here.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Reset only requests an immediate dump through requestDump.
     */
    @Override
    public void reset() {
        if (!enabled) {
            return;
        }

        requestDump();
    }

    /**
     * touch() runs before MSG_START is posted, so the auto-dump loop is armed as part of starting.
     */
    @Override
    public void start() {
        if (!enabled) {
            return;
        }

        if (PingbackLogger.isDebugEnabled()) {
            PingbackLogger.info(TAG, "Starting");
        }
        touch();
        handler.sendMessage(handler.obtainMessage(MSG_START));
    }

    /**
     * With a 5000 ms interval the timeout is 10000 ms. If the last activity was 12 s ago, the loop
     * is cancelled and left idle; if it was 3 s ago, another check is posted 5 s later.
     */
    void checkAutoDump() {
        if (lastActiveTime != -1 && System.currentTimeMillis() - lastActiveTime > dumpTimeoutMs) {
            cancelAutoDump();
            autoDumpIdle = true;
        } else {
            handler.sendEmptyMessageDelayed(MSG_AUTO_DUMP, dumpIntervalMs);
        }
    }

    /**
     * Forwards the five counters unchanged to the handler thread as one CountMessage.
     */
    public void recordCounts(int total, int request, int success, int fail, int retry) {
        if (!enabled) {
            return;
        }

        Message message = handler.obtainMessage(MSG_COUNTS,
                CountMessage.create(total, request, success, fail, retry));
        handler.sendMessage(message);
    }

    /**
     * Not gated by enabled, so it records activity even when disabled. The size travels in arg1
     * with -1 in arg2, under the MSG_RETRY code.
     */
    public void recordQueueSize(int size) {
        touch();

        Message message = handler.obtainMessage(MSG_RETRY, size, -1);
        handler.sendMessage(message);
    }

    /**
     * Posts one increment under category 0 per call.
     */
    public void recordCreated(Pingback pingback) {
        if (!enabled) {
            return;
        }

        sendStat(0, 10, 1);
    }

    /**
     * Posts the same single increment as recordCreated, whatever the list size.
     */
    public void recordCreatedBatch(List<Pingback> pingbacks) {
        if (!enabled) {
            return;
        }

        sendStat(0, 10, 1);
    }

    /**
     * Latency is the time from creation to now, so creation 1200 ms ago gives 1200. The AAS
     * latency copies it only when both checks pass and is otherwise 0.
     */
    public void recordLatency(@NonNull Pingback pingback) {
        if (!enabled) {
            return;
        }

        long latency = System.currentTimeMillis() - pingback.getCreateAt();
        long aasLatency = 0;
        if (PingbackChecks.isAasType(pingback) && PingbackChecks.isAasEnabled(pingback)) {
            aasLatency = latency;
        }

        Message message = handler.obtainMessage(MSG_LATENCY,
                LatencyMessage.create(latency, aasLatency));
        handler.sendMessage(message);
    }

    /**
     * The input is in seconds, so 30 gives 30000 ms and a 60000 ms timeout. Zero or negative input
     * falls back to 5000 ms. An already pending dump keeps its old delay.
     */
    public void setDumpInterval(long dumpIntervalSeconds) {
        dumpIntervalMs = dumpIntervalSeconds * 1000;
        if (dumpIntervalMs <= 0) {
            dumpIntervalMs = DEFAULT_INTERVAL_MS;
        }
        dumpTimeoutMs = 2 * dumpIntervalMs;
    }

    /**
     * Runs only in the main process and does its storage work on PingbackExecutor.
     */
    public void reportStoredQos() {
        if (!enabled) {
            return;
        }

        Context context = AppContextHolder.getAppContext();
        if (!ProcessUtils.isMainProcess(context)) {
            return;
        }
        PingbackExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SharedQosDataSource dataSource = SharedQosDataSource.getInstance();
                List<QosData> dataList = dataSource.load();
                if (dataList != null && !dataList.isEmpty()) {
                    // Aggregates keyed by category, so stored rows with the same category merge
                    // into one record.
                    Map<String, QosData> categoryDataMap = new HashMap<>(3);
                    for (QosData data : dataList) {
                        String category = data.category;

                        QosData aggregateData;
                        if (!categoryDataMap.containsKey(category)) {
                            aggregateData = new QosData();
                            aggregateData.category = category;
                            categoryDataMap.put(category, aggregateData);
                        } else {
                            aggregateData = categoryDataMap.get(category);
                        }
                        if (aggregateData != null) {
                            aggregateData.merge(data);
                        }
                        // Each stored row is deleted as soon as it is merged. Data that cannot be
                        // sent is saved back below as merged records.
                        dataSource.delete(data);
                    }

                    if (!categoryDataMap.isEmpty()) {
                        // finish() is called on every merged record on both paths. Records are
                        // sent when a parameter delegate exists and persisted again otherwise.
                        ParameterDelegate delegate = PingbackManager2.getParameterDelegate();
                        if (delegate != null) {
                            for (Map.Entry<String, QosData> entry : categoryDataMap.entrySet()) {
                                QosData currentData = entry.getValue();
                                currentData.finish();
                                QosReporter.sendQosData(currentData);
                            }
                        } else {
                            PingbackLogger.warn(QosMonitor.TAG, "Qos Data not delivering");
                            for (Map.Entry<String, QosData> entry : categoryDataMap.entrySet()) {
                                QosData currentData = entry.getValue();
                                currentData.finish();
                                dataSource.save(currentData);
                            }
                        }
                    }
                }
            }
        });
    }
}
