/*
 * Wraps one String in the inherited value field, assigned at construction.
 */
package com.velreren.youxi.holder;

public class ColorHolder extends ValueHolder<String> {
    public ColorHolder(final String value) {
        super.value = value;
    }
}
