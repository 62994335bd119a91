/*
 * Holds a single network error code and inherits the ErrorCodes base codes.
 */
package org.velreren.video.module.constant.error.network;

import org.velreren.video.module.error.ErrorCodes;

public final class NetworkErrorCodes extends ErrorCodes {
    public static final int ERROR_57345 = 57345;
}
