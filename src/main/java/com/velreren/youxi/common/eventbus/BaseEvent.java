package com.velreren.youxi.common.eventbus;

/**
 * Base of the EventBus events: each event carries one payload in data.
 */
public class BaseEvent<T> {
    public T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
