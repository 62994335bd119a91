/*
 * Wraps a String in the inherited value field, set by the constructor.
 */
package com.velreren.youxi.holder;

public class NameHolder extends ValueHolder<String> {
    public NameHolder(final String value) {
        super.value = value;
    }
}
