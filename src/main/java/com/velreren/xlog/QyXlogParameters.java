package com.velreren.xlog;

/**
 * Where QyXlog writes: the log folder, the cache folder and the file name prefix.
 */
public class QyXlogParameters {
    private final String logPath;
    private final String cachePath;
    private final String namePrefix;

    public QyXlogParameters(String logPath, String cachePath, String namePrefix) {
        this.logPath = logPath;
        this.cachePath = cachePath;
        this.namePrefix = namePrefix;
    }

    public String getLogPath() {
        return logPath;
    }

    public String getCachePath() {
        return cachePath;
    }

    public String getNamePrefix() {
        return namePrefix;
    }
}
