package org.velreren.video.module.icommunication;

/**
 * Result of a call sent to a module. A failure is ignored unless onFail is overridden.
 */
public abstract class Callback<V> {

    public abstract void onSuccess(V result);

    public void onFail(Object error) {
    }
}
