/*
 * Android service that exposes the file download manager to other processes over an AIDL binder.
 * Each remote call is forwarded to the FileDownloadManager singleton. The singleton is initialised
 * in onCreate and torn down in onDestroy, so the manager lives as long as the service.
 */
package com.iqiyi.video.download.filedownload;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.iqiyi.video.download.filedownload.bean.FileDownloadExBean;
import com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreAidl;
import com.iqiyi.video.download.filedownload.ipc.aidl.IDownloadCoreCallback;

import org.velreren.android.corejar.debug.DebugLog;

public class QiyiDownloadCoreService extends Service {
    private static final String TAG = "QiyiDownloadCoreService";
    /**
     * Set in onCreate, which Android runs before onBind, so binder calls see it set.
     */
    private Context context;

    /**
     * Each bind gets a new stub that keeps no state and only delegates its four calls to the
     * manager.
     */
    private IDownloadCoreAidl.Stub createBinder() {
        return new IDownloadCoreAidl.Stub() {
            @Override
            public FileDownloadExBean getMessage(FileDownloadExBean msg) throws RemoteException {
                return FileDownloadManager.getInstance(context).getMessage(msg);
            }

            @Override
            public void sendMessage(FileDownloadExBean msg) throws RemoteException {
                FileDownloadManager.getInstance(context).sendMessage(msg);
            }

            @Override
            public void registerCallback(IDownloadCoreCallback callback) throws RemoteException {
                FileDownloadManager.getInstance(context).registerCallback(callback);

            }

            @Override
            public void unregisterCallback(IDownloadCoreCallback callback) throws RemoteException {
                FileDownloadManager.getInstance(context).unregisterCallback(callback);
            }
        };
    }

    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.v(TAG, "QiyiDownloadCoreService onBind");
        return createBinder();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
        // The manager is initialised here, before any client can bind.
        FileDownloadManager.getInstance(this).init();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.v(TAG, "QiyiDownloadCoreService onDestroy");
        FileDownloadManager.getInstance(this).destroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.d(TAG, "QiyiDownloadCoreService onStartCommand,flags:", flags, ",startId:", startId);
        // Start requests do no work, and if the process is killed the system does not recreate the
        // service just to redeliver this start.
        return Service.START_NOT_STICKY;
    }
}
