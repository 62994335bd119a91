/*
 * Callbacks that DownloadManager runs under its lock for completion, progress and status changes.
 */
package com.iqiyi.valrovia.updater.download;

public interface DownloadStatusListener {
  public void onDownloadFinished(DownloadTask task, int code, String msg);
  public void onProgress(DownloadTask task, long loadedSize, long totalSize);
  public void onDownloadStatusChanged(DownloadTask task);
}
