/*
 * Wraps one String, assigned to the inherited value field by the constructor.
 */
package com.velreren.youxi.holder;

public class LabelHolder extends ValueHolder<String> {
    public LabelHolder(final String value) {
        super.value = value;
    }
}
