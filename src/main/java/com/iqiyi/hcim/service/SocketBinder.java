package com.iqiyi.hcim.service;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Fans the connector's events out to the registered callbacks. Data goes only to the callbacks
 * whose business matches the frame's.
 */
public enum SocketBinder {
    INSTANCE;

    private final Set<Callback> callbacks = new CopyOnWriteArraySet<>();

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void notifyStartConnect() {
        for (Callback callback : callbacks) {
            callback.onStartSocketConnect();
        }
    }

    public void notifyConnected() {
        for (Callback callback : callbacks) {
            callback.onSocketConnected();
        }
    }

    public void notifyConnectFailed() {
        for (Callback callback : callbacks) {
            callback.onSocketConnectFailed();
        }
    }

    public void notifyDataReceived(int business, byte[] data, long[] heads) {
        for (Callback callback : callbacks) {
            if (callback.getBiz() == business) {
                callback.onDataReceived(data, heads);
            }
        }
    }

    public void notifyClosed() {
        for (Callback callback : callbacks) {
            callback.onSocketClosed();
        }
    }

    public void notifyClosedOnError(Throwable t) {
        for (Callback callback : callbacks) {
            callback.onSocketClosedOnError(t);
        }
    }

    public interface Callback {
        /**
         * The business whose frames this callback receives.
         */
        int getBiz();

        void onStartSocketConnect();

        void onSocketConnected();

        void onSocketConnectFailed();

        /**
         * heads holds the times the frame's reading started and ended.
         */
        void onDataReceived(byte[] bytes, long[] heads);

        void onSocketClosed();

        void onSocketClosedOnError(Throwable t);
    }
}
