/*
 * Wraps a Long, stored through setValue rather than direct field assignment; null passes through.
 */
package com.velreren.youxi.holder;

/**
 * 用于传递项目Id
 */
public class ProjectIdHolder extends ValueHolder<Long> {
    public ProjectIdHolder(final Long value) {
        super.setValue(value);
    }
}
