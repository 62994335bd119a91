/*
 * Sampling strategy that is always open and decides whether to sample using the fixed rate 1 and
 * threshold 10000. Both reported thresholds are 0.
 */
package com.qualafen.crashreporter.core.block;

import com.qualafen.crashreporter.utils.ReportUtils;

@Deprecated
public final class FixedSampleStrategy implements ISamplerStrategy {

    private static final int DEFAULT_SAMPLE_RATE = 1;
    private static final int DEFAULT_THRESHOLD = 10000;
    /**
     * Evaluated once per instance. isSamplerOpen always returns true here, so the result depends
     * only on shouldSample.
     */
    private final boolean needSampler = isSamplerOpen() && ReportUtils.shouldSample(DEFAULT_SAMPLE_RATE, DEFAULT_THRESHOLD);

    FixedSampleStrategy() {
    }

    @Override
    public boolean isNeedSampler() {
        return needSampler;
    }

    @Override
    public int getSampleThreshold() {
        return 0;
    }

    @Override
    public int getStackCollectThreshold() {
        return 0;
    }

    @Override
    public boolean isSamplerOpen() {
        return true;
    }
}
