/*
 * Fixes at construction whether sampling applies. The open flag must be set, and
 * ReportUtils.shouldSample must accept the rate and threshold parsed from the strategy string.
 * Both reported thresholds are 0.
 */
package com.qualafen.crashreporter.core.block;

import com.qualafen.crashreporter.utils.ReportUtils;

@Deprecated
final class FrozenSampleStrategy implements ISamplerStrategy {

    private static final String TAG = "FrozenSampleStrategy";

    private final boolean needSampler;
    private final boolean samplerOpen;

    FrozenSampleStrategy(boolean samplerOpen, String strategy) {
        this.samplerOpen = samplerOpen;

        int sampleRate = 1;
        int sampleThreshold = 10000;
        // On a parse failure the local defaults of rate 1 and threshold 10000 are used. If only
        // the second read fails, the parsed rate is kept with the default threshold.
        try {
            int[] result = ReportUtils.parseStrategy(strategy);
            sampleRate = result[0];
            sampleThreshold = result[1];
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        needSampler = computeNeedSampler(sampleRate, sampleThreshold);
    }

    private boolean computeNeedSampler(int sampleRate, int sampleThreshold) {
        return isSamplerOpen() && ReportUtils.shouldSample(sampleRate, sampleThreshold);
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
        return samplerOpen;
    }
}
