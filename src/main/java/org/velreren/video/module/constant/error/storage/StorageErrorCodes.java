/*
 * Holds a single storage error code and inherits the ErrorCodes base codes.
 */
package org.velreren.video.module.constant.error.storage;

import org.velreren.video.module.error.ErrorCodes;

public final class StorageErrorCodes extends ErrorCodes {
    public static final int ERROR_61441 = 61441;
}
