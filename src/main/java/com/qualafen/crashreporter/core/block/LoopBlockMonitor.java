/*
 * Measures how long each main-loop message takes from the lines a Looper's message logging prints:
 * a line starting with '>' marks the start of dispatch, and one starting with '<' marks the end.
 * Every completed message is forwarded as a loop event. Those longer than the strategy's sample
 * threshold also become block events with wall and thread time. All events go to the BlockMonitor,
 * and nothing is measured while its sampling is off.
 */
package com.qualafen.crashreporter.core.block;

import android.os.SystemClock;
import android.util.Printer;

import androidx.annotation.NonNull;

public final class LoopBlockMonitor extends BaseMonitor implements Printer {

    private static final String TAG = "BlockLoopMonitor";
    private long startWallTime;
    private long startThreadTime;
    private BlockMonitor blockMonitor;
    private BlockRateMonitor rateMonitor;

    LoopBlockMonitor(@NonNull ISamplerStrategy sampleStrategy,
                     @NonNull BlockMonitor blockMonitor,
                     @NonNull BlockRateMonitor rateMonitor) {
        super(sampleStrategy);
        this.blockMonitor = blockMonitor;
        this.rateMonitor = rateMonitor;
    }

    private boolean isOverThreshold(long wallTime) {
        // Strictly greater: with a 300 ms threshold, a 300 ms message is not a block, but a 301 ms
        // message is.
        return wallTime - startWallTime > getStrategy().getSampleThreshold();
    }

    private void reportBlock(long wallTime) {
        // Thread time is read after the loop event was forwarded, so it includes the time spent in
        // that call.
        long threadTime = SystemClock.currentThreadTimeMillis();
        long realWallTime = wallTime - startWallTime;
        long realThreadTime = threadTime - startThreadTime;
        if (isInvalidSample(realWallTime, realThreadTime)) {
            return;
        }
        notifyBlockEvent(realWallTime, realThreadTime);
    }

    private void reportLoop(long wallTime) {
        // Passes the start and end wall-clock times, in that order, not durations.
        notifyLoopEvent(startWallTime, wallTime);
    }

    @Override
    boolean isSamplingEnabled() {
        return blockMonitor != null && blockMonitor.isSamplingEnabled();
    }

    @Override
    public void notifyBlockEvent(long timeCost, long threadTimeCost) {
        blockMonitor.notifyBlockEvent(timeCost, threadTimeCost);
    }

    @Override
    public void notifyLoopEvent(long wallTime, long threadTime) {
        blockMonitor.notifyLoopEvent(wallTime, threadTime);
    }

    @Override
    public void printingOnceEnd(long timeEnd, long threadTimeEnd) {
        blockMonitor.printingOnceEnd(timeEnd, threadTimeEnd);
    }

    @Override
    public void printingOnceStart(long timeStart, long threadTimeStart) {
        blockMonitor.printingOnceStart(timeStart, threadTimeStart);
    }

    @Override
    public void println(String content) {
        if (!isSamplingEnabled()) {
            return;
        }
        if (content.charAt(0) == '>') {
            startWallTime = System.currentTimeMillis();
            startThreadTime = SystemClock.currentThreadTimeMillis();
            printingOnceStart(startWallTime, startThreadTime);
        } else if (content.charAt(0) == '<') {
            long wallTime = System.currentTimeMillis();

            reportLoop(wallTime);
            if (isOverThreshold(wallTime)) {
                reportBlock(wallTime);
            }

            printingOnceEnd(wallTime, SystemClock.currentThreadTimeMillis());
        }
    }

    private boolean isInvalidSample(long timeCost, long threadTimeCost) {
        // Drops samples with under 1 ms of thread time, or where either time exceeds 10000 ms.
        return threadTimeCost < 1L || timeCost > 10000L || threadTimeCost > 10000L;
    }

}
