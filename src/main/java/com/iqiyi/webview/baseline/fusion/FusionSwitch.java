package com.iqiyi.webview.baseline.fusion;

import com.velreren.switcher.SwitchCenter;

/**
 * The web container's cloud switches, read from the "webview" category of SwitchCenter. A switch
 * that is not set reads as "" (text), 0 (numbers) or off.
 */
public class FusionSwitch {

    private static final String SWITCH_CATEGORY = "webview";

    private static String getValue(String key) {
        String value = SwitchCenter.getReader().getValueForSwitchKey(SWITCH_CATEGORY, key);
        return value == null ? "" : value;
    }

    /**
     * Whole numbers only; anything else, null included, gives the default.
     */
    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The share of pages that get the first-paint timing script, from 0 to 1.
     */
    public static double getFmpInjectRatio() {
        try {
            return Double.parseDouble(getValue("web_fmp_inject_ratio"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String getLoadUrlListConfig() {
        return getValue("web_load_url_list");
    }

    public static String getWebViewSwitch() {
        return getValue("web_view_switch");
    }

    public static String getTimingUrls() {
        return getValue("web_timing_urls");
    }

    public static String getTimingRate() {
        return getValue("web_timing_rate");
    }

    public static String getHostWhiteList() {
        return getValue("web_host_white_list");
    }

    public static String getFailRetry() {
        return getValue("web_fail_retry");
    }

    public static String getApiRuleConfig() {
        return getValue("web_api_rule");
    }

    public static String getChannelListConfig() {
        return getValue("web_channel_list");
    }

    public static String getCloudControlConfig() {
        return getValue("web_cloud_control_config");
    }

    public static String getCloudControlUrl() {
        return getValue("web_cloud_control_url");
    }

    public static String getConvertWebToNativeVedioFlag() {
        return getValue("web_convert_to_native_video");
    }

    public static String getDomainWhiteList() {
        return getValue("web_domain_white_list");
    }

    public static String getDownloadRemindIntervalValue() {
        return getValue("web_download_remind_interval");
    }

    public static String getExternalUrlSecurityConfig() {
        return getValue("web_external_url_security");
    }

    public static String getHttpWhiteHosts() {
        return getValue("web_http_white_hosts");
    }

    public static String getMode() {
        return getValue("web_baseline_mode");
    }

    public static String getPermissionWhitelist() {
        return getValue("web_permission_white_list");
    }

    public static String getSchemeWhiteList() {
        return getValue("web_scheme_white_list");
    }

    public static String getSpecialHostApiConfig() {
        return getValue("web_special_host_api");
    }

    public static String getTauthcookieSwitchValue() {
        return getValue("web_tauthcookie_switch");
    }

    public static String getThirdAppUrlWhiteList() {
        return getValue("web_third_app_url_white_list");
    }

    public static String getUrlParamsModeConfig() {
        return getValue("web_url_params_mode");
    }

    public static String getWhitelist() {
        return getValue("web_fusion_white_list");
    }

    public static String getTemplateConfig() {
        return getValue("web_template_config");
    }

    public static int getAddImgSuffixFlag() {
        return parseInt(getValue("web_add_img_suffix"), 0);
    }

    public static int getHideProgressSeconds() {
        return parseInt(getValue("web_hide_progress_seconds"), 0);
    }

    public static int getLazyShowIntervalValue() {
        return parseInt(getValue("web_lazy_show_interval"), 0);
    }

    public static int getRes4gDownloadFlagValue() {
        return parseInt(getValue("web_res_4g_download"), 0);
    }

    public static int getWebviewOptimizelValue() {
        return parseInt(getValue("web_optimize"), 0);
    }

    public static int getOfflineResMaxCount() {
        return parseInt(getValue("web_offline_res_max_count"), 0);
    }

    public static int getXlogSizeLimit() {
        return parseInt(getValue("web_xlog_size_limit"), 0);
    }

    public static boolean isEnabled() {
        return "1".equals(getValue("web_fusion_enabled"));
    }

    public static boolean isJsSdkBundleEnabled() {
        return "1".equals(getValue("web_jssdk_bundle"));
    }

    public static boolean isLogEnabled() {
        return "1".equals(getValue("web_console_log"));
    }

    /**
     * The webview_qos pingback is sent unless this switch is "0".
     */
    public static boolean isQosPingbackDisabled() {
        return "0".equals(getValue("web_qos_pingback"));
    }

    public static boolean isTemplateInterceptEnabled() {
        return "1".equals(getValue("web_template_intercept"));
    }

    public static boolean isTemplatePreloadEnabled() {
        return "1".equals(getValue("web_template_preload"));
    }

    public static boolean isUrlConfigEnabled() {
        return "1".equals(getValue("web_url_config"));
    }

}
