/*
 * Holds one String, assigned to the inherited value field at construction.
 */
package com.velreren.youxi.holder;

public class TitleHolder extends ValueHolder<String> {
    public TitleHolder(final String value) {
        super.value = value;
    }
}
