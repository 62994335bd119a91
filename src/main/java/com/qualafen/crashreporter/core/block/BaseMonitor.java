/*
 * Base for monitors that hold one sampling strategy. It gives empty versions of the four IMonitor
 * event hooks so subclasses override only the hooks they use, and each subclass decides
 * isSamplingEnabled.
 */
package com.qualafen.crashreporter.core.block;

abstract class BaseMonitor implements IMonitor {
    private ISamplerStrategy strategy = null;

    BaseMonitor(ISamplerStrategy sampler) {
        this.strategy = sampler;
    }

    ISamplerStrategy getStrategy() { return strategy; }

    @Override
    public void printingOnceStart(long timestamp, long millis) {

    }

    @Override
    public void printingOnceEnd(long timestamp, long millis) {

    }

    @Override
    public void notifyBlockEvent(long timestamp, long millis) {

    }

    @Override
    public void notifyLoopEvent(long timestamp, long millis) {

    }

    abstract boolean isSamplingEnabled();
}
