/*
 * Holds one preference key and the "1"/"0" strings used as its on and off values.
 */
package org.velreren.context.constants;

public class AdSwitchConstants {
    public static final String AD_SWITCH_IN_PRIVACY_SETTING = "ad_switch_in_privacy_setting";

    public static final String SWITCH_ON = "1";
    public static final String SWITCH_OFF = "0";
}
