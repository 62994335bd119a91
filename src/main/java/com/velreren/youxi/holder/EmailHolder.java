/*
 * Carries one String, assigned to the inherited value field on construction.
 */
package com.velreren.youxi.holder;

public class EmailHolder extends ValueHolder<String> {
    public EmailHolder(final String value) {
        super.value = value;
    }
}
