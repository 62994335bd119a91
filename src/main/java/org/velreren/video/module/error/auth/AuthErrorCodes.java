/*
 * Holds one auth error code. The class does not extend ErrorCodes.
 */
package org.velreren.video.module.error.auth;

public final class AuthErrorCodes {
    public static final int ERROR_20481 = 20481;
}
