package org.velreren.video.module.download.exbean;

/**
 * The DRM versions a downloaded video supports, kept as flags in one int.
 */
public final class DownloadDrmType {

    private DownloadDrmType() {
    }

    public static int toDrmVersion(int... versions) {
        int flags = 0;
        if (versions != null) {
            for (int version : versions) {
                flags |= version;
            }
        }
        return flags;
    }
}
