/*
 * Holds one String, stored directly into the inherited value field.
 */
package com.velreren.youxi.holder;

public class ImageHolder extends ValueHolder<String> {
    public ImageHolder(final String value) {
        super.value = value;
    }
}
