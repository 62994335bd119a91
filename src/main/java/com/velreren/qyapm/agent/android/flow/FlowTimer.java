/*
 * Drives periodic upload of traffic data: a java.util.Timer runs FlowTask, which takes what
 * FlowCollector has gathered and passes a non-empty model to NetFlowDeliver. start and setInterval
 * schedule the task with the given period as both first delay and repeat, stop cancels it, and all
 * three are synchronized on the single instance. The running flag and intervalMs track what is
 * scheduled, so a repeat call with the same period while running changes nothing.
 */
package com.velreren.qyapm.agent.android.flow;

import com.velreren.qyapm.agent.android.deliver.NetFlowDeliver;
import com.velreren.qyapm.agent.android.logging.Logger2;
import com.velreren.qyapm.agent.android.model.FlowModel;

import java.util.Timer;
import java.util.TimerTask;

public class FlowTimer {

    /**
     * Defaults to 1,800,000 ms, that is 30 minutes, and is replaced on each reschedule.
     */
    private long intervalMs = 1800_000;
    private boolean running = false;
    private Timer timer;

    // singleton
    private static FlowTimer instance = new FlowTimer();
    /**
     * If creating the task or Timer throws, both stay null and every later setInterval or stop
     * returns at once, leaving flow upload off.
     */
    private FlowTimer() {
        try {
            task = new FlowTask();
            timer = new Timer();
        } catch (Exception e) {
            task = null;
            timer = null;
        }
    }
    public static FlowTimer getInstance() {
        return instance;
    }

    private class FlowTask extends TimerTask {

        @Override
        public void run() {
            try {
                Logger2.log("[FlowTimer]: running");
                FlowCollector collector = FlowCollector.getInstance();
                FlowModel model = collector.takeFlow();
                if (model != null) {
                    Logger2.log("[FlowTimer]: send");
                    NetFlowDeliver.reportNetFlow(model);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private FlowTask task;

    public synchronized void start(long intervalMs) {
        setInterval(intervalMs);
    }

    public synchronized void setInterval(long nextIntervalMs) {
        try {
            if (timer == null || task == null) return;

            if (running) {
                // Example: running at 60000 and called again with 60000, this test fails and the
                // timer is left untouched.
                if (intervalMs != nextIntervalMs) {
                    timer.cancel();
                    running = false;
                    // a cancelled Timer takes no new tasks and a TimerTask can be scheduled only once
                    timer = new Timer();
                    task = new FlowTask();
                    intervalMs = nextIntervalMs;
                    // Timer.schedule throws for a negative delay or a period of zero or less; the
                    // catch then leaves the new timer unscheduled and running false, so uploads
                    // stop until a valid period is set.
                    timer.schedule(task, nextIntervalMs, nextIntervalMs);
                    running = true;
                }
            } else {
                // a cancelled Timer takes no new tasks and a TimerTask can be scheduled only once
                timer.cancel();
                timer = new Timer();
                task = new FlowTask();
                this.intervalMs = nextIntervalMs;
                timer.schedule(task, nextIntervalMs, nextIntervalMs);
                running = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public synchronized void stop() {
        try {
            if (timer == null || task == null) return;

            if (running) {
                timer.cancel();
                running = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
