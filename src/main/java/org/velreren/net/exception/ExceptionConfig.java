package org.velreren.net.exception;

/**
 * Strict mode of the library, set by HttpManager.init from the builder.
 */
public class ExceptionConfig {
    public static boolean debug = false;
}
