/*
 * Carries a String value assigned to the inherited field at construction.
 */
package com.velreren.youxi.holder;

public class SignatureHolder extends ValueHolder<String> {
    public SignatureHolder(final String value) {
        super.value = value;
    }
}
