/*
 * Single-method callback that receives one result value of type T.
 */
package com.velreren.youxi.common.nhttp.subscribers;

public interface SubscriberOnNextListener<T> {

    void onNext(T t);
}
