/*
 * Carries a String value, written to the inherited field at construction.
 */
package com.velreren.youxi.holder;

public class ItemNameHolder extends ValueHolder<String> {
    public ItemNameHolder(final String value) {
        super.value = value;
    }
}
