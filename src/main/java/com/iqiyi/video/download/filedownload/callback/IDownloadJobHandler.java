package com.iqiyi.video.download.filedownload.callback;

/**
 * Hands a download job's result to the thread that waits for it.
 */
public interface IDownloadJobHandler {

    void postResult(int code, Object object, int id);

    void postSuccess(Object object, int id);
}
