package com.iqiyi.passportsdk.external.http;

/**
 * Receives the parsed body of a passport HTTP request.
 *
 * @param <T> type of the parsed body
 */
public interface ICallback<T> {

    void onSuccess(T t);
}
