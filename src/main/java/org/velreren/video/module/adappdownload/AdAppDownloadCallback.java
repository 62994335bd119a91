package org.velreren.video.module.adappdownload;

import org.velreren.video.module.adappdownload.exbean.AdAppDownloadBean;

/**
 * Listeners of an ad app download, told each change of its state and progress.
 */
public final class AdAppDownloadCallback {

    private AdAppDownloadCallback() {
    }

    public interface DownloadListener {
        void callback(AdAppDownloadBean bean);
    }

    /**
     * The listener as processes other than the main one register it.
     */
    public interface DownloadCallback extends DownloadListener {
    }
}
