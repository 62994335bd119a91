/*
 * Builds the client's endpoint URLs as static strings by appending relative paths to base values
 * read from the common constants ApiUrls class. Most endpoints use HOST, which is aliased as
 * API_BASE. A few account and resource endpoints use BASE_URL, and URL_EXTERNAL is copied whole.
 * Every value is concatenated once, at class initialization, so later assigning the non-final HOST
 * or API_BASE does not change URLs already built.
 */
package com.velreren.youxi.api;


public class ApiUrls {

    /**
     * None of the relative paths below starts with a slash, so each URL is well formed only when
     * this base ends with one.
     */
    public static String HOST = com.velreren.youxi.common.constants.ApiUrls.apiBaseUrl;
    /**
     * Read once here; each API_BASE-based field below is concatenated at that moment, so
     * reassigning HOST or API_BASE afterwards leaves them unchanged.
     */
    public static String API_BASE = HOST;// API 基础路径，与 HOST 相同

    /**
     * Fields without final, like this one, can be reassigned at runtime; the final ones such as
     * URL_SCENE_REMOVE and URL_SAVE_USER_TAG cannot.
     */
    public static String URL_PROJECT_APPLY_JOIN = API_BASE + "project/apply-join";//申请加入项目
    public static String URL_PROJECT_REMOVE_USER = API_BASE + "project/removeuser";//踢成员
    public static String URL_PROJECT_ADD_USER = API_BASE + "project/adduser";//添加成员
    public static String URL_PROJECT_ADD_ADMIN = API_BASE + "project/add-admin";// 设置管理员
    public static String URL_PROJECT_MODIFY = API_BASE + "project/modify";// 修改项目信息
    public static String URL_PROJECT_STATISTICS = API_BASE + "project/statistics";// 项目统计
    public static String URL_SCENE_CREATE = API_BASE + "scene/create";// 创建场景
    /**
     * Builds the same string as URL_PROJECT_MODIFY.
     */
    public static String URL_PROJECT_MODIFY_ALT = API_BASE + "project/modify";
    public static String URL_SCENE_EXPORT_DELETE = API_BASE + "scene/export/delete";// 删除导出
    public static String URL_SYSTEM_MESSAGE_LIST = API_BASE + "system/message/list";//系统消息列表
    public static String URL_PROJECT_HANDLE_APPLY = API_BASE + "project/handle-apply";//处理加入申请
    public static String URL_SCENE_EXPORT = API_BASE + "scene/export";// 场景导出
    public static String URL_USER_PROPERTIES = API_BASE + "user/properties";// 用户属性
    public static final String URL_SCENE_REMOVE = API_BASE + "scene/remove";
    /**
     * TagHelper posts uid, projectId, type and tags to this endpoint.
     */
    public static final String URL_SAVE_USER_TAG = API_BASE + "user/save-user-tag";
    public static String URL_SCENE_HISTORY_MESSAGE = API_BASE + "scene/history-message";// 获取历史消息
    public static String URL_PROJECT_CHECK_VIDEO = API_BASE + "project/check-video";// 检查视频
    public static String URL_PROJECT_CHECK_NAME = API_BASE + "project/check-name";// 检查项目名
    public static String URL_PROJECT_CREATE = API_BASE + "project/create";// 创建项目
    public static String URL_SCENE_UPDATE = API_BASE + "scene/update";// 更新场景
    public static String URL_SCENE_DETAIL = API_BASE + "scene/detail";// 场景详情
    public static String URL_SCENE_JOIN = API_BASE + "scene/join";// 加入场景
    public static String URL_SCENE_VERIFY_PASSWORD = API_BASE + "scene/verify-password";// 验证密码
    public static String URL_NOTICE_CREATE = API_BASE + "notice/create";// 创建公告
    public static String URL_NOTICE_LIST = API_BASE + "notice/list";// 公告列表
    public static String URL_SYSTEM_UPDATE_READ_STATUS = API_BASE + "system/update-read-status";// 更新已读状态
    public static String URL_USER_INFO = API_BASE + "user/info";// 用户信息
    public static String URL_NOTICE_DETAIL = API_BASE + "notice/detail";// 公告详情
    public static String URL_PROJECT_MAKE = API_BASE + "project/relate/makeproject"; // 关联制作项目
    public static String URL_SCENE_UPDATE_EXPORT_READ = API_BASE + "scene/update-export-read-status";// 更新导出已读状态
    public static String URL_USER_CANCELLATION = API_BASE + "user/cancellation";// 注销账号
    public static String URL_EDIT_TASK_CREATE = API_BASE + "edit/task/create";// 创建剪辑任务
    public static String URL_EDIT_TASK_SAVE = API_BASE + "edit/task/save";// 保存剪辑任务
    public static String URL_EDIT_TASK_DELETE = API_BASE + "edit/task/delete";// 删除剪辑任务
    public static String URL_EDIT_TASK_LIST = API_BASE + "edit/task/list";// 获取剪辑任务列表
    public static String URL_EDIT_TASK_DETAIL = API_BASE + "edit/task/detail";// 获取剪辑任务详情
    public static String URL_EDIT_TASK_EXPORT = API_BASE + "edit/task/export";// 导出剪辑任务
    /**
     * Ends with a slash, so any text appended to it becomes a further path segment.
     */
    public static String URL_EDIT_SUB_TASK_PREFIX = API_BASE + "edit/sub/task/";// 子任务操作前缀
    /**
     * Ends with a slash for the same reason as the sub-task prefix above.
     */
    public static String URL_EDIT_TASK_PREFIX = API_BASE + "edit/task/";
     public static String URL_EDIT_TASK_PROGRESS_READ = API_BASE + "edit/task/progress/read";
    public static String URL_SUBMIT_SCENE_REVIEW = API_BASE + "user/submit-scene-review";
    public static String URL_MESSAGE_UNREAD = API_BASE + "message/unread";// 项目各日志的未读消息
    public static String URL_MESSAGE_READ_INDEX = API_BASE + "message/read-index";// 同步已读位置

    /**
     * A second base from the constants ApiUrls.uacUrl; URLs built on it do not follow HOST.
     */
    public static String BASE_URL = com.velreren.youxi.common.constants.ApiUrls.uacUrl;
    /**
     * Copies BASE_URL at initialization, so a later change to BASE_URL does not reach it.
     */
    public static String BASE_URL_ALT = BASE_URL;

    /**
     * Final and built on BASE_URL rather than API_BASE, like the unregister URL below.
     */
    public static final String URL_UNBIND_THIRD_APP = BASE_URL + "resource/users/unbindThirdApp";// 解除第三方绑定
    public static final String URL_UNREGISTER = BASE_URL + "resource/unregister";// 注销
    public static String URL_RESOURCE_TOKEN = BASE_URL + "resource/token";// 资源令牌
    /**
     * Copied whole from ENTERPRISE_AUTH_URL, with no path appended.
     */
    public static String URL_EXTERNAL = com.velreren.youxi.common.constants.ApiUrls.ENTERPRISE_AUTH_URL;
    /**
     * Built on API_BASE like the other project endpoints, even though it is declared after the
     * BASE_URL group.
     */
    public static final String URL_PROJECT_EXIT = API_BASE + "project/exit";// 退出项目
}
