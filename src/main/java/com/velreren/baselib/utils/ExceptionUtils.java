package com.velreren.baselib.utils;

/** The base library's exception handling: every caught throwable is logged and reported through ExceptionUtils. */
public class ExceptionUtils extends org.velreren.basecore.utils.ExceptionUtils {

    public static void handle(Throwable t) {
        logThrowable(t);
    }

    public static void handleException(Throwable t) {
        logThrowable(t);
    }

    public static void print(Throwable t) {
        logThrowable(t);
    }
}
