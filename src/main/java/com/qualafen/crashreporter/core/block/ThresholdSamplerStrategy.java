/*
 * Sampling strategy with a fixed threshold and an open flag that can be switched at runtime.
 * isNeedSampler and isSamplerOpen both report that flag.
 */
package com.qualafen.crashreporter.core.block;

/**
 * Samples by a fixed threshold; stacks are collected at 80% of it.
 */
public class ThresholdSamplerStrategy implements ISamplerStrategy {

    private boolean samplerOpen;
    private int sampleThreshold;

    public ThresholdSamplerStrategy(int sampleThreshold, boolean openSample) {
        this.sampleThreshold = sampleThreshold;
        this.samplerOpen = openSample;
    }

    /**
     * Changes what both isNeedSampler and isSamplerOpen return on later calls.
     */
    public void setSamplerOpen(boolean samplerOpen) {
        this.samplerOpen = samplerOpen;
    }

    @Override
    public int getSampleThreshold() {
        return sampleThreshold;
    }

    @Override
    public int getStackCollectThreshold() {
        // Truncated toward zero: 1000 gives 800, and 333 gives 266.
        float collectRatio = 0.8f;
        return (int) (sampleThreshold * collectRatio);
    }

    @Override
    public boolean isNeedSampler() {
        return samplerOpen;
    }

    @Override
    public boolean isSamplerOpen() {
        return samplerOpen;
    }
}
