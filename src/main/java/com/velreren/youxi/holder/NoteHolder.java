/*
 * Holds one String, written straight into the inherited value field.
 */
package com.velreren.youxi.holder;

public class NoteHolder extends ValueHolder<String> {
    public NoteHolder(final String value) {
        super.value = value;
    }
}
