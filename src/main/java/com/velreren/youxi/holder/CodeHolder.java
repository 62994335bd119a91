/*
 * Carries a String value set through the constructor into the inherited field.
 */
package com.velreren.youxi.holder;

public class CodeHolder extends ValueHolder<String> {
    public CodeHolder(final String value) {
        super.value = value;
    }
}
