/*
 * Carries one String value, stored directly into the inherited public field.
 */
package com.velreren.youxi.holder;

public class AvatarHolder extends ValueHolder<String> {
    public AvatarHolder(final String value) {
        super.value = value;
    }
}
