/*
 * Holds one String, written to the inherited value field on construction.
 */
package com.velreren.youxi.holder;

public class RoleHolder extends ValueHolder<String> {
    public RoleHolder(final String value) {
        super.value = value;
    }
}
