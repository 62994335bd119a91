/*
 * Drives a BlockSampler between printingOnceStart and printingOnceEnd and fans block events out to
 * its listeners. All three actions happen only while the shared strategy says sampling is needed.
 * notifyBlockEvent passes wall and CPU time to each listener, in the order they were added, inside
 * one task on TaskExecutor.
 */
package com.qualafen.crashreporter.core.block;

import androidx.annotation.NonNull;

import com.qualafen.crashreporter.utils.TaskExecutor;

import java.util.ArrayList;

final class BlockMonitor extends BaseMonitor {
    private BlockSampler sampler;
    private ArrayList<BlockListener> listeners = new ArrayList<>();

    BlockMonitor(@NonNull ISamplerStrategy strategy, BlockSampler sampler) {
        super(strategy);
        this.sampler = sampler;
    }

    interface BlockListener {
        void onBlockEvent(long wallTime, long cpuTime);
    }

    @Override
    boolean isSamplingEnabled() {
        return getStrategy().isNeedSampler();
    }

    void addListener(BlockListener blockListener) {
        // Null listeners are ignored, so dispatch never meets a null entry.
        if (blockListener != null) {
            listeners.add(blockListener);
        }
    }

    @Override
    public void notifyBlockEvent(final long wallTime, final long cpuTime) {
        if (isSamplingEnabled()) {
            if (listeners.size() > 0) {
                // Listeners run on the executor, not on the thread that reported the block; one
                // task calls them all in turn.
                TaskExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        for (BlockMonitor.BlockListener listener : listeners) {
                            listener.onBlockEvent(wallTime, cpuTime);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void printingOnceEnd(long wallTime, long cpuTime) {
        if (!isSamplingEnabled()) return;

        if (null != sampler) {
            sampler.stop();
        }
    }

    @Override
    public void printingOnceStart(long wallTime, long cpuTime) {
        if (!isSamplingEnabled()) return;

        if (null != sampler) {
            sampler.start();
        }
    }
}
