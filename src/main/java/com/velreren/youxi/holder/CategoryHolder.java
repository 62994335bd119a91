/*
 * Wraps a String, written straight into the inherited value field on construction.
 */
package com.velreren.youxi.holder;

public class CategoryHolder extends ValueHolder<String> {
    public CategoryHolder(final String value) {
        super.value = value;
    }
}
