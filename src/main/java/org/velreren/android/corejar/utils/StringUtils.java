package org.velreren.android.corejar.utils;

/** The string helpers under their other package name; see {@link org.velreren.android.corejar.util.StringUtils}. */
public class StringUtils extends org.velreren.android.corejar.util.StringUtils {
}
