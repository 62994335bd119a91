/*
 * Carries one String in the inherited value field, assigned at construction.
 */
package com.velreren.youxi.holder;

public class AccountNameHolder extends ValueHolder<String> {
    public AccountNameHolder(final String value) {
        super.value = value;
    }
}
