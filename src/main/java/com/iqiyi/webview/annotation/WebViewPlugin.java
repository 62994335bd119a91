package com.iqiyi.webview.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a plugin class. name is the id a page calls it by (the class's simple name when empty);
 * requestCodes are the activity and permission request codes whose results go to the plugin.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface WebViewPlugin {

    String name() default "";

    int[] requestCodes() default {};
}
