/*
 * A runtime-retained class annotation that describes a page-view pingback. Only rpage must be
 * given; the other strings default to empty except t, and ce picks the event id generator class.
 */
package com.velreren.youxi.common.pingback.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface PageViewPingBack {
    boolean enabled() default true;

    String rpage();

    String bstp() default "";

    String s2() default "";

    String s3() default "";

    String s4() default "";

    String sGetFunc() default "";

    String hu() default "";

    String t() default "22";

    Class<? extends PingBackEventIdGenerator> ce() default DefaultEventIdGenerator.class;

}
