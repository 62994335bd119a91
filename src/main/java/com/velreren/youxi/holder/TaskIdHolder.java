/*
 * Takes a primitive long and autoboxes it into the Long value, so it starts non-null.
 */
package com.velreren.youxi.holder;

/**
 * 用于传递任务Id
 */
public class TaskIdHolder extends ValueHolder<Long> {
    public TaskIdHolder(final long value) {
        super.value = value;
    }
}
