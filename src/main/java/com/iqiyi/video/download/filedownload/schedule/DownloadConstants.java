/*
 * Holds DEFAULT_FLAG, a shared integer constant set to 1.
 */
package com.iqiyi.video.download.filedownload.schedule;

public class DownloadConstants {
    public static final int DEFAULT_FLAG = 1;
}
