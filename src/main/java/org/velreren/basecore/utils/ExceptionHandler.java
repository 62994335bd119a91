package org.velreren.basecore.utils;

/** The exception handling under another name; see {@link com.velreren.baselib.utils.ExceptionUtils}. */
public class ExceptionHandler extends com.velreren.baselib.utils.ExceptionUtils {
}
