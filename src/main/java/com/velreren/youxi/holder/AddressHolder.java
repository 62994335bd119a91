/*
 * Wraps a String in the inherited value field, set by the constructor.
 */
package com.velreren.youxi.holder;

public class AddressHolder extends ValueHolder<String> {
    public AddressHolder(final String value) {
        super.value = value;
    }
}
