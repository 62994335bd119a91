package org.velreren.video.module.download.exbean;

/**
 * Where a download stands.
 */
public enum DownloadStatus {
    DEFAULT,
    WAITING,
    STARTING,
    DOWNLOADING,
    PAUSING,
    FAILED,
    FINISHED
}
