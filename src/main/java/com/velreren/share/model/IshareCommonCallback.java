package com.velreren.share.model;

/**
 * Result of a share-service request: the parsed value, the server's error code and message, or a
 * network failure.
 */
public interface IshareCommonCallback<T> {
    void onSuccess(T t);

    void onFailed(String code, String msg);

    void onNetworkError(Object object);
}
