package org.velreren.video.module.adappdownload.exbean;

import java.io.Serializable;

/**
 * Where an ad app download stands: its url and package, its state, why it paused, its size and
 * progress (0 to 100).
 */
public class AdAppDownloadBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String downloadUrl;
    private String packageName;
    private int status;
    private String pauseReason;
    private long totalSize;
    private long completeSize;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getStatus() {
        return status;
    }

    public String getPauseReason() {
        return pauseReason;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public int getProgress() {
        return totalSize > 0 ? (int) (completeSize * 100 / totalSize) : 0;
    }
}
