/*
 * Holds int codes for playback errors and inherits the 4096 to 4098 codes from ErrorCodes. The
 * fields are static, so callers use them as plain int values with no instance.
 */
package org.velreren.video.module.constant.error.playback;

import org.velreren.video.module.error.ErrorCodes;

public final class PlaybackErrorCodes extends ErrorCodes {
    /**
     * 36865 and 36866 also appear in CacheErrorCodes with the same values. An int alone cannot
     * tell which group it came from, and a switch that uses both classes' constants as case labels
     * fails to compile with a duplicate label.
     */
    public static final int ERROR_36866 = 36866;
    public static final int ERROR_24593 = 24593;
    public static final int ERROR_36869 = 36869;
    public static final int ERROR_36872 = 36872;
    public static final int ERROR_24592 = 24592;

    public static final int ERROR_36865 = 36865;
    public static final int ERROR_24833 = 24833;
    public static final int ERROR_36873 = 36873;
    public static final int ERROR_36868 = 36868;
    public static final int ERROR_36871 = 36871;
}
