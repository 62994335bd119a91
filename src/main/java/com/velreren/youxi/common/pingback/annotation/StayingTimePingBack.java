/*
 * A runtime-retained class annotation that describes a staying-time pingback. rpage is required,
 * tmGetFunc defaults to the string stayingTime, and ce selects the event id generator class.
 */
package com.velreren.youxi.common.pingback.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface StayingTimePingBack {
    boolean enabled() default true;

    String rpage();

    String bstp() default "";

    String hu() default "";

    String t() default "30";

    String tmGetFunc() default "stayingTime";

    Class<? extends PingBackEventIdGenerator> ce() default DefaultEventIdGenerator.class;
}
