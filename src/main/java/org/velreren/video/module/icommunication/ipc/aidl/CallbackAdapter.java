/*
 * Bridges incoming callback transactions to a local Callback: as a binder stub it receives
 * onSuccess and onError, takes the payload out of each IPCResponse and hands it on. Calls are
 * dropped until setCallback supplies a target.
 */
package org.velreren.video.module.icommunication.ipc.aidl;

import android.os.RemoteException;

import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ipc.IPCResponse;

public class CallbackAdapter<V> extends CallbackAidl.Stub {
    private Callback<V> callback;

    public void setCallback(Callback<V> callback) {
        this.callback = callback;
    }

    @Override
    public void onError(IPCResponse response) throws RemoteException {
        // Reading the field once into a local keeps the null check and the call on the same
        // object, even if setCallback runs in the meantime.
        Callback<V> callback = this.callback;
        if (callback == null) {
            return;
        }
        if (response != null) {
            // isParcelable() selects which value is passed on. onSuccess uses the same selection.
            callback.onFail(response.isParcelable() ?
                    response.getParcelableData() :
                    response.getSerializableData());
        } else {
            callback.onFail(null);
        }
    }

    @Override
    public void onSuccess(IPCResponse response) throws RemoteException {
        Callback<V> callback = this.callback;
        if (callback == null) {
            return;
        }
        if (response != null) {
            V data;
            if (response.isParcelable()) {
                // The casts are unchecked, so a payload of the wrong type fails only where the
                // callback uses it.
                data = (V) response.getParcelableData();
            } else {
                data = (V) response.getSerializableData();
            }
            callback.onSuccess(data);
        } else {
            callback.onSuccess(null);
        }
    }
}
