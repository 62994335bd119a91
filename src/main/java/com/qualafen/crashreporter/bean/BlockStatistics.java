package com.qualafen.crashreporter.bean;

/**
 * Statistics of one main-thread block report.
 */
public class BlockStatistics extends CrashStatistics {

    public BlockStatistics(String sdkVersion, String extraTag, String extraValue, String uploadKey) {
        super("block", sdkVersion, extraTag, extraValue, uploadKey);
    }
}
