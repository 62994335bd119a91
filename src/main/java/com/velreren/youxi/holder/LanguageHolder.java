/*
 * Holds a String in the inherited value field, set on construction.
 */
package com.velreren.youxi.holder;

public class LanguageHolder extends ValueHolder<String> {
    public LanguageHolder(final String value) {
        super.value = value;
    }
}
