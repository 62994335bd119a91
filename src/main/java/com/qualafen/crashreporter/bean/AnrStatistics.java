package com.qualafen.crashreporter.bean;

/**
 * Statistics of one ANR report.
 */
public class AnrStatistics extends CrashStatistics {

    public AnrStatistics(String sdkVersion, String extraTag, String extraValue, String uploadKey) {
        super("anr", sdkVersion, extraTag, extraValue, uploadKey);
    }
}
