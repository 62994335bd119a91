package com.iqiyi.passportsdk.external.http;

/**
 * @param <T> 报文Body Object类型
 * @param <M> 附带结果的类型
 */
public abstract class TypedCallback<T, M> implements ICallback<T> {

    /**
     * Left empty; subclasses get their results through onDataResult, which also carries the extra
     * M value.
     */
    @Override
    public void onSuccess(T t) {
        //ignored
    }

    public abstract void onDataResult(T t, M m);
}
