/*
 * Callbacks for a request's outcome: a result, an error, or a cancel.
 */
package com.velreren.youxi.common.nhttp.subscribers;

/**
 * 回调定义
 */
public interface HttpOnNextListener<T> {

    void onNext(T t);

    void onError(Throwable e);

    void onCancel();
}
