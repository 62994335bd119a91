/*
 * Carries one String, assigned to the inherited value field at construction.
 */
package com.velreren.youxi.holder;

public class RegionHolder extends ValueHolder<String> {
    public RegionHolder(final String value) {
        super.value = value;
    }
}
