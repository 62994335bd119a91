package com.iqiyi.video.download.filedownload.http;

import com.iqiyi.video.download.filedownload.callback.DownloadProgressCallback;

import java.io.IOException;
import java.io.InputStream;

import org.velreren.video.module.download.exbean.ITaskBean;

/**
 * A downloader that writes a bean's url to its save path; downloadFile returns a result code.
 */
public interface IFileDownload<B extends ITaskBean> {

    void dispatchMessage(String msg);

    int downloadFile(B bean, long interval, DownloadProgressCallback<B> callback);

    byte[] getByteStream(String url);

    long getFileSize(String url);

    InputStream getInputStream(String url, long start, long end) throws IOException;

    boolean isRunning();

    void setRunning(boolean running);
}
