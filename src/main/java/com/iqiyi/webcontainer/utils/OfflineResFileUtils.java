package com.iqiyi.webcontainer.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Files of the offline packages. The shared ("web") and single-page ("singleWeb") packages live in
 * sibling folders, each holding zips and the folders they were unzipped to.
 */
public class OfflineResFileUtils {

    static final String OVERALL_DIR = "web";
    static final String SINGLE_DIR = "singleWeb";
    static final String UPDATED_MARKER = ".updated";

    /**
     * The zips and folders of the shared or single-page packages next to resPath, newest first.
     */
    public static List<File> listResFiles(String resPath, boolean isOverAll) {
        List<File> result = new ArrayList<>();
        File parent = new File(resPath).getParentFile();
        if (parent == null) {
            return result;
        }
        File[] files = new File(parent, isOverAll ? OVERALL_DIR : SINGLE_DIR).listFiles();
        if (files == null) {
            return result;
        }
        for (File f : files) {
            if (!f.getName().equals(UPDATED_MARKER)) {
                result.add(f);
            }
        }
        Collections.sort(result, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return result;
    }

    /**
     * Marks when the shared packages were last brought up to date.
     */
    public static void onOverallResUpdated(String resPath) {
        File marker = new File(resPath, UPDATED_MARKER);
        try {
            if (!marker.exists()) {
                new File(resPath).mkdirs();
                marker.createNewFile();
            }
            marker.setLastModified(System.currentTimeMillis());
        } catch (Exception ignored) {
            // the marker is only informative
        }
    }
}
