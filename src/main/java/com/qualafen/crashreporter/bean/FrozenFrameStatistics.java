package com.qualafen.crashreporter.bean;

/**
 * Statistics of one frozen-frame report.
 */
public class FrozenFrameStatistics extends CrashStatistics {

    public FrozenFrameStatistics(String sdkVersion, String extraTag, String extraValue, String uploadKey) {
        super("frozen", sdkVersion, extraTag, extraValue, uploadKey);
    }
}
