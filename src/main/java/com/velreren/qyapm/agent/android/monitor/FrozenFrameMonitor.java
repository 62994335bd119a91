/*
 * Counts frozen frames, meaning gaps between Choreographer frames longer than a configured
 * threshold, and attributes them to pages. beginPage resets the counters and posts the frame
 * callback, doFrame accumulates, and endPage folds the counters into FrozenFrameStats and removes
 * the callback. A Timer started by startMonitoring periodically calls reportAndReset on its own
 * thread. That call flushes the counters into every active page, enqueues a snapshot on TaskQueue
 * and zeroes everything. The lock on stats serializes the timer thread with the main-thread
 * callbacks.
 */
package com.velreren.qyapm.agent.android.monitor;

import android.view.Choreographer;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.Logger2;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import java.util.Timer;
import java.util.TimerTask;

public class FrozenFrameMonitor implements Choreographer.FrameCallback {
    private Choreographer choreographer = null;
    private boolean running = false;
    /**
     * Tracks whether this callback is queued, so beginPage and startMonitoring never post it twice
     * and removal happens only when it is posted.
     */
    private boolean callbackPosted = false;
    private long lastFrameTime = -1;
    private long frameCount = -1;
    private long frozenFrameCount = 0;
    private long frozenTime = 0;
    /**
     * Threshold in nanoseconds, derived from a millisecond setting and reloaded on each
     * resetCounters.
     */
    private long frozenThreshold = (QyApm.getSampleThreshold() * 1000000);
    // 20秒（纳秒）
    private final long maxFrameGap;
    Timer timer;
    private FrozenFrameStats stats;

    public FrozenFrameMonitor() {
        this.maxFrameGap = 20000000000L;
        this.timer = new Timer();
        this.stats = new FrozenFrameStats();
        this.choreographer = Choreographer.getInstance();
    }

    public static void startPageTracking(String pageName) {
        getInstance().beginPage(pageName);
    }

    public static FrozenFrameMonitor getInstance() {
        return FrozenFrameMonitor.FrozenFrameMonitorHolder.instance;
    }

    public static void stopPageTracking(String pageName) {
        getInstance().endPage(pageName);
    }

    private void reportAndReset() {
        synchronized(this.stats) {
            this.stats.accumulateActivePages(this.frozenFrameCount, this.frozenTime, this.frameCount);
            // The copy keeps only pages with counted frames and is the object delivered, so later
            // resets do not alter the queued data.
            FrozenFrameStats deliverStats = new FrozenFrameStats(this.stats);
            // Counters are zeroed together with the page totals so the next period starts fresh;
            // active flags are kept, so an open page keeps collecting.
            this.resetCounters();
            this.stats.resetStats();
            TaskQueue.getInstance().enqueue(deliverStats);
        }
    }

    public void beginPage(String pageName) {
        if (this.running && pageName != null && this.stats != null) {
            synchronized(this.stats) {
                // Each page starts with fresh counters, so frames seen before beginPage are not
                // attributed to it.
                this.resetCounters();
                this.stats.markPageActive(pageName);
                if(this.choreographer != null && !this.callbackPosted) {
                    this.choreographer.postFrameCallback(this);
                    this.callbackPosted = true;
                }
            }
        }
    }

    public void doFrame(long values) {
        if(this.running) {
            synchronized(this.stats) {
                // For example, with a 100 ms threshold a 250 ms gap adds one frozen frame and 250
                // ms of frozen time, while gaps of 20 s or more are ignored. A lastFrameTime of -1
                // after a reset makes the first frame only set the baseline.
                if(this.lastFrameTime > 0 && values - this.lastFrameTime > this.frozenThreshold) {
                    if(values  - this.lastFrameTime < 20000000000l) {//忽略超过20秒的间隔
                        ++this.frozenFrameCount;
                        this.frozenTime = this.frozenTime + (values - this.lastFrameTime) / 1000000L;
                        Logger2.debug("[frozen_frame_monitor]: Above gap:" + (values - this.lastFrameTime) / 1000000L + ", gap=" + this.frozenThreshold / 1000000L);
                    }
                }

                ++this.frameCount;
                this.lastFrameTime = values;
                if(this.choreographer != null && this.callbackPosted) {
                    this.choreographer.postFrameCallback(this);
                }
            }
        }
    }

    public void endPage(String pageName) {
        if(this.running && pageName != null && this.stats != null) {
            synchronized(this.stats) {
                // The callback is removed afterwards, so frames between endPage and the next
                // beginPage are not counted.
                this.stats.recordPage(pageName, this.frozenFrameCount, this.frozenTime, this.frameCount);
                if(this.choreographer != null && this.callbackPosted) {
                    this.choreographer.removeFrameCallback(this);
                    this.callbackPosted = false;
                }

            }
        }
    }

    public void resetCounters() {
        if (this.running) {
            Logger2.debug("[frozen_frame_monitor]: refresh start ..");
            this.frameCount = 0;
            this.frozenTime = 0;
            this.frozenFrameCount = 0;
            this.lastFrameTime = -1;
            this.frozenThreshold = QyApm.getSampleThreshold() * 1000000;
        }
    }

    public void startMonitoring() {
        if (!this.running) {
            synchronized (this.stats) {
                //定时投递信令
                Logger2.debug("[frozen_frame_monitor]: post timer schedule, frozenFramePostGap=" + QyApm.getHeartbeatIntervalMillis());
                // The first report runs after one interval and then repeats at the same interval.
                this.timer.schedule(new FrozenFrameMonitor.ReportTimerTask(), QyApm.getHeartbeatIntervalMillis(), QyApm.getHeartbeatIntervalMillis());
                this.resetCounters();
                this.running = true;
                if (this.choreographer != null && !this.callbackPosted) {
                    this.choreographer.postFrameCallback(this);
                    this.callbackPosted = true;
                }
            }
            Logger2.debug("[frozen_frame_monitor]: start");
        }
    }

    public void stopMonitoring() {
        if (this.running) {
            // running is cleared first, so any doFrame that runs afterwards returns without
            // re-posting.
            this.running = false;
            synchronized (this.stats) {
                if (this.choreographer != null && this.callbackPosted) {
                    this.choreographer.removeFrameCallback(this);
                    this.callbackPosted = false;
                }
                this.timer.cancel();
                // A cancelled Timer cannot schedule new tasks, so a fresh one is created for a
                // later startMonitoring.
                this.timer = new Timer();
            }
            Logger2.debug("[frozen_frame_monitor]: stop");
        }
    }

    private static class FrozenFrameMonitorHolder {
        private static final FrozenFrameMonitor instance = new FrozenFrameMonitor();
    }

    class ReportTimerTask extends TimerTask {
        ReportTimerTask() {
        }

        public void run() {
            Logger2.debug("[frozen_frame_monitor]: post time is up");
            // Runs on the Timer thread, not the main thread.
            FrozenFrameMonitor.this.reportAndReset();
        }
    }
}
