/*
 * Builds the login module's endpoint addresses by appending paths to host values from the common
 * module's constants. Each value is computed once, when the class is first initialised, so later
 * changes to those hosts are not picked up.
 */
package com.velreren.login.constants;

public class ApiUrls {

    public static String accountHost = com.velreren.youxi.common.constants.ApiUrls.apiBaseUrl;
    public static String apiHost = com.velreren.youxi.common.constants.ApiUrls.uacUrl;
    public static String smsCodeUrl = ApiUrls.apiHost + "codes/sms";
    public static String initTokenUrl = ApiUrls.apiHost + "verifyCenter/initToken";
    public static String mobileLoginUrl = ApiUrls.apiHost + "login/mobile";

    public static String sdkHost = com.velreren.youxi.common.constants.ApiEndpoints.CURRENT_USER_URL;
    public static String sdkBackupHost = com.velreren.youxi.common.constants.ApiEndpoints.LOGIN_URL;
    public static final String userGuideUrl =accountHost + "user/guide";
    public static final String thirdAppLoginUrl = apiHost + "login/thirdApp";
    public static final String bindWeChatUrl = apiHost + "resource/users/bindWeChat";
}
