/*
 * Hook DownloadManager consults for non-Wi-Fi downloads; the delegate's allowNonWifiDownload
 * permits one.
 */
package com.iqiyi.valrovia.updater.download;

public interface NonWifiDownloadRequestHandler {
  public static interface DownloadDelegate {
    public void allowNonWifiDownload();
  }
  public boolean handleNonWifiDownload(int networkType, String url,
                                       long totalSize, DownloadDelegate delegate);
}
