/*
 * Builds the full address of each server call by appending a path to a base address when the class
 * loads. Most paths join the gateway base, while the current-user lookup joins the UAC base.
 * Loading this class first loads ApiUrls, so any system-property override must be set before
 * either class is touched.
 */
package com.velreren.youxi.common.constants;

public class ApiEndpoints {
    // 动态接口地址
    public static String DEFAULT_API_URL = ApiUrls.apiBaseUrl;

    public static String DEFAULT_UAC_URL = ApiUrls.uacUrl;

    // 业务接口基础地址
    public static String BASE_URL = DEFAULT_API_URL;

    /**
     * The base ends with a slash and paths start without one: a base ending in "api/" plus
     * "user/update" gives ".../api/user/update".
     */
    public static String UPDATE_USER_URL = BASE_URL + "user/update";
    public static String CHANGE_JOB_URL = BASE_URL + "user/change-job";
    public static String SAVE_CONFIG_URL = BASE_URL + "user/saveconfig";

    public static String PROJECT_LIST_URL = BASE_URL + "project/list";
    public static String GET_CONFIG_URL = BASE_URL + "user/getconfig";
    public static String SCENE_LIST_URL = BASE_URL + "scene/list";
    public static final String VERSION_URL = BASE_URL + "update/version";
    public static final String UNREAD_INFO_URL = BASE_URL + "scene/unread-info";
    public static final String OFFLINE_MESSAGE_URL = BASE_URL + "scene/offline-message";
    public static final String UPDATE_READ_INDEX_URL = BASE_URL + "scene/update-read-index";
    public static String EXPORT_LIST_URL = BASE_URL + "scene/export/list";


    public static String INVITE_CODE_URL = BASE_URL + "project/invitecode";
    public static String JOBS_URL = BASE_URL + "user/jobs";

    public static String PROJECT_USER_LIST_URL = BASE_URL + "project/userlist";


    public static String CURRENT_USER_URL = DEFAULT_UAC_URL + "resource/users/current";
    public static String LOGIN_URL = BASE_URL + "user/login";


    public static String VERIFY_INVITE_CODE_URL = BASE_URL + "project/invitecode/verify";

}
