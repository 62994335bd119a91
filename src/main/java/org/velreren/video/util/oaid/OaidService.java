/*
 * Bound service that owns an OaidClient and exposes its identifiers through IOaidService. onCreate
 * builds the client, registers the service as the client's callback and starts client.initialize
 * on the shared executor. When the client reports, onOaidInfoReady broadcasts the info to every
 * registered IOpenDeviceIdCallback. Each getter first re-broadcasts the current info if the client
 * says it is ready, then returns the matching field or an empty string.
 */
package org.velreren.video.util.oaid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import androidx.annotation.Nullable;

import app.device.SharedExecutor;

import org.velreren.android.corejar.debug.DebugLog;

public class OaidService extends Service implements OaidClient.OaidCallback {

    private OaidClient client;
    private RemoteCallbackList<IOpenDeviceIdCallback> callbacks;

    /**
     * Re-sends the current info to all listeners, so a callback registered after the first result
     * still receives it on a later getter call.
     */
    private void pushCachedInfo() {
        if (client.isOaidReady()) {
            this.onOaidInfoReady(client.getOaidInfo());
        }
    }

    /**
     * A new stub is returned on each bind, and all stubs share the same client and callback list.
     */
    private IBinder createBinder() {
        return new IOaidService.OaidServiceStub() {

            @Override
            public String getAaid() throws RemoteException {
                pushCachedInfo();
                OaidInfo info = client.getOaidInfo();
                if (info != null) {
                    return info.aaid;
                }
                return "";
            }

            @Override
            public String getOaid() throws RemoteException {
                pushCachedInfo();
                OaidInfo info = client.getOaidInfo();
                if (info != null) {
                    return info.oaid;
                }
                return "";
            }

            @Override
            public String getVaid() throws RemoteException {
                pushCachedInfo();
                OaidInfo info = client.getOaidInfo();
                if (info != null) {
                    return info.vaid;
                }
                return "";
            }

            @Override
            public void registerCallback(IOpenDeviceIdCallback cb) throws RemoteException {
                if (cb != null) {
                    // RemoteCallbackList watches the binder and drops a callback whose process
                    // dies.
                    callbacks.register(cb);
                }
            }

            @Override
            public void unregisterCallback(IOpenDeviceIdCallback cb) throws RemoteException {
                if (cb != null) {
                    callbacks.unregister(cb);
                }
            }
        };
    }

    /**
     * initialize runs off the main thread; its result arrives later through onOaidInfoReady.
     */
    private void startAsyncFetch() {
        SharedExecutor.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                client.initialize();
            }
        });
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        DebugLog.d("QyContext_DeviceId", "OaidService#onBind");
        return createBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        this.client = new OaidClient(this);
        // The list must exist before setOaidCallback and the async fetch, because onOaidInfoReady
        // reads it.
        callbacks = new RemoteCallbackList<>();
        client.setOaidCallback(this);
        startAsyncFetch();
        DebugLog.d("QyContext_DeviceId", "OaidService#onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DebugLog.d("QyContext_DeviceId", "OaidService#onDestroy");
    }

    @Override
    public void onOaidInfoReady(OaidInfo info) {
        RemoteCallbackList<IOpenDeviceIdCallback> callbackList = callbacks;
        // beginBroadcast and finishBroadcast must be paired and must not nest, so reports from the
        // executor and from binder threads are serialized on the service.
        synchronized (this) {
            int N = callbackList.beginBroadcast();
            for (int i = 0; i < N; i++) {
                try {
                    callbackList.getBroadcastItem(i).onSupport(info);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            callbackList.finishBroadcast();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.d("QyContext_DeviceId", "OaidService#onStartCommand");
        // The system does not restart the service after killing it; it lives mainly through its
        // bindings.
        return Service.START_NOT_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        DebugLog.d("QyContext_DeviceId", "OaidService#onUnbind");
        return super.onUnbind(intent);
    }


}
