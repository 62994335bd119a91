package org.velreren.android.pingback.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A contract field that is part of the pingback's signature, at the given position, with a fixed
 * value when one is given.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.FIELD)
public @interface KeyField {
    int signature();

    String value() default "";
}
