/*
 * Holds string keys used by the red-dot code: colour names, navigation and page identifiers, and a
 * few section keys. They are shared as public constants so that every caller compares against the
 * same spelling.
 */
package org.velreren.video.module.message.exbean.reddot;

public class ReddotConstants {

    public static final String WD_TAG = "WD";
    public static final String GREEN = "green";
    public static final String BLUE = "blue";
    public static final String OTHER = "other";
    public static final String TOP_NAV_BAR = "top_navigation_bar";
    public static final String NAV_JQDT = "navigation_jqdt";
    public static final String NAV_SMALL_VIDEO = "navigation_smallvideo";
    public static final String NAV_VLOG = "navigation_vlog";
    public static final String FIND_NEW_ID = "504091_findnew";

    public static final String VIP_HOME_SUGGEST = "vip_home.suggest";
    public static final String ACTIVITY = "activity";
    public static final String MESSAGE = "message";
}
