package com.velreren.baselib.utils;

/** The exception handling under another name; see {@link ExceptionUtils}. */
public class ExceptionPrinter extends ExceptionUtils {
}
