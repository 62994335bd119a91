package com.velreren.switcher.constants;

/**
 * Keys for switcher configuration. None of them contains SEPARATOR, so each stays a single segment
 * when a configuration path is split on it.
 */
public class SwitcherConstants {

    // 分割配置的符号
    public static final String SEPARATOR = ".";
    /**
     * 配置中的 switches
     */
    public static final String SWITCHS_KEY = "switchs";
    /**
     * 配置中的 资源
     */
    public static final String RESOURCE_KEY = "resource";
    /**
     * 配置中的 cloud
     */
    public static final String CLOUD_KEY = "cloud";
    /**
     * 配置中的 BI 的 ab
     */
    public static final String BI_AB_KEY = "bi_ab";
    /**
     * 配置中的 BI 的 full
     */
    public static final String BI_FULL_KEY = "bi_full";
    /**
     * 配置中的 AB_PROFILE
     */
    public static final String AB_PROFILE_KEY = "ab_profile";
    /**
     * 配置中的 ANDROID_TECH
     */
    public static final String ANDROID_TECH_KEY = "android_tech";
    /**
     * 配置中的 M_QIYI_ANDROID_TECH
     */
    public static final String M_QIYI_ANDROID_TECH_KEY = "m_qiyi_android_tech";
    /**
     * 配置中的 abtest
     */
    public static final String ABTEST_KEY = "abtest";

    /**
     * 配置中的 params
     */
    public static final String PARAMS_KEY = "params";
}
