/*
 * Holds one String, assigned to the inherited value field by the constructor.
 */
package com.velreren.youxi.holder;

public class CityHolder extends ValueHolder<String> {
    public CityHolder(final String value) {
        super.value = value;
    }
}
