package org.velreren.android.pingback.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marks what shrinking must keep: the singleton getter of a parameter appender.
 */
@Retention(RetentionPolicy.CLASS)
public @interface GetInstance {
}
