package com.iqiyi.video.download.filedownload.callback;

import org.velreren.video.module.download.exbean.FileDownloadObject;

/**
 * What a caller of the file download engine hears about its task, on the main thread.
 */
public interface FileDownloadCallback {

    void onStart(FileDownloadObject fileDownloadObject);

    void onDownloading(FileDownloadObject fileDownloadObject);

    void onComplete(FileDownloadObject fileDownloadObject);

    void onError(FileDownloadObject fileDownloadObject);

    void onAbort(FileDownloadObject fileDownloadObject);
}
