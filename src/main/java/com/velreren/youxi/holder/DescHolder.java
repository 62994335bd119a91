/*
 * Wraps a String in the inherited value field, set at construction.
 */
package com.velreren.youxi.holder;

public class DescHolder extends ValueHolder<String> {
    public DescHolder(final String value) {
        super.value = value;
    }
}
