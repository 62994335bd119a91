package com.velreren.qson.codec.bind;

import java.lang.reflect.Type;

/** Builds an object of one type from the fields of a QSON object. */
public interface ObjectBinder<T> {

    /** A new, empty object, for a QSON object of fieldCount fields. */
    T createTarget(int fieldCount);

    /** Sets the field named key of target; unknown keys are ignored. */
    void set(T target, String key, Object value);

    /** The declared type of the field named key, or null when there is none. */
    Type getType(String key);
}
