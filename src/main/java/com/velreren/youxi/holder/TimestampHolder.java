/*
 * Accepts a primitive long, autoboxed into the inherited Long value field.
 */
package com.velreren.youxi.holder;

public class TimestampHolder extends ValueHolder<Long> {
    public TimestampHolder(final long value) {
        super.value = value;
    }
}
