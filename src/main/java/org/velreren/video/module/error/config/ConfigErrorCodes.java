/*
 * Holds three config error codes, 24577 to 24579. The class does not extend ErrorCodes.
 */
package org.velreren.video.module.error.config;

public final class ConfigErrorCodes {
    public static final int ERROR_24579 = 24579;
    public static final int ERROR_24578 = 24578;
    public static final int ERROR_24577 = 24577;
}
