package com.velreren.hcdndownloader;

/**
 * What the native download engine reports about one task it runs.
 */
public interface IHCDNDownloaderTaskCallBack {
    void OnStartTaskSuccess(HCDNDownloaderTask task);

    void OnProcess(HCDNDownloaderTask task, long downloaded, long total);

    void OnComplete(HCDNDownloaderTask task);

    void OnError(HCDNDownloaderTask task, int errorCode);
}
