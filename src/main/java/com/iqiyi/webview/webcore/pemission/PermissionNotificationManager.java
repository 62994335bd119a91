/*
 * Supplies the title and body text shown when asking for an Android permission, from one
 * process-wide instance. Both getters follow the same order. A null context gives an empty string.
 * The built-in table is consulted only when the app's package name matches the hard-coded one,
 * then the map installed through setPermissionNotificationMap, and an empty string comes back when
 * neither holds the permission. The built-in table is fixed at class load, while the custom map is
 * shared state that callers may replace at any time.
 */
package com.iqiyi.webview.webcore.pemission;

import android.Manifest;
import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 提供权限申请时展示的说明文案（标题与内容）
 *
 */

public class PermissionNotificationManager {

    //单例
    private static final PermissionNotificationManager INSTANCE = new PermissionNotificationManager();


    /**
     * 权限对应弹窗通知说明
     **/
    private Map<String, PermissionNotification> customNotifications = null;

    /**
     * 默认文案，仅在包名为com.qiyi.video时使用；没有找到再去customNotifications中寻找
     */
    private static final Map<String, PermissionNotification> defaultNotifications = new HashMap<String, PermissionNotification>() {{
        put(Manifest.permission.READ_PHONE_STATE,
                new PermissionNotification("设备权限使用说明",
                        "识别设备、运营商网络信息，满足网络安全风险监测等法律法规要求"));

        put(Manifest.permission.RECORD_AUDIO,
                new PermissionNotification("麦克风权限使用说明",
                        "用于录制音视频发布、语音搜索、一起看、发送语音弹幕等功能"));

        put(Manifest.permission.CAMERA,
                new PermissionNotification("相机权限使用说明",
                        "用于拍摄内容发布、上传/更换头像、扫描二维码、以图搜剧等功能"));

        put(Manifest.permission.READ_EXTERNAL_STORAGE,
                new PermissionNotification("存储权限使用说明",
                        "用于选取内容发布、上传/更换头像、以图搜剧、存储信息等功能"));

        put(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                new PermissionNotification("存储权限使用说明",
                        "用于选取内容发布、上传/更换头像、以图搜剧、存储信息等功能"));

        put(Manifest.permission.ACCESS_COARSE_LOCATION,
                new PermissionNotification("地理位置权限说明",
                        "用于推荐同城/周边音视频、天气等信息、内容发布时添加位置、展示同城榜单、参与同城活动等功能"));

        put(Manifest.permission.ACCESS_FINE_LOCATION,
                new PermissionNotification("地理位置权限说明",
                        "用于推荐同城/周边音视频、天气等信息、内容发布时添加位置、展示同城榜单、参与同城活动等功能"));

        put(Manifest.permission.READ_CONTACTS,
                new PermissionNotification("通讯录权限使用说明",
                        "用于推荐、邀请通讯录好友、向通讯录好友分享资讯等功能"));

        put(Manifest.permission.READ_CALENDAR,
                new PermissionNotification("日历权限使用说明",
                        "用于影片/直播/活动等预约及提醒功能"));

        put(Manifest.permission.WRITE_CALENDAR,
                new PermissionNotification("日历权限使用说明",
                        "用于影片/直播/活动等预约及提醒功能"));
    }};

    private PermissionNotificationManager() {
    }

    public static PermissionNotificationManager getInstance() {
        return INSTANCE;
    }

    /**
     * 获取权限弹窗提示信息
     */
    public String getPermissionNotificationMessage(Context context, String permissionName) {
        // A null context ends the same way as an unknown permission, with an empty string rather
        // than an exception.
        if (context == null) return "";
        // Built-in texts win only in the com.velreren.video package. Even there, a permission missing
        // from them falls through to the custom map.
        if ("com.velreren.video".equals(context.getPackageName())) {
            PermissionNotification notification = defaultNotifications.get(permissionName);
            if (notification != null) {
                return notification.getMessage();
            }
        }

        if (customNotifications != null) {
            PermissionNotification notification = customNotifications.get(permissionName);
            if (notification != null) {
                return notification.getMessage();
            }
        }
        // Reached when neither table has the permission; for example CAMERA in another package
        // with no custom map set returns an empty string.
        return "";
    }

    /**
     * 获取权限弹窗提示标题
     */
    public String getPermissionNotificationTitle(Context context, String permissionName) {
        if (context == null) return "";
        if ("com.velreren.video".equals(context.getPackageName())) {
            PermissionNotification notification = defaultNotifications.get(permissionName);
            if (notification != null) {
                return notification.getTitle();
            }
        }

        if (customNotifications != null) {
            PermissionNotification notification = customNotifications.get(permissionName);
            if (notification != null) {
                return notification.getTitle();
            }
        }
        return "";
    }

    /**
     * 设置自定义的权限说明文案
     *
     * @param permissionNotificationMap  配置的通知map
     */
    public void setPermissionNotificationMap(Map<String, PermissionNotification> permissionNotificationMap) {
        // Keeps the given map itself, not a copy, so later edits to it show up in lookups; passing
        // null turns the custom lookup off again.
        this.customNotifications = permissionNotificationMap;
    }
}
