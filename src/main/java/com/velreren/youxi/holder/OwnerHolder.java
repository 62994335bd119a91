/*
 * Carries a String value assigned to the inherited field on construction.
 */
package com.velreren.youxi.holder;

public class OwnerHolder extends ValueHolder<String> {
    public OwnerHolder(final String value) {
        super.value = value;
    }
}
