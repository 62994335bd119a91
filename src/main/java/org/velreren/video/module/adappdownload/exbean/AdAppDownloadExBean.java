package org.velreren.video.module.adappdownload.exbean;

import java.io.Serializable;

/**
 * Names an ad app download, by its url or the app's package.
 */
public class AdAppDownloadExBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String downloadUrl;
    private String packageName;

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
