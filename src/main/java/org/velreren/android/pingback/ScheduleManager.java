/*
 * Delays pingback delivery using a list of wall-clock target times and one alarm message posted on
 * a private background Handler thread. addTargetTime merges each new time into the list within a
 * five-second window and re-arms the single pending alarm. updateAlarm and scheduleFromPingbacks
 * drop times that have passed and arm the next one. When an alarm, send or flush message runs, it
 * does nothing without network; otherwise it calls into the PingbackManagerImpl returned by
 * PingbackManager2. List changes happen under this object's lock, while the messages run on the
 * thread started in the constructor.
 */
package org.velreren.android.pingback;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.velreren.android.pingback.context.AppContextHolder;
import org.velreren.android.pingback.internal.PingbackConfig;
import org.velreren.android.pingback.internal.logger.PingbackLogger;
import org.velreren.android.pingback.internal.util.NetworkTypeUtils;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Delayed pingbacks scheduler.
 * <p>
 */
class ScheduleManager {
    private static final String TAG = "PingbackManager.ScheduleManager";

    /**
     * These are the message codes that ScheduleHandler handles. Every method here removes pending
     * messages of a kind before posting a new one, so at most one of each kind is queued from this
     * class.
     */
    private static final int MSG_ALARM = 1;
    private static final int MSG_SEND = 2;
    private static final int MSG_FLUSH = 3;

    /**
     * Merge window.
     */
    private static final long MERGE_WINDOW_MILLIS = 5000;

    /**
     * The chain of targetTime of delay pingback rows.
     */
    private LinkedList<Long> targetTimeList = new LinkedList<>();

    /**
     * The handler is bound to the looper of the thread started in the constructor, so every
     * message below is handled off the caller's thread.
     */
    private Handler handler;

    ScheduleManager() {
        // Each instance starts its own background-priority thread.
        HandlerThread handlerThread = new HandlerThread("pb-delay-handler", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new ScheduleHandler(handlerThread.getLooper());
    }

    private void cancelAlarm() {
        if (PingbackLogger.isVerbose()) {
            PingbackLogger.log(TAG, "Removing previous messages...");
        }
        // Removes every pending alarm, whatever target time it carries.
        handler.removeMessages(MSG_ALARM);
    }

    private void scheduleAlarm(final long targetTimeMillis) {

        // The target is a wall-clock time, but Handler timing uses uptime, so the remaining delay
        // is added to the current uptime. A past target gives a negative delay, and the message is
        // delivered as soon as possible. Uptime stops during deep sleep, so the alarm can fire
        // after the wall-clock target.
        final long nowMillis = System.currentTimeMillis();
        final long delayMillis = targetTimeMillis - nowMillis;
        if (PingbackLogger.isVerbose()) {
            PingbackLogger.log(TAG, "Schedule next alarm: ", targetTimeMillis, "(", delayMillis, ")");
        }
        // The target time is passed as msg.obj so that handleAlarm receives it.
        handler.sendMessageAtTime(handler.obtainMessage(MSG_ALARM, targetTimeMillis),
                SystemClock.uptimeMillis() + delayMillis);
    }

    private long nextTargetTime() {
        // Adding 500 ms means any target due within the next half second counts as passed and is
        // removed.
        final long now = System.currentTimeMillis() + 500;
        while (!targetTimeList.isEmpty()) {
            final long targetTime = targetTimeList.getFirst();
            if (targetTime > now) {
                return targetTime;
            }

            targetTimeList.removeFirst();
            if (targetTimeList.isEmpty()) {
                // When the entry just removed was the last one, this returns a time 2.5 seconds
                // after the real current time, so one more alarm still fires after the list
                // empties.
                return now + 2000;
            }
        }
        // Zero means the list was empty on entry, and the caller then leaves the current alarm as
        // it is.
        return 0L;
    }

    /**
     * Merges targetTime against the window around the first entry (left) and, past that, the
     * window around the last entry. Only a time that becomes or replaces the first entry keeps t,
     * which arms the alarm directly at it. Every other case sets t to -1 and re-arms at
     * nextTargetTime. Example with list [10000]: adding 12000 replaces it (12000 ≤ 15000) and
     * alarms at 12000. Adding 20000 then appends it, giving [12000, 20000]. Adding 8000 then falls
     * in [7000, 12000] and is not stored.
     */
    public synchronized void addTargetTime(long targetTime) {
        /* No previous pingback */
        long t = targetTime;
        if (targetTimeList.isEmpty()) {
            targetTimeList.addFirst(targetTime);
        } else {
            final long leftTime = targetTimeList.getFirst();
            /*
             *     *       l|eft      r|ight
             *  |    |    |    |    |    |    |
             */
            final long rightTime = leftTime + MERGE_WINDOW_MILLIS;

            // More than five seconds before the first entry, so it becomes the new first entry and
            // the earliest alarm.
            if (targetTime < leftTime - MERGE_WINDOW_MILLIS) {
                targetTimeList.addFirst(targetTime);
            } else if (targetTime > leftTime) {
                // Later than the first entry but within five seconds of it, so the first entry
                // moves to the new time and nearby requests share one later alarm.
                if (targetTime <= rightTime) {
                    // Left should be updated
                    targetTimeList.removeFirst();
                    targetTimeList.addFirst(targetTime);
                } else {
                    // Beyond the first window. With a single entry the new time is simply
                    // appended.
                    if (targetTimeList.size() == 1) {
                        targetTimeList.addLast(targetTime);
                    } else {
                        final long lastRightTime = targetTimeList.getLast();
                        final long lastLeftTime = lastRightTime - MERGE_WINDOW_MILLIS;
                        // More than five seconds before the last entry: the time is appended and
                        // sorted into place. A time inside [last - 5000, last] matches neither
                        // branch and is not stored.
                        if (targetTime < lastLeftTime) {
                            targetTimeList.addLast(targetTime);
                            Collections.sort(targetTimeList);
                        } else if (targetTime > lastRightTime) {
                            // Within five seconds after the last entry: the last entry moves to
                            // the new time. Farther out, the time is appended and sorted.
                            if (targetTime <= lastRightTime + MERGE_WINDOW_MILLIS) {
                                targetTimeList.removeLast();
                                targetTimeList.addLast(targetTime);
                            } else {
                                targetTimeList.addLast(targetTime);
                                Collections.sort(targetTimeList);
                            }
                        }
                    }
                    // The first entry is untouched here, so the alarm target is re-checked through
                    // nextTargetTime below instead of arming at targetTime.
                    t = -1;
                }
            } else {
                // Within five seconds before the first entry, or equal to it: the existing first
                // alarm already covers this time, so it is not stored.
                t = -1;
            }
        }
        // t is positive only when targetTime became the first entry. A non-positive targetTime
        // also takes the else branch.
        if (t > 0) {
            if (PingbackLogger.isVerbose()) {
                PingbackLogger.log(TAG, "New targetTime added.");
            }
            cancelAlarm();
            scheduleAlarm(t);
        } else {
            // Spare timestamp, no need to update alarm.
            if (PingbackLogger.isVerbose()) {
                PingbackLogger.log(TAG, "No need to update alarm.");
            }
            // This also removes passed entries from the front of the list. A zero result leaves
            // the current alarm untouched.
            long nextTargetTime = nextTargetTime();
            if (nextTargetTime > 0) {
                cancelAlarm();
                scheduleAlarm(nextTargetTime);
            }
        }
        if (PingbackLogger.isDebug()) {
            PingbackLogger.log(TAG, "[AFTER ADD] Current mTargetTimeList: ", String.valueOf(targetTimeList));
        }
    }

    /**
     * Cancels only the alarm. Queued send and flush messages and the list of target times stay as
     * they are.
     */
    void stop() {
        cancelAlarm();
    }

    /**
     * Only delay pingbacks count. The largest of their targets goes to updateAlarm, which drops
     * every queued time at or before it. A list with no delay pingbacks, or only non-positive
     * targets, changes nothing.
     */
    void scheduleFromPingbacks(@NonNull List<Pingback> pingbackList) {
        long maxTargetTime = 0;
        for (Pingback p : pingbackList) {
            if (p.isDelay()) {
                if (p.getSendTargetTimeMillis() > maxTargetTime) {
                    maxTargetTime = p.getSendTargetTimeMillis();
                }
            }
        }
        if (maxTargetTime > 0) {
            PingbackLogger.log(TAG, "Update alarm to match the max targetTime: ", maxTargetTime);
            updateAlarm(maxTargetTime);
        }
    }

    @NonNull
    public Handler getHandler() {
        return handler;
    }

    public void scheduleSend() {
        // Each call removes a pending send and posts a new one after PingbackConfig.getRetryDelay,
        // so a burst of calls gives one send, after the last call.
        handler.removeMessages(MSG_SEND);
        handler.sendEmptyMessageDelayed(MSG_SEND, PingbackConfig.getRetryDelay());
    }

    public void scheduleFlush() {
        // This is debounced the same way as scheduleSend, but it uses its own message code, so a
        // flush and a send can both be pending at once.
        handler.removeMessages(MSG_FLUSH);
        handler.sendEmptyMessageDelayed(MSG_FLUSH, PingbackConfig.getRetryDelay());
    }

    /**
     * Update alarm according to the latest pingback timestamp.
     *
     * @param targetTime the target time of pingback
     */
    synchronized void updateAlarm(long targetTime) {
        // The alarm is cancelled first, so with an empty list no alarm remains. A past target is
        // raised to now. Entries at or before it are removed in list order until the first later
        // one, which gets the alarm. Example: now 10000, list [9000, 12000, 20000], target 12000
        // removes 9000 and 12000 and alarms at 20000.
        cancelAlarm();
        if (targetTimeList.isEmpty()) {
            return;
        }
        final long now = System.currentTimeMillis();
        if (targetTime < now) {
            targetTime = now;
        }
        Iterator<Long> it = targetTimeList.iterator();
        while (it.hasNext()) {
            long t = it.next();
            if (t > targetTime) {
                // Finds next target time
                scheduleAlarm(t);
                break;
            } else {
                // Already passed target time: remove from list
                it.remove();
            }
        }
        if (PingbackLogger.isDebug()) {
            PingbackLogger.log(TAG, "Current queued timestamp: ", String.valueOf(targetTimeList));
        }
    }

    /**
     * Helper class of ScheduleManager.
     * <p>
     */
    private static final class ScheduleHandler extends Handler {

        /**
         * Returns null when the registered manager is not a PingbackManagerImpl. Each handler then
         * does nothing.
         */
        @Nullable
        private PingbackManagerImpl getManager() {
            IPingbackManager m = PingbackManager2.getManager();
            if (m instanceof PingbackManagerImpl) {
                return (PingbackManagerImpl) m;
            }
            return null;
        }

        private void handleAlarm(Message msg) {
            // Without network the alarm message is consumed with no action, and nothing in this
            // handler posts it again.
            if (!NetworkTypeUtils.isNetAvailable(AppContextHolder.getAppContext())) {
                return;
            }
            // msg.obj is the wall-clock target set by scheduleAlarm. A missing value falls back to
            // the current time.
            Long startMillis = (Long) msg.obj;
            if (startMillis == null) {
                startMillis = System.currentTimeMillis();
            }
            final PingbackManagerImpl m = getManager();
            if (m != null) {
                m.setCacheTimeout(startMillis);
            }
        }

        private void handleSend() {
            if (!NetworkTypeUtils.isNetAvailable(AppContextHolder.getAppContext())) {
                return;
            }
            final PingbackManagerImpl m = getManager();
            if (m != null) {
                m.clearPingbackCache();
            }
        }

        /**
         * Does the same work as handleSend. Only the message code that triggers it differs.
         */
        private void handleFlush() {
            if (!NetworkTypeUtils.isNetAvailable(AppContextHolder.getAppContext())) {
                return;
            }
            final PingbackManagerImpl m = getManager();
            if (m != null) {
                m.clearPingbackCache();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            final int what = msg.what;
            // Message codes other than the three above are ignored.
            switch (what) {
                case MSG_ALARM:
                    handleAlarm(msg);
                    break;
                case MSG_SEND:
                    handleSend();
                    break;
                case MSG_FLUSH:
                    handleFlush();
                    break;
            }
        }

        private ScheduleHandler(Looper looper) {
            super(looper);
        }
    }
}
