/*
 * Holds base error codes 4096 to 4098, which subclasses inherit as static fields.
 */
package org.velreren.video.module.error;

public class ErrorCodes {
    public static final int ERROR_4096 = 4096;
    public static final int ERROR_4097 = 4097;
    public static final int ERROR_4098 = 4098;
}
