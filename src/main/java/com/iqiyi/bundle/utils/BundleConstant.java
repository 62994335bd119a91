package com.iqiyi.bundle.utils;

import com.iqiyi.bundle.util.BundleFileUtils;

/**
 * Where bundles go: downloads land in the temp folder, move to the download folder when complete, and zips
 * are unpacked into the explode folder. Read once BundleManager has set the bundle folders.
 */
public class BundleConstant {

    public static final String DOWNLOAD_BASE_PATH = BundleFileUtils.downloadDir;
    public static final String TEMP_BASE_PATH = BundleFileUtils.downloadDir + "tmp/";
    public static final String BASE_EXPLODE_PATH = BundleFileUtils.unzipDir;

    /**
     * The fetch key ("location-type") of a patch, from its id "location-type[-more]"; null for an id without
     * one.
     */
    public static String getBundleGroup(String patchId) {
        if (patchId == null) {
            return null;
        }
        String[] parts = patchId.split("-");
        return parts.length >= 2 ? parts[0] + "-" + parts[1] : null;
    }
}
