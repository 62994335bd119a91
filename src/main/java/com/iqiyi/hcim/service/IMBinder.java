package com.iqiyi.hcim.service;

import com.iqiyi.hcim.entity.SignalMessage;

/**
 * Holds the app's signal callback.
 */
public class IMBinder {
    private SignalCallback signalCallback;

    public SignalCallback getSignalCallback() {
        return signalCallback;
    }

    public void setSignalCallback(SignalCallback signalCallback) {
        this.signalCallback = signalCallback;
    }

    public interface SignalCallback {
        void onSignalReceive(SignalMessage message);
    }
}
