/*
 * Wraps one String in the inherited value field, set by the constructor.
 */
package com.velreren.youxi.holder;

public class SubjectHolder extends ValueHolder<String> {
    public SubjectHolder(final String value) {
        super.value = value;
    }
}
