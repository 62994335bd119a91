package com.iqiyi.bundle.download;

/** Where a bundle's download stands. */
public enum DownloaderState {
    WAITING,
    DOWNLOADING,
    SUCCESS,
    FAIL
}
