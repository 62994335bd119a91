package com.qualafen.crashreporter.bean;

/**
 * Statistics of one Java or native crash report: its report type, whether it is sent at once
 * ("0") or from an earlier run ("2"), and whether it is native ("1") or Java ("0").
 */
public class NativeCrashStatistics extends CrashStatistics {

    public NativeCrashStatistics(String reportType, String sendType, String sdkVersion, String isNative,
                                 String extraTag, String extraInfo, String extraValue, String uploadKey) {
        super(sendType, sdkVersion, extraTag, extraValue, uploadKey);
        put("t", reportType);
        put("native", isNative);
        put("ext", extraInfo);
    }
}
