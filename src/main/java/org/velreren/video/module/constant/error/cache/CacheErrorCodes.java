/*
 * Holds three int codes for cache errors. Because the class extends ErrorCodes, it also exposes
 * that base class's 4096 to 4098 codes under its own name.
 */
package org.velreren.video.module.constant.error.cache;

import org.velreren.video.module.error.ErrorCodes;

public final class CacheErrorCodes extends ErrorCodes {
    public static final int ERROR_36865 = 36865;
    public static final int ERROR_36866 = 36866;
    public static final int ERROR_36867 = 36867;
}
