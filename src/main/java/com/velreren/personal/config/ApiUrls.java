/*
 * Module endpoints built on the shared API base; FEEDBACK_URL is computed once, at class load.
 */
package com.velreren.personal.config;

public class ApiUrls {

    public static String BASE_URL = com.velreren.youxi.common.constants.ApiUrls.apiBaseUrl;

    // 意见反馈
    public static String FEEDBACK_URL = BASE_URL + "user/feedback";
}
