/*
 * Decides once, at construction, whether this process samples. Sampling must be switched on, and
 * ReportUtils.shouldSample must accept the rate and limit parsed from the strategy string. Both
 * thresholds are reported as 0.
 */
package com.qualafen.crashreporter.core.block;

import com.qualafen.crashreporter.utils.Logger2;
import com.qualafen.crashreporter.utils.ReportUtils;

@Deprecated
public class BlockSamplerStrategy implements ISamplerStrategy {

    private static final String TAG = "BlockSamplerStrategy";

    private final boolean needSampler;
    private final boolean samplerOpen;
    private int sampleRate = 1;
    private int sampleLimit = 10000;

    public BlockSamplerStrategy(boolean openSample, String strategy) {
        samplerOpen = openSample;
        // If parsing throws, the defaults of rate 1 and limit 10000 remain.
        try {
            int[] result = ReportUtils.parseStrategy(strategy);
            sampleRate = result[0];
            sampleLimit = result[1];
        }catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        needSampler = isSamplerOpen() && ReportUtils.shouldSample(sampleRate, sampleLimit);
        Logger2.debug(TAG, "IsNeedSampler = " + needSampler);
    }

    @Override
    public boolean isNeedSampler() {
        return needSampler;
    }

    @Override
    public boolean isSamplerOpen() {
        return samplerOpen;
    }

    @Override
    public int getSampleThreshold() {
        // With 0, LoopBlockMonitor treats any message lasting over 0 ms as over threshold.
        return 0;
    }

    @Override
    public int getStackCollectThreshold() {
        return 0;
    }

}
