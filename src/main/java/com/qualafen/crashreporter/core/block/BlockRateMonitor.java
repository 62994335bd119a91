/*
 * Forwards block events and loop events to an optional FrozenListener, each as a separate task on
 * TaskExecutor. Forwarding happens only while the shared strategy says sampling is needed.
 */
package com.qualafen.crashreporter.core.block;

import com.qualafen.crashreporter.utils.TaskExecutor;

/**
 * 卡顿频率监控类
 */
final class BlockRateMonitor extends BaseMonitor {

    private FrozenListener frozenListener = null;

    /**
     * This constructor leaves frozenListener null, which makes both event hooks do nothing.
     */
    BlockRateMonitor(ISamplerStrategy sampler) {
        super(sampler);
    }

    interface FrozenListener {
        void onFrozenEvent(long wallTime, long cpuTime);
        void onFrozenLoopEvent(long wallTime, long cpuTime);
    }

    BlockRateMonitor(ISamplerStrategy sampler, FrozenListener frozenListener) {
        super(sampler);
        this.frozenListener = frozenListener;
    }

    @Override
    boolean isSamplingEnabled() {
        return getStrategy().isNeedSampler();
    }

    @Override
    public void notifyBlockEvent(final long timestamp, final long duration) {
        // The timestamp and duration reach the listener unchanged, on the executor thread.
        if (isSamplingEnabled() && null != frozenListener) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    frozenListener.onFrozenEvent(timestamp, duration);
                }
            });
        }
    }

    @Override
    public void notifyLoopEvent(final long timestamp, final long duration) {
        if (isSamplingEnabled() && null != frozenListener) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    frozenListener.onFrozenLoopEvent(timestamp, duration);
                }
            });
        }
    }
}
