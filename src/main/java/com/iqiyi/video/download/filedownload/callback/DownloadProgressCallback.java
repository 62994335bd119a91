package com.iqiyi.video.download.filedownload.callback;

/**
 * Told by a downloader each time the bean's completed size changes.
 */
public interface DownloadProgressCallback<B> {

    void onDataChanged(B bean);
}
