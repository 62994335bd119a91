/*
 * Holds one String, written to the inherited value field by the constructor.
 */
package com.velreren.youxi.holder;

public class CountryHolder extends ValueHolder<String> {
    public CountryHolder(final String value) {
        super.value = value;
    }
}
