/*
 * Constant values: a type code of 1 and two page-tab identifiers held as the strings "4" and "5".
 */
package org.velreren.video.module.qypage.exbean.n;

public final class ExBeanConstants {

    public static final int TYPE_DEFAULT = 1;

    public static final String PAGE_TAB_A = "4";

    public static final String PAGE_TAB_B = "5";
}
