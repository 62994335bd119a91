/*
 * Shared popup size values; both popups cap their width at MAX_WIDTH_DP converted to pixels.
 */
package com.velreren.youxi.business.plan.task.detail.ui.popup;

public class PopupDimens {
    public static final int MAX_WIDTH_DP = 327;
    public static final int NEG_OFFSET_13 = -13;
    public static final int NEG_OFFSET_27 = -27;
    public static final int OFFSET_54 = 54;

    public static int sLastIndex = 0;
}
