/*
 * Holds a single parse error code and inherits the ErrorCodes base codes.
 */
package org.velreren.video.module.constant.error.parse;

import org.velreren.video.module.error.ErrorCodes;

public final class ParseErrorCodes extends ErrorCodes {
    public static final int ERROR_28929 = 28929;
}
