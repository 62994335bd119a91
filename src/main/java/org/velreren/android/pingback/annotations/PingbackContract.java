package org.velreren.android.pingback.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Describes a pingback contract: its cloud-control name, url path and sending options, and the
 * parameter appender that adds its default parameters.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface PingbackContract {
    String name();

    String url();

    boolean isBabel() default true;

    boolean isBase() default false;

    boolean enableSchema() default false;

    boolean guarantee() default false;

    int retry() default 0;

    Class<?> defaultParamClazz();
}
