/*
 * Carries one String, assigned to the inherited value field at construction.
 */
package com.velreren.youxi.holder;

public class MessageHolder extends ValueHolder<String> {
    public MessageHolder(final String value) {
        super.value = value;
    }
}
