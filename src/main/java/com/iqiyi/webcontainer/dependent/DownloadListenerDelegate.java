package com.iqiyi.webcontainer.dependent;

/**
 * Takes over the downloads a page starts, instead of the container's own download prompt.
 */
public interface DownloadListenerDelegate {

    void interceptDownloadListener(String url, String userAgent, String contentDisposition, String mimeType,
            long contentLength);
}
