/*
 * Creates a value on first get() with double-checked locking on one lock shared by all instances;
 * a null result from create() means it is called again.
 */
package com.velreren.youxi.common.utils;

public abstract class Lazy2<T> {
    private volatile T value;

    public final T get() {
        if (value == null) {
            synchronized (Lazy2.class) {
                if (value == null) {
                    value = create();
                }
            }
        }

        return value;
    }

    protected abstract T create();
}
