/*
 * Orders plugin version strings and online plugin instances. compareVersions splits versions on
 * dots and compares each label as a number, falling back to string order for labels that aren't
 * integers. compareInstances applies it to plugin_ver and breaks ties using the gray version.
 */
package org.velreren.video.module.plugin.util;

import android.text.TextUtils;

import org.velreren.video.module.plugincenter.exbean.OnLineInstance;

public class PluginVersionUtils {

    /**
     * Both instances must be non-null; a positive result means instance1 ranks higher.
     */
    public static int compareInstances(final OnLineInstance instance1, final OnLineInstance instance2) {
        return compareVersionsWithGray(instance1.plugin_ver, instance1.plugin_gray_ver,
                instance2.plugin_ver, instance2.plugin_gray_ver);
    }

    /**
     * 比较两个版本号
     *
     * @param versionA 版本号A
     * @param versionB 版本号B
     * @return 小于0: A小于B ；等于0: A等于B ；大于0: A大于B
     */
    public static int compareVersions(String versionA, String versionB) {

        // Equal strings, including two nulls, return 0 before any parsing, and an empty or null
        // side ranks lowest.
        if (TextUtils.equals(versionA, versionB)) {
            return 0;
        } else if (TextUtils.isEmpty(versionA)) {
            return -1;
        } else if (TextUtils.isEmpty(versionB)) {
            return 1;
        }

        int result = 0;
        String[] labelsA = versionA.split("\\.");
        String[] labelsB = versionB.split("\\.");
        int labelCount = Math.min(labelsA.length, labelsB.length);

        for (int i = 0; i < labelCount; i++) {
            try {
                // Labels are compared by numeric difference, so "1.10" against "1.9" gives 10 - 9
                // = 1 and 1.10 counts as newer.
                result = Integer.parseInt(labelsA[i]) - Integer.parseInt(labelsB[i]);
            } catch (NumberFormatException e) {
                // If either label isn't an integer, both are compared as strings; "2a" against
                // "10" compares '2' with '1' and is positive.
                result = labelsA[i].compareTo(labelsB[i]);
            }

            if (result != 0) {
                break;
            }
        }

        if (result == 0) {
            // With a shared prefix the longer version wins, so "1.2.0" against "1.2" returns 1.
            result = labelsA.length - labelsB.length;
        }

        return result;
    }

    private static int compareVersionsWithGray(String inst1_VerCode, String inst1_GrayVerCode,
                                               String inst2_VerCode, String inst2_GrayVerCode) {
        int verCodeConflict = compareVersions(inst1_VerCode, inst2_VerCode);
        if (verCodeConflict == 0) {
            // With equal plugin_ver, a release without a gray version outranks a gray one, so an
            // empty gray on instance1 against "1" gives 1. Two non-empty gray versions still tie
            // at 0.
            if (TextUtils.isEmpty(inst1_GrayVerCode) && !TextUtils.isEmpty(inst2_GrayVerCode)) {
                verCodeConflict = 1;
            } else if (!TextUtils.isEmpty(inst1_GrayVerCode) && TextUtils.isEmpty(inst2_GrayVerCode)) {
                verCodeConflict = -1;
            }
        }
        return verCodeConflict;
    }
}
