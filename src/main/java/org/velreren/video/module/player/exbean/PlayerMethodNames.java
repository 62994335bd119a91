/*
 * Holds eight public string constants, each value a camel-case spelling of its constant's name;
 * the class has no state or methods.
 */
package org.velreren.video.module.player.exbean;

public class PlayerMethodNames {
    public static final String CHECK_IS_BIG_CORE = "checkIsBigCore";
    public static final String CHECK_IS_SYSTEM_CORE = "checkIsSystemCore";
    public static final String CHECK_IS_SIMPLIFIED_BIG_CORE = "checkIsSimplifiedBigCore";
    public static final String GET_CODEC_TYPE = "getCodecType";
    public static final String GET_AD_VERSION = "getAdVersion";
    public static final String HAS_SHOW_MOBILE_TRAFFIC_TIP = "hasShowMobileTrafficTip";
    public static final String SET_SHOW_MOBILE_TRAFFIC_TIP = "setShowMobileTrafficTip";
    public static final String SET_MAIN_ACTIVITY_NAME = "setMainActivityName";

}
