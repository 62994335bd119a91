/*
 * Measures frame rate during bursts of main-thread work and attributes the results to named pages.
 * JankPrinter, fed by the looper's message logging, calls restartMeasuring when busy messages
 * cluster and stopMeasuring when they calm down. Between those calls doFrame counts Choreographer
 * frames and estimates skipped frames from the gaps between them. Each stop adds one sample to
 * every open FpsRecord, and finishRecord closes a record and enqueues it on TaskQueue.
 * startMeasuring is the gate: it applies sampling, hooks JankPrinter into the looper and sets
 * running, and until then every other method returns at once.
 */
package com.velreren.qyapm.agent.android.monitor;

import android.view.Choreographer;

import com.velreren.qyapm.agent.android.QyApm;
import com.velreren.qyapm.agent.android.logging.Logger2;
import com.velreren.qyapm.agent.android.utils.TaskQueue;

import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

public class FpsMonitor implements Choreographer.FrameCallback {
    /**
     * Shared across startMeasuring calls for the sampling draw.
     */
    private static Random random = new Random();
    private Choreographer choreographer = null;
    private boolean running = false;
    /**
     * Timestamp of the first frame in the current window, in nanoseconds; 0 means no frame has
     * been seen yet.
     */
    private long firstFrameTime = 0;
    private long lastFrameTime = -1;
    /**
     * Last vsync timestamp in nanoseconds; it is updated even when no window is open, so
     * finishRecord can compute a duration from it.
     */
    private long currentFrameTime = -1;
    /**
     * -1 means no measuring window is open, and doFrame then neither counts nor re-posts itself,
     * which ends the callback chain; restartMeasuring sets it to 0.
     */
    private long frameCount = -1;
    private long skippedFrames = 0;
    /**
     * Open records keyed by "activityName#operator", which is also each FpsRecord's pageName, so
     * finishRecord can remove an entry by getPageName.
     */
    private ConcurrentHashMap<String, FpsRecord> records = new ConcurrentHashMap<>();

    /**
     * Creates the singleton on first getInstance; the constructor calls Choreographer.getInstance,
     * which binds to the calling thread's looper, so the first access should come from a looper
     * thread, normally the main thread.
     */
    private static class FpsMonitorHolder {
        private static final FpsMonitor instance = new FpsMonitor();
    }

    public FpsMonitor() {
            choreographer = Choreographer.getInstance();

    }


    public static void beginTrackingObject(String activityName, Object operator) {
        // The operator's runtime class name becomes the key suffix, so all instances of one class
        // share a record; a null operator throws here.
        String strOperator = operator.getClass().getName();
        beginTracking(activityName, strOperator);
    }

    public static void beginTracking(String activityName, String operator) {
        String record = activityName + "#" + operator;
        getInstance().addRecord(record);
    }

    public static FpsMonitor getInstance() {
        return FpsMonitorHolder.instance;
    }

    public static void endTrackingObject(String activityName, Object operator) {
        String strOperator = operator.getClass().getName();
        endTracking(activityName, strOperator);
    }

    public static void endTracking(String activityName, String operator) {
        String record = activityName + "#" + operator;
        getInstance().finishRecord(record);
    }

    public void addRecord(String record) {
        // No record is opened before startMeasuring has set running, and a duplicate add keeps the
        // existing record with its samples.
        if (this.running == false || record == null)
            return;
        if (this.records == null)
            return;

        // The lock makes get-then-put atomic with respect to finishRecord, which removes entries
        // under the same lock.
        synchronized (this.records) {
            FpsRecord rec = this.records.get(record);
            if (rec == null) {
                rec = new FpsRecord(record);
                this.records.put(record,rec);
            }
        }
    }

    public void doFrame(long values) {
        if (this.running == false)
            return;

        this.currentFrameTime = values;
        if (this.frameCount < 0)
            return;
        // The first frame only anchors the window and is not counted, so N callbacks give a
        // frameCount of N-1.
        if (firstFrameTime == 0) {
            firstFrameTime = values;
        }
        else {
            frameCount++;
        }
        if (this.lastFrameTime > 0) {
            // The gap is converted from ns to ms, and each whole 16 ms counts as a skipped frame:
            // a 50 ms gap adds 50/16 = 3, while a 16.7 ms gap truncates to 16 and adds nothing.
            long delay = (values - this.lastFrameTime) / 1000000L;
            if (delay > 16) {
                skippedFrames += delay / 16;
            }
        }
        this.lastFrameTime = values;

        if (this.choreographer != null) {
            // Frame callbacks are one-shot, so it re-posts itself to receive the next frame.
            this.choreographer.postFrameCallback(this);
        }
    }

    public void finishRecord(String record) {
        if (this.running == false || record == null)
            return;
        if (this.records == null)
            return;

        synchronized (this.records) {
            FpsRecord rec = this.records.get(record);
            if (rec != null) {
                if (rec.isReported() == false) {
                    // The current window is folded in only if its duration is positive and it has
                    // more than 3 frames; for example, 30 frames over 500 ms adds 500 ms and 30
                    // frames.
                    long duration = (this.currentFrameTime - this.firstFrameTime) / 1000000;
                    if (duration > 0) {
                        if(this.frameCount > 3)
                        rec.accumulate(duration, this.frameCount, this.skippedFrames);
                    }
                    // The record is closed and enqueued even when nothing was accumulated, so it
                    // can reach TaskQueue with zero totals.
                    rec.markReported();
                    this.records.remove(rec.getPageName());
                    TaskQueue.getInstance().enqueue(rec);
                }
            }
        }
    }

    public void restartMeasuring() {
        if (this.running == false)
            return;
        Logger2.debug("[fps_monitor]: refresh start ..");
        // Opens a new window: frameCount 0 lets doFrame count again, and firstFrameTime 0 makes
        // the next frame the anchor.
        this.frameCount = 0;
        this.firstFrameTime = 0;
        this.lastFrameTime = -1;
        this.skippedFrames = 0;
        if (this.choreographer != null) {
            this.choreographer.postFrameCallback(this);
        }
    }

    public void stopMeasuring() {
        if (this.running == false)
            return;

        long duration = (this.currentFrameTime - this.firstFrameTime) / 1000000;
        if (duration > 0) {
            if(this.frameCount > 3) {
                // For example, 90 frames over 1500 ms gives 60 fps; values outside 1..62 are
                // logged but added to no record.
                int fps = (int)(1000L * this.frameCount / duration);
                //有效值 1~62fps
                if(fps > 0 && fps <= 62) {
                    synchronized (this.records) {
                        Iterator<Map.Entry<String, FpsRecord>> iter = this.records.entrySet().iterator();
                        while (iter.hasNext()) {
                            Map.Entry<String, FpsRecord> entry = iter.next();
                            FpsRecord rec = entry.getValue();
                            if (rec != null && rec.isReported() == false) {
                                // The same sample goes to every open record, so overlapping pages
                                // each receive it.
                                rec.accumulate(duration, this.frameCount, this.skippedFrames);
                            }
                        }
                    }
                }
                Logger2.debug(String.format("[fps_monitor]: %d fps (%d/%d), %f skip(%d)", fps, this.frameCount, duration, skippedFrames / (double)(skippedFrames + frameCount), skippedFrames));
            }
        }
        // Closes the window even when no sample was taken, so doFrame stops counting and
        // re-posting.
        this.frameCount = -1;

        if (this.choreographer != null) {
            this.choreographer.removeFrameCallback(this);
        }
        Logger2.debug("[fps_monitor]: refresh stop");
    }

    public void startMeasuring() {
        //抽样计算.DEBUG模式跳过
        if (!QyApm.isDebugMode()) {
            //1 必须初始化SDK并开启监控
            if (!QyApm.isInitialized() || !QyApm.isEnabled() || !QyApm.isFsTraceEnabled()) {
                return;
            }
            //2 必须设置了抽样率
            if (QyApm.getUserSampleNumerator() == 0) {
                return;
            }
            // Draws from [0, denominator) and continues only below the numerator; for example, 5
            // over 100 lets about 5% of calls through. Because the draw comes before the running
            // check, a repeated call can be turned away even while already running, with no
            // effect.
            int index = random.nextInt(QyApm.getUserSampleDenominator());
            if (index >= QyApm.getUserSampleNumerator()) {
                return;
            }
        }
        //已启动
        if (this.running) return;

        // Tries registration through the reflective hook first; LooperPrinterHub is created and
        // given the printer only if that fails.
        JankPrinter printer = JankPrinter.getInstance();
        if(!LooperPrinterHub.registerCoreJarPrinter(printer)) {
            LooperPrinterHub.getInstance().addPrinter(printer);
        }
        Logger2.debug("[fps_monitor]: start");
        // Nothing posts a frame callback here, so frames are counted only after JankPrinter
        // triggers restartMeasuring.
        this.running = true;
    }

    public void stopAndUnregister() {
        if (this.running) {
            // Clearing running makes the next doFrame return without re-posting, which ends the
            // frame callbacks; open records stay in the map.
            this.running = false;
            JankPrinter printer = JankPrinter.getInstance();
            if(!LooperPrinterHub.unregisterCoreJarPrinter(printer))
            {
                LooperPrinterHub.getInstance().removePrinter(printer);
            }
        }
    }
}
