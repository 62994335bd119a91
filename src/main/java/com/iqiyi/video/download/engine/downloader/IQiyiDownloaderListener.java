package com.iqiyi.video.download.engine.downloader;

import java.util.List;

/**
 * Hears what a downloader's tasks go through, and what the downloader itself and its storage and
 * network go through.
 */
public interface IQiyiDownloaderListener<B> {
    void onAdd(List<B> tasks);

    void onDelete(List<B> tasks, int priority);

    void onUpdate(List<B> tasks, int updateType);

    void onStart(B task);

    void onDownloading(B task);

    void onPause(B task);

    void onComplete(B task);

    void onError(B task);

    void onSDFull(B task);

    void onLoad();

    void onPrepare();

    void onPauseAll();

    void onFinishAll();

    void onNoDowningTask();

    void onNoNetwork();

    void onNetworkNotWifi();

    void onNetworkWifi();

    void onMountedSdCard();

    void onUnmountedSdCard(boolean oldStatus);
}
