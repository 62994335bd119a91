package com.iqiyi.video.download.filedownload.downloader.base;

import com.iqiyi.video.download.engine.downloader.IQiyiDownloaderListener;

import java.util.List;

/**
 * A downloader: keeps its tasks, runs them through its task manager and tells its listeners.
 */
public interface IQiyiFileDownloader<B> {
    String getName();

    boolean addDownloadTasks(List<B> tasks);

    boolean deleteDownloadTasks(List<String> ids);

    void deleteDownloadTask(String id);

    /**
     * Sets one field of the tasks with these ids; type 1001 is the pause reason.
     */
    void updateDownloadTasks(List<String> ids, int type, int value);

    void updateDownloadTasks(List<B> tasks, int type);

    List<B> getAllDownloadTask();

    boolean hasTaskRunning();

    void load(boolean reload);

    void startDownload();

    void startDownload(String id);

    void startAllDownload();

    void stopDownload(String id);

    void stopAllDownload();

    void pauseDownload();

    void pauseDownload(String id);

    void registerListener(IQiyiDownloaderListener<B> listener);

    void unregisterListener(IQiyiDownloaderListener<B> listener);
}
