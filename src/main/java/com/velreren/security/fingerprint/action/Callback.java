package com.velreren.security.fingerprint.action;

/** The outcome of a fingerprint request. */
public interface Callback<T> {
    void onSuccess(T result);

    void onFailed(String msg);
}
