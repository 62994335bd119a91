package org.velreren.context.utils;

import android.content.Context;

/**
 * Tells which of the maker's client packages this is, by the running package name. The names are the
 * placeholders the code base uses for them.
 */
public class ApkInfoUtil {

    public static final String PACKAGE_MAIN = "com.example.video";
    public static final String PACKAGE_PPS = "com.example.video.pps";
    public static final String PACKAGE_HD = "com.example.video.hd";
    public static final String PACKAGE_GLAY = "com.example.video.glay";
    public static final String PACKAGE_COMIC = "com.example.video.comic";
    public static final String PACKAGE_SPEAKER = "com.example.video.speaker";

    private static boolean is(Context context, String pkg) {
        return context != null && pkg.equals(context.getPackageName());
    }

    public static boolean isQiyiPackage(Context context) {
        return is(context, PACKAGE_MAIN);
    }

    public static boolean isPpsPackage(Context context) {
        return is(context, PACKAGE_PPS);
    }

    public static boolean isQiyiHdPackage(Context context) {
        return is(context, PACKAGE_HD);
    }

    public static boolean isGlayPackage(Context context) {
        return is(context, PACKAGE_GLAY);
    }

    public static boolean isComicPackage(Context context) {
        return is(context, PACKAGE_COMIC);
    }

    public static boolean isSpeakerPackage(Context context) {
        return is(context, PACKAGE_SPEAKER);
    }
}
