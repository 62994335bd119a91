package com.iqiyi.video.download.filedownload.ipc;

/**
 * The download core's way back to the downloader process, for tasks whose config asks to be run
 * from there; that process registers its own callbacks here.
 */
public class DownloaderProcessClient extends IpcClient {
    private static final DownloaderProcessClient INSTANCE = new DownloaderProcessClient();

    public static DownloaderProcessClient getInstance() {
        return INSTANCE;
    }
}
