/*
 * Shared fixed values for delays, page sizes, status codes, length limits and picture folders.
 */
package com.velreren.youxi.common.constants;

import com.velreren.youxi.common.utils.FileUtils2;

public class AppConstants {
    public static final int DELAY_SHORT = 2000;
    public static final int DELAY_LONG = 60000;
    public static final int MODE_NONE = 0;
    public static final String STATUS_ON = "1";
    public static final String STATUS_OFF = "0";
    public static final int TYPE_ONE = 1;
    public static final int TYPE_TWO = 2;
    public static final int SIZE_MEDIUM = 500;
    public static final int TIMEOUT_MS = 8000;
    public static final int PAGE_SIZE = 50;
    public static final String CODE_TWO = "2";
    public static final String CODE_22 = "22";
    public static final String CODE_389 = "389";
    public static final String SEPARATOR_SPACE = " ";
    public static final int LENGTH_LIMIT = 7;
    /**
     * Mutable shared slot that starts as an empty string, and any class may overwrite it.
     */
    public static String lastValue = "";
    public static final int PHONE_LENGTH = 11;
    public static final String PIC_DIR = "YouXi/pic/";
    /**
     * Not a compile-time constant, so reading it initialises AppConstants, which calls FileUtils2
     * with the relative path "YouXi/pic/download/" at that moment.
     */
    public static final String PIC_DOWNLOAD_DIR = FileUtils2.getSdcardSubDirPath(PIC_DIR + "download/");
}
