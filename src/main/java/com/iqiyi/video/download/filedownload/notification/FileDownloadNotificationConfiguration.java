package com.iqiyi.video.download.filedownload.notification;

/**
 * Texts, icon and tap target of the notifications that ProgressNotifier posts.
 */
public class FileDownloadNotificationConfiguration {
    private final Class<?> pendingIntentClass;
    private final int thumbnail;
    private final String downloadingStr;
    private final String completedTitleStr;
    private final String completedContentStr;
    private final String failedStr;
    private final String pausedStr;

    /**
     * @param pendingIntentClass Activity or Service opened by a tap, or null for none
     * @param thumbnail          small icon resource id
     */
    public FileDownloadNotificationConfiguration(Class<?> pendingIntentClass, int thumbnail, String downloadingStr,
                                                 String completedTitleStr, String completedContentStr,
                                                 String failedStr, String pausedStr) {
        this.pendingIntentClass = pendingIntentClass;
        this.thumbnail = thumbnail;
        this.downloadingStr = downloadingStr;
        this.completedTitleStr = completedTitleStr;
        this.completedContentStr = completedContentStr;
        this.failedStr = failedStr;
        this.pausedStr = pausedStr;
    }

    public Class<?> getPendingIntentClass() {
        return pendingIntentClass;
    }

    public int getThumbnail() {
        return thumbnail;
    }

    public String getDownloadingStr() {
        return downloadingStr;
    }

    public String getCompletedTitleStr() {
        return completedTitleStr;
    }

    public String getCompletedContentStr() {
        return completedContentStr;
    }

    public String getFailedStr() {
        return failedStr;
    }

    public String getPausedStr() {
        return pausedStr;
    }
}
