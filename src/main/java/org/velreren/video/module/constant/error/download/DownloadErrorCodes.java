/*
 * Holds int codes for download errors. Extending ErrorCodes makes the base codes 4096 to 4098
 * reachable here too, for example DownloadErrorCodes.ERROR_4096.
 */
package org.velreren.video.module.constant.error.download;

import org.velreren.video.module.error.ErrorCodes;

public final class DownloadErrorCodes extends ErrorCodes {
    public static final int ERROR_40961 = 40961;
    /**
     * 2575 sits far below the other download codes, which run without gaps from 40961 to 40973. A
     * new code placed next to it in the file is not part of that run.
     */
    public static final int ERROR_2575 = 2575;
    public static final int ERROR_40962 = 40962;
    public static final int ERROR_40963 = 40963;
    public static final int ERROR_40964 = 40964;
    public static final int ERROR_40965 = 40965;
    public static final int ERROR_40966 = 40966;
    public static final int ERROR_40967 = 40967;
    public static final int ERROR_40968 = 40968;
    public static final int ERROR_40969 = 40969;
    public static final int ERROR_40970 = 40970;
    public static final int ERROR_40971 = 40971;
    public static final int ERROR_40972 = 40972;
    public static final int ERROR_40973 = 40973;
}
