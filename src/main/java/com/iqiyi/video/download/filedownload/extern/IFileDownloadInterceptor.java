package com.iqiyi.video.download.filedownload.extern;

/**
 * What the host app tells the download engine: its cloud switches and its traffic (data plan)
 * state.
 */
public interface IFileDownloadInterceptor {

    String getCommonSwitch(boolean isOnline, String key);

    boolean isTrafficSufficient();

    String getTrafficParams();
}
