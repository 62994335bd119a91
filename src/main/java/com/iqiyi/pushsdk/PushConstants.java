/*
 * Holds shared push SDK constants. The three package-name strings are built at class
 * initialization from char arrays whose '|' separators are replaced with '.', which gives dotted
 * names.
 */
package com.iqiyi.pushsdk;

public class PushConstants {
    public static final String PushSdk = "PushSdk";
    public static final String INVALID_ID = "-1";
    public static final String QIYI_PACKAGE_PREFIX =
            String.valueOf(new char[]{'c', 'o', 'm', '|', 'q', 'i', 'y', 'i', '|', 'v', 'i', 'd', 'e', 'o'}).replace('|', '.');
    public static final String TV_PPS_MOBILE_PACKAGE =
            String.valueOf(new char[]{'t', 'v', '|', 'p', 'p', 's', '|', 'm', 'o', 'b', 'i', 'l', 'e'}).replace('|', '.');
    public static final String PAD_PACKAGE_PREFIX = String.valueOf(new char[]{'c', 'o', 'm', '|', 'q', 'i', 'y', 'i', '|', 'v', 'i', 'd', 'e', 'o', '|', 'p', 'a', 'd',}).replace('|', '.');
}
