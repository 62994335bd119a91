/*
 * Wraps a String in the inherited value field, assigned by the constructor.
 */
package com.velreren.youxi.holder;

/**
 * 用于传递所在组Id
 */
public class GroupIdHolder extends ValueHolder<String> {
    public GroupIdHolder(final String value) {
        super.value = value;
    }
}
