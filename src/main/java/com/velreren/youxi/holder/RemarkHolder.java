/*
 * Wraps a String in the inherited value field, set by the constructor.
 */
package com.velreren.youxi.holder;

public class RemarkHolder extends ValueHolder<String> {
    public RemarkHolder(final String value) {
        super.value = value;
    }
}
