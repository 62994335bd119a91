/*
 * Named integer results for a download: success, failure, cancellation.
 */
package org.velreren.video.module.download.exbean;

public class DownloadResultCode {

   public static final int CODE_SUCCESS = 0;

   public static final int CODE_FAILURE = 1;

   public static final int CODE_CANCELLED = 2;

}
