package com.iqiyi.video.download.filedownload.notification;

/**
 * Content lines of failed and paused notifications: the error code or pause reason they stand for.
 */
public class DownloadStatusText {

    public static String errorText(int errorCode) {
        return "Download failed, error " + errorCode;
    }

    public static String pauseText(int pauseReason) {
        return "Download paused, reason " + pauseReason;
    }
}
