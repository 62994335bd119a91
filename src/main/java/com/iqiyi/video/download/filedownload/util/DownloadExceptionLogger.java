/*
 * Forwards any Throwable to the shared exception logger.
 */
package com.iqiyi.video.download.filedownload.util;

import org.velreren.basecore.utils.ExceptionUtils;

public class DownloadExceptionLogger {

    public static void log(Throwable e) {
        ExceptionUtils.logThrowable(e);
    }
}
