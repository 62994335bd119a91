package com.iqiyi.video.download.filedownload.ipc;

import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback;
import com.iqiyi.video.download.filedownload.util.DownloadLogger;

/**
 * The download core's way back to the app's process: each message goes to every callback that
 * the app registered with the core; a callback whose process died is dropped.
 */
public class IpcClient {
    private static final String TAG = "IpcClient";
    private static final IpcClient INSTANCE = new IpcClient();
    private final RemoteCallbackList<IDownloadCoreCallback> callbacks = new RemoteCallbackList<>();

    protected IpcClient() {
    }

    public static IpcClient getInstance() {
        return INSTANCE;
    }

    public void registerCallback(IDownloadCoreCallback callback) {
        callbacks.register(callback);
    }

    public void unregisterCallback(IDownloadCoreCallback callback) {
        callbacks.unregister(callback);
    }

    /**
     * Messages come from the download threads; one broadcast runs at a time.
     */
    public synchronized void sendMessage(FileDownloadExBean msg) {
        int count = callbacks.beginBroadcast();
        try {
            for (int i = 0; i < count; i++) {
                try {
                    callbacks.getBroadcastItem(i).callback(msg);
                } catch (RemoteException e) {
                    DownloadLogger.log(TAG, "send message failed:", e.getMessage());
                }
            }
        } finally {
            callbacks.finishBroadcast();
        }
    }
}
