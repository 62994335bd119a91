/*
 * Singleton binder that receives async results from the provider process. It hands each non-null
 * result to ProxyHandler.deliverCallback by id, with the key used for logging; a null result is
 * dropped and nothing is delivered.
 */
package com.iqiyi.cable;

import android.os.RemoteException;

/**
 * Stub to deliver callback result
 */
class CallbackBridge extends IPCCallback.Stub {
    private static class Holder {
        private static CallbackBridge INSTANCE = new CallbackBridge();
    }

    static CallbackBridge getInstance() {
        return Holder.INSTANCE;
    }

    private CallbackBridge() {
    }

    @Override
    public void callback(IPCCallbackResult result) throws RemoteException {
        if (result == null) {
            return;
        }
        ProxyHandler.deliverCallback(result.getId(), result.getValue(), result.getKey());
    }
}
