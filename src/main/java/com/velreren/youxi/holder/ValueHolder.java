/*
 * Generic base holding one T, reachable both as a public field and via accessors.
 */
package com.velreren.youxi.holder;

public class ValueHolder<T> {
    public T value;

    public T getValue() {
        return value;
    }

    public void setValue(T data) {
        this.value = data;
    }
}
