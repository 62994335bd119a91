/*
 * Tracks each received dual push message until the server confirms it, resending a confirm request
 * on a timer. onReceivePushMessage records the message's bizContentId with its arrival time in an
 * in-memory list mirrored to preferences, saves the packet through ObveTraDualMessageStorage and
 * starts a repeating DualConfirmTask. Each run of that task advances the message's
 * ObveTraDualScheduledFuture state, sends a confirm request, and reschedules itself when the
 * period changes. A dual response, the 24-hour END state or a missing stored file leads to
 * finishTask, which cancels the timer and removes both record and file. Socket close stops all
 * timers but keeps records and files, and socket success rebuilds the timers from the persisted
 * records.
 */
package com.iqiyi.impushservice.dual;

import android.content.Context;
import android.text.TextUtils;

import app.obvetra.PushMessageManager;
import com.iqiyi.commom.log.Logger2;
import com.iqiyi.commom.prefs.PushPrefUtils;
import com.iqiyi.hcim.core.im.HCSDK;
import com.iqiyi.impushservice.proto.nano.PushPacket;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 用于管理 push aggre 确认任务
 */
public class ObveTraDualConfirm {

    private static String TAG = "ObveTraDualConfirm";

    private WeakReference<Context> contextRef;
    private static final String FIELD_SEPARATOR_GROUP = "&@&@&@";
    /**
     * Separates the bizContentId from the arrival time inside one record.
     */
    private static final String FIELD_SEPARATOR = "&";
    /**
     * Static, so records and timers are shared by every ObveTraDualConfirm instance.
     */
    private static CopyOnWriteArrayList<String> sentRecords = new CopyOnWriteArrayList<>();

    /**
     * Keyed by bizContentId and static like sentRecords, so a timer started through one instance
     * can be seen and cancelled by every other instance.
     */
    private static ConcurrentHashMap<String, ObveTraDualScheduledFuture> scheduledFutures = new ConcurrentHashMap<>();
    private PushMessageManager dualConfirmSender;
    private ObveTraDualMessageStorage messageStorage;
    /**
     * Filled lazily by getExecutor from HCSDK's shared scheduler.
     */
    private ScheduledExecutorService executor;


    public ObveTraDualConfirm(Context context, PushMessageManager manager) {
        contextRef = new WeakReference<>(context.getApplicationContext());
        dualConfirmSender = manager;
        messageStorage = new ObveTraDualMessageStorage();
    }

    /**
     * Returns false for an empty bizContentId or for one already present in sentRecords; the
     * caller then skips saving and scheduling the duplicate. On success the record is appended
     * both to memory and to the preference key chain, and the chain is created when it is empty.
     */
    private boolean addRecord(Context context, String bizContentId, long time) {
        String record = buildRecord(bizContentId, time);
        if (TextUtils.isEmpty(record)) {
            return false;
        }
        for (String key : sentRecords) {
            if (recordMatches(key, bizContentId)) {
                return false;
            }
        }
        sentRecords.add(record);

        String vKeys = PushPrefUtils.getKeyChain(context);
        if (!TextUtils.isEmpty(vKeys)) {
            PushPrefUtils.setKeyChain(context, vKeys + FIELD_SEPARATOR_GROUP + record);
        } else {
            PushPrefUtils.setKeyChain(context, record);
        }
        return true;
    }

    /**
     * The timer is cancelled first, so it stops even when the context has been collected; the
     * record and the stored file are removed only while the context is still alive.
     */
    private void finishTask(String bizContentId) {
        stopTask(bizContentId);
        if (contextRef.get() == null) {
            return;
        }

        removeRecord(contextRef.get(), bizContentId);
        messageStorage.delete(contextRef.get(), bizContentId);
        Logger2.logIfEnabled(TAG, "end req task：" + bizContentId);
    }

    /**
     * Compares everything before the last "&" with the id, so the record "x&y&5" matches the id
     * "x&y".
     */
    private static boolean recordMatches(String record, String bizContentId) {
        int sep = record.lastIndexOf(FIELD_SEPARATOR);
        return sep >= 0 && record.substring(0, sep).equals(bizContentId);
    }

    private String buildRecord(String bizContentId, long time) {
        if (TextUtils.isEmpty(bizContentId)) {
            return "";
        }

        return (bizContentId + FIELD_SEPARATOR + time);
    }

    /**
     * Replaces the in-memory list entirely with what the preferences hold; an empty chain yields a
     * single empty string, which onSocketConnectSuccess skips.
     */
    private void loadRecords(Context context) {
        String vKeys = PushPrefUtils.getKeyChain(context);
        String[] records = vKeys.split(FIELD_SEPARATOR_GROUP);
        sentRecords = new CopyOnWriteArrayList<>(records);
    }

    private ScheduledExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getScheduledExecutor();
        }
        return executor;
    }

    /**
     * While scanning, rebuilds the persisted string from every record that does not match. The
     * string is written back only when a match was found, and only the last matching index is
     * removed from memory.
     */
    private void removeRecord(Context context, String bizContentId) {
        StringBuffer sb = new StringBuffer();
        int removeIndex = -1;
        for (int i = 0; i < sentRecords.size(); i++) {
            String key = sentRecords.get(i);
            if (recordMatches(key, bizContentId)) {
                removeIndex = i;
            } else {
                if (i > 0 && sb.length() != 0) {
                    sb.append(FIELD_SEPARATOR_GROUP);
                }
                sb.append(sentRecords.get(i));
            }
        }

        if (removeIndex == -1) {
            return;
        }
        sentRecords.remove(removeIndex);

        if (context != null) {
            PushPrefUtils.setKeyChain(context, sb.toString());
        }
    }

    /**
     * Called from a running DualConfirmTask when its state has changed. It cancels the current
     * future and schedules the same task on the same holder, so createTime and state carry over.
     * The new period, in minutes, is used as both the delay and the rate; for example, moving to
     * OVER_THIRTY_MINUTES schedules the next send 10 minutes later and every 10 minutes after
     * that.
     */
    private void resetTask(ObveTraDualScheduledFuture originScheduledFuture, DualConfirmTask task) {
        if (originScheduledFuture == null) {
            return;
        }

        if (task == null || getExecutor() == null) {
            scheduledFutures.remove(originScheduledFuture);
            return;
        }

        originScheduledFuture.getFuture().cancel(true);

        int period = originScheduledFuture.getState().period();// 获取周期枚举值
        ScheduledFuture<?> newScheduledFuture = getExecutor().scheduleAtFixedRate(task, // task
                period, // delay
                period, // period
                TimeUnit.MINUTES); // unit
        if (newScheduledFuture == null) {
            scheduledFutures.remove(originScheduledFuture);
        } else {
            originScheduledFuture.setFuture(newScheduledFuture);
            Logger2.logIfEnabled(TAG, "reset dual req task：" + task.request.bizContentId + ", and period:" + period);
        }
    }

    /**
     * Any existing timer for the same id is stopped first, so at most one task runs per
     * bizContentId. The first send happens after one second, then repeats at the state's period
     * converted from minutes to seconds; an INIT period of 5 gives a 300-second rate. The time
     * argument becomes the holder's createTime, which is how a restored task keeps its original
     * age.
     */
    private void startTask(String bizContentId, PushPacket.ConfirmRequest request, long time) {
        if (scheduledFutures.containsKey(bizContentId)) { // 如果重复，则停止掉之前的定时任务
            stopTask(bizContentId);
        }

        DualConfirmTask task = new DualConfirmTask(contextRef.get(), request);
        ObveTraDualScheduledFuture scheduledFuture = new ObveTraDualScheduledFuture(time);
        int period = scheduledFuture.getState().period();// 获取当前周期枚举值
        ScheduledFuture<?> future = getExecutor().scheduleAtFixedRate(task, // task
                1, // delay
                period * 60, // period 周期以分钟计，换算为秒
                TimeUnit.SECONDS); // unit

        if (future == null) {
            return;
        }

        scheduledFuture.setFuture(future); // 设置定时任务
        // DualConfirmTask finds its holder through this map; a run that happens before this put
        // returns without sending.
        scheduledFutures.put(bizContentId, scheduledFuture); // 按 bizContentId 记录定时任务

        Logger2.logIfEnabled(TAG, "start dual req task：" + bizContentId + ", and period:" + period);
    }

    /**
     * Empty ids are ignored. cancel(false) lets a send that is already running finish, and the map
     * entry is removed even when no holder exists.
     */
    private void stopTask(String bizContentId) {
        if (TextUtils.isEmpty(bizContentId)) {
            return;
        }
        ObveTraDualScheduledFuture scheduledFuture = scheduledFutures.get(bizContentId);
        if (scheduledFuture != null && getExecutor() != null) {
            ScheduledFuture<?> future = scheduledFuture.getFuture();
            future.cancel(false);
        }
        scheduledFutures.remove(bizContentId);
        Logger2.logIfEnabled(TAG, "stop dual req task：" + bizContentId);
    }

    /**
     * Returns null when the context is gone or when no readable file exists for the id.
     */
    public PushPacket.DualPushPacket getStoredPacket(String bizContentId) {
        PushPacket.DualPushPacket packet = null;
        if (contextRef.get() != null && messageStorage != null) {
            packet = messageStorage.load(contextRef.get(), bizContentId);
        }
        return packet;
    }

    /**
     * Only the timers are stopped; records and stored files stay in place so
     * onSocketConnectSuccess can resume them.
     */
    public void onSocketConnectClose() {
        Logger2.logIfEnabled(TAG, "onSocketConnectClose");
        Iterator iterator = scheduledFutures.keySet().iterator();
        while (iterator.hasNext()) {
            stopTask((String) iterator.next());
        }
    }

    public void onSocketConnectSuccess() {
        Logger2.logIfEnabled(TAG, "onSocketConnectSuccess");
        if (contextRef.get() == null) {
            return;
        }

        // The restore runs on the executor rather than on the caller's thread, and reads
        // preferences and files there.
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // 从缓存恢复 bizContentId 信息
                loadRecords(contextRef.get());

                for (String record : sentRecords) {
                    if (TextUtils.isEmpty(record)) {
                        continue;
                    }
                    // Records that do not split into exactly an id and a time are skipped, as are
                    // ids with no stored packet.
                    String[] _record = record.split(FIELD_SEPARATOR);
                    if (_record.length != 2) {
                        continue;
                    }
                    String bizContentId = _record[0];
                    // The saved arrival time is passed on, so a record from 40 minutes ago moves
                    // to OVER_THIRTY_MINUTES on its first run and is then rescheduled at 10
                    // minutes.
                    long time = Long.valueOf(_record[1]);
                    PushPacket.DualPushPacket packet = messageStorage.load(contextRef.get(), bizContentId);
                    if (packet == null) {
                        continue;
                    }

                    // The confirm request is rebuilt from the stored packet's ids plus the current
                    // unique id, which stays unset when HCSDK has no config.
                    PushPacket.ConfirmRequest request = new PushPacket.ConfirmRequest();
                    request.sourceId = packet.sourceId;
                    request.bizContentId = packet.bizContentId;
                    HCSDK hcsdk = HCSDK.INSTANCE;
                    if (hcsdk.getConfig() != null && hcsdk.getConfig().getUniqueId() != null) {
                        request.uniqueId = hcsdk.getConfig().getUniqueId();
                    } else {
                        Logger2.logEnabledTagged(TAG, "HCSDK config is null.");
                    }
                    startTask(bizContentId, request, time);
                }
            }
        });

    }

    /**
     * A server reply for the id ends its retries and deletes its record and file.
     */
    public void onReceivePushDualResp(String bizContentId) {
        Logger2.logIfEnabled(TAG, "onReceivePushDualResp：" + bizContentId);
        finishTask(bizContentId);
    }

    public void onReceivePushMessage(PushPacket.DualPushPacket packet, byte[] bytes) {
        Logger2.logIfEnabled(TAG, "onReceivePushMessage：" + packet.bizContentId);

        if (TextUtils.isEmpty(packet.bizContentId)) {
            return;
        }

        // Empty payloads are not tracked; save would refuse them, and the task would then end on
        // its first run because no file exists.
        if (bytes.length != 0) {
            PushPacket.ConfirmRequest request = new PushPacket.ConfirmRequest();
            HCSDK hcsdk = HCSDK.INSTANCE;
            if (hcsdk.getConfig() != null && hcsdk.getConfig().getUniqueId() != null) {
                request.uniqueId = hcsdk.getConfig().getUniqueId();
            } else {
                Logger2.logEnabledTagged(TAG, "HCSDK config is null.");
            }
            request.bizContentId = packet.bizContentId;
            request.sourceId = packet.sourceId;
            // 缓存消息到 File 中
            long now = System.currentTimeMillis();
            // Saving and scheduling happen only for the first arrival of a bizContentId; repeats
            // are dropped for as long as its record exists.
            if (addRecord(contextRef.get(), packet.bizContentId, now)) {
                messageStorage.save(contextRef.get(), packet, bytes);
                startTask(packet.bizContentId, request, now);
            }
        }
    }

    /**
     * 进行请求的重试任务
     */
    private class DualConfirmTask implements Runnable {
        /**
         * When this reference is cleared, exists returns false and the next run finishes the task.
         */
        private WeakReference<Context> contextRef;
        private PushPacket.ConfirmRequest request;

        public DualConfirmTask(Context context, PushPacket.ConfirmRequest request) {
            this.contextRef = new WeakReference<>(context);
            this.request = request;
        }

        @Override
        public void run() {
            if (this.request == null) {
                return;
            }
            final String bizContentId = this.request.bizContentId;
            // A missing holder means the task was stopped or finished, so the run does nothing.
            ObveTraDualScheduledFuture scheduledFuture = scheduledFutures.get(bizContentId);
            if (scheduledFuture == null) {
                return;
            }

            // 更新重试周期的状态机
            scheduledFuture.updateState(System.currentTimeMillis());

            ObveTraDualScheduledFuture.ScheduledState state = scheduledFuture.getState();
            Logger2.logIfEnabled(TAG, "send dualConfirmReq state:" + state.name());

            // END is checked before sending, so once a message is a day old no further request
            // goes out.
            if (state.equals(ObveTraDualScheduledFuture.ScheduledState
                    .END)) {// 超过重试期限，结束当前的重试任务
                finishTask(bizContentId);
            } else if (!messageStorage.exists(contextRef.get(), this.request.bizContentId)) { // 若没有aggre消息，则没有重试的必要了
                finishTask(bizContentId);
            } else {
                // The sender is created lazily when none was passed to the constructor, and is
                // kept for later runs.
                if (dualConfirmSender == null) {
                    dualConfirmSender = new PushMessageManager();
                }
                PushMessageManager manager = dualConfirmSender;
                PushPacket.ConfirmRequest request = this.request;
                manager.sendDualConfirmReq(request.uniqueId, request.bizContentId, request.sourceId);
                Logger2.logIfEnabled(TAG, "send dualConfirmReq bizContentId:" + this.request.bizContentId);
                // changed reflects only this run's updateState, so the task is rescheduled once
                // per state transition.
                if (scheduledFuture.isChanged()) {
                    resetTask(scheduledFuture, this);// 周期变化后按新周期重新调度
                }
            }
        }
    }
}
