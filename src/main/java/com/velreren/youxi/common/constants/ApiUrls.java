/*
 * Holds the server base addresses for each environment. It resolves the ones in use from JVM
 * system properties when the class loads, and falls back to the production value when a property
 * is unset.
 */
package com.velreren.youxi.common.constants;

public class ApiUrls {
    // === 测试环境 ===
    public static final String GATEWAY_TEST_URL = "http://gateway-test.example/mamsapp/api/";
    public static final String ANALYSIS_TEST_URL = "http://analysis-test.example/";

    // === 生产环境 ===
    public static final String GATEWAY_URL = "https://gateway.example/mamsapp/api/";
    public static final String ANALYSIS_URL = "https://analysis.example/";

    // === 上传与开放平台的基础URL ===
    public static final String UPLOAD_URL = "https://upload.example/";
    public static final String OPENAPI_URL = "https://openapi.example/";

    // === 完整地址，直接使用，不用拼接 ===
    public static final String UPLOAD_COMMON_URL = System.getProperty("youxi.upload.url", UPLOAD_URL) + "common_upload";
    public static final String ENTERPRISE_AUTH_URL = System.getProperty("youxi.openapi.url", OPENAPI_URL) + "api/enterprise/authorize";

    // 动态接口baseurl
    public static String apiBaseUrl = System.getProperty("youxi.gateway.url", ApiUrls.GATEWAY_URL);


// === 测试环境 ===
    public static final String UAC_TEST_URL = "http://uac-test.example/";
// === 生产环境 ===
    public static final String UAC_PROD_URL = "https://uac.example/";
// === 动态配置 ===
    public static String uacUrl = System.getProperty("youxi.uac.url", ApiUrls.UAC_PROD_URL);
    public static String analysisUrl = System.getProperty("youxi.analysis.url", ApiUrls.ANALYSIS_URL);
    // Pingback 上报地址
    public static String PINGBACK_URL = ApiUrls.analysisUrl + "api/v1/pingback";
}
