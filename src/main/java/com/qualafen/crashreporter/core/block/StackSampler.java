/*
 * Periodic stack collection on the monitor loop handler. start schedules the first collectStack
 * after the strategy's collect threshold, and each run schedules the next one intervalMillis later
 * until stop clears the flag and removes the pending task. Nothing happens until setStrategy is
 * called, and start and stop act only while the strategy needs sampling.
 */
package com.qualafen.crashreporter.core.block;

import java.util.concurrent.atomic.AtomicBoolean;

abstract class StackSampler {

    private static final int DEFAULT_THRESHOLD_MS = 300;
    private AtomicBoolean sampling = new AtomicBoolean(false);
    private ISamplerStrategy strategy = null;

    private Runnable sampleTask = new Runnable() {
        @Override
        public void run() {
            collectStack();
            // The flag is checked after collecting, so a stop during collectStack ends the chain
            // of runs.
            if (sampling.get()) {
                MonitorHandlers.getLoopHandler().postDelayed(sampleTask, intervalMillis);
            }
        }
    };


    private long intervalMillis;

    StackSampler(long intervalMillis) {
        // An interval of 0 becomes 300 ms.
        this.intervalMillis = 0 == intervalMillis ? DEFAULT_THRESHOLD_MS : intervalMillis;
    }

    abstract void collectStack();

    ISamplerStrategy getStrategy() {
        return strategy;
    }

    void setStrategy(ISamplerStrategy strategy) { this.strategy = strategy; }

    public void start() {
        if (null == strategy) return;

        if (strategy.isNeedSampler()) {
            // A start while already sampling is ignored, so only one chain of runs exists.
            if (sampling.get()) return;
            sampling.set(true);

            // Removing any queued run first keeps a leftover task from adding a second chain.
            MonitorHandlers.getLoopHandler().removeCallbacks(sampleTask);
            MonitorHandlers.getLoopHandler().postDelayed(sampleTask, strategy.getStackCollectThreshold());
        }
    }

    public void stop() {
        if (null == strategy) return;

        if (strategy.isNeedSampler()) {
            if (!sampling.get()) return;
            sampling.set(false);
            MonitorHandlers.getLoopHandler().removeCallbacks(sampleTask);
        }
    }
}
