/*
 * Named constant for the download policy; only a default is defined.
 */
package org.velreren.video.module.download.exbean;

public class DownloadPolicy {

   public static final int POLICY_DEFAULT = 1;

}
