/*
 * Combines Android's system permission checks with a per-scene switch and gates location, storage
 * and contacts access behind both. Nearly every check method follows the same three steps. It
 * first validates the scene name and business map through PrivacyPermissionHelper. It then asks
 * the platform for the system grant, each method using a different API. Only in the main app
 * package does it also read the scene switch. That package test is computed once and kept in a
 * static field shared by all callers. Request and page methods either answer the callback at once
 * when everything is already granted, or register the callback with a receiver singleton and start
 * an in-app activity through an implicit intent. Location methods accept fine or coarse grant and
 * check the scene switch before handing off to PrivacyLocationHelper.
 */
package com.velreren.baselib.privacy.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.privacy.R;
import com.velreren.baselib.privacy.util.PrivacyDeviceUtils;

import java.io.File;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;

/**
 * All members are static, so the cached package decision below is shared by every caller in the
 * process.
 */
public class PrivacyPermission {
    /**
     * Tag passed to DebugLog by the text lookups and the media check.
     */
    public static final String TAG = "PrivacyPermission";

    /**
     * Used both as keys read from the business map and as intent extra names, so each page
     * receives the business and module names under the same keys they had in the map.
     */
    public static final String BIZ_NAME = "biz_name";
    public static final String MODULE_NAME = "module_name";

    /**
     * Location policy values kept in a small 1–3 range, separate from the 1xx–3xx state codes
     * below.
     */
    public static class LocationPolicy {
        public static final int ALLOWED = 1;
        public static final int RESTRICTED = 2;
        public static final int DENIED = 3;

        /**
         * Marker annotation for int values of this group; it lists no allowed values, so the
         * compiler does not restrict which int is passed.
         */
        public @interface PrivacyLocationPolicy {}
    }

    /**
     * Results of the check* methods. The state groups use separate ranges (1xx check, 2xx request,
     * 3xx scene), so a logged number alone shows which kind of call produced it.
     */
    public static class CheckState {
        public static final int CHECK_GRANTED = 101;//permission is granted
        public static final int CHECK_SYSTEM_DENIED = 102;//system permission is denied
        public static final int CHECK_SCENE_DENIED = 103;//scene permission is denied
        public static final int CHECK_INVALID_PARAMS = 104;//scene or params is invalid

        public @interface PrivacyPermissionCheckState {}
    }

    /**
     * Results of the two request methods. REQUEST_NOT_NEEDED is returned when PermissionPolicy
     * refuses any one of the permissions, not when the permissions are already granted.
     */
    public static class RequestState {
        public static final int REQUEST_STARTED = 201;//called Activity#requestPermissions(String[], int) or ActivityCompat#requestPermissions
        public static final int REQUEST_NOT_NEEDED = 202;//request is not allowed by PermissionPolicy
        public static final int REQUEST_INVALID_PARAMS = 203;//scene or params is invalid

        public @interface PrivacyPermissionRequestState {}
    }

    /**
     * Results of checkSceneGrant, which gets the system grant through PrivacyDeviceUtils rather
     * than through a Context or compat API.
     */
    public static class SceneState {
        public static final int SCENE_GRANTED = 301;//permission is granted
        public static final int SCENE_DENIED = 302;//scene permission is denied
        public static final int SCENE_NO_SYSTEM_PERMISSION = 303;//system permission is denied
        public static final int SCENE_INVALID_PARAMS = 304;//scene or params is invalid

        public @interface SceneGrantState {}
    }

    /**
     * Group keys compared against the result of PrivacyPermissionHelper.toPermissionGroup in the
     * text lookups. They also serve as key prefixes in buildPermissionStatusMap.
     */
    public static class PermissionType {
        //通讯录
        public static final String CONTACTS = "CONTACTS";

        //文件读写
        public static final String STORAGE = "STORAGE";

        //定位
        public static final String LOCATION = "LOCATION";

        //录像/图片
        public static final String CAMERA = "CAMERA";

        //语音
        public static final String RECORD_AUDIO = "RECORD_AUDIO";

        //日历
        public static final String CALENDAR = "CALENDAR";
    }

    // 是否为主App包名，为空时根据包名判断并缓存
    private static volatile Boolean isQiyiApp = null;

    /**
     * Overrides the cached package decision. Passing null clears it, so the next isQiyiAppPackage
     * call recomputes it from the package name.
     */
    public static void setQiyiApp(Boolean isQiyiApp) {
        PrivacyPermission.isQiyiApp = isQiyiApp;
    }

    /**
     * Returns the cached flag when it is set. Otherwise it compares the context's package name
     * with two fixed names and caches the outcome. The field is volatile, so a value written by
     * one thread is seen by others; two threads racing here both store the same result for the
     * same package.
     */
    public static boolean isQiyiAppPackage(Context context) {
        if (isQiyiApp != null) {
            return isQiyiApp;
        }
        String packageName = context.getPackageName();
        // Exact string match: any other package name, including one that only adds a suffix,
        // caches false.
        if ("com.velreren.video".equals(packageName)
                || "com.velreren.video.pad".equals(packageName)) {
            isQiyiApp = true;
        } else {
            isQiyiApp = false;
        }
        return isQiyiApp;
    }

    /**
     * 权限状态检查：先校验参数，再检查系统权限，主App包名下还需检查场景开关
     *
     * @param sceneType  场景名称：动态，通用，个人中心等
     * @param bizParams  业务参数，一般包含业务和模块，检查权限先检查参数是否齐全
     * @param context    Context包装器
     * @param permission 权限名称：STORAGE CAMERA等
     * @return @PrivacyPermissionCheckState
     */
    public static @CheckState.PrivacyPermissionCheckState
    int checkSelfPermissionState(@NonNull String sceneType, @NonNull Map<String, String> bizParams, @NonNull Context context, @NonNull String permission) {
        // Validation runs first, so a bad scene or bad parameters yield CHECK_INVALID_PARAMS (104)
        // even when the system would grant the permission.
        if (!PrivacyPermissionHelper.checkSinglePermission(sceneType, bizParams, permission)) {
            return CheckState.CHECK_INVALID_PARAMS;
        }
        // checkCallingOrSelfPermission checks the binder caller while handling an incoming IPC,
        // and this process otherwise.
        if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            // Outside the main package the system grant alone decides; the scene switch is
            // consulted only past this point.
            if (!isQiyiAppPackage(context)) {
                return CheckState.CHECK_GRANTED;
            }
            // Example: the system grants Manifest.permission.CAMERA in the main package and the
            // switch for this scene is off, so the result is CHECK_SCENE_DENIED (103), not
            // CHECK_GRANTED.
            if (PrivacyPermissionHelper.isPermissionEnabled(context, permission, sceneType)) {
                return CheckState.CHECK_GRANTED;
            } else {
                return CheckState.CHECK_SCENE_DENIED;
            }
        } else {
            // A system denial takes priority; the scene switch is never read on this branch.
            return CheckState.CHECK_SYSTEM_DENIED;
        }
    }

    /**
     * 系统权限api兼容：使用PermissionChecker检查权限
     *
     * @param sceneType  场景名称：动态，通用，个人中心等
     * @param bizParams  业务参数，一般包含业务和模块，检查权限先检查参数是否齐全
     * @param context    Context包装器
     * @param permission 权限名称：STORAGE CAMERA等
     * @return @PrivacyPermissionCheckState
     */
    public static @CheckState.PrivacyPermissionCheckState
    int checkPermissionCompatState(@NonNull String sceneType, @NonNull Map<String, String> bizParams, @NonNull Context context, @NonNull String permission) {

        // Same validation step as the other check methods, with the same precedence over the
        // system result.
        if (!PrivacyPermissionHelper.checkSinglePermission(sceneType, bizParams, permission)) {
            return CheckState.CHECK_INVALID_PARAMS;
        }
        // PermissionChecker also reports an app-op denial, as PERMISSION_DENIED_APP_OP. A
        // permission that is granted at runtime but disabled through app ops therefore ends up as
        // CHECK_SYSTEM_DENIED here.
        if (PermissionChecker.checkSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED) {
            if (!isQiyiAppPackage(context)) {
                return CheckState.CHECK_GRANTED;
            }
            if (PrivacyPermissionHelper.isPermissionEnabled(context, permission, sceneType)) {
                return CheckState.CHECK_GRANTED;
            } else {
                return CheckState.CHECK_SCENE_DENIED;
            }
        } else {
            return CheckState.CHECK_SYSTEM_DENIED;
        }
    }

    /**
     * 检查调用方进程的权限，使用 checkCallingPermission
     */
    public static @CheckState.PrivacyPermissionCheckState
    int checkCallingPermissionState(@NonNull String sceneType, @NonNull Map<String, String> bizParams, @NonNull Context context, @NonNull String permission) {
        // Validation first, as in every check method; invalid input never reaches the IPC check.
        if (!PrivacyPermissionHelper.checkSinglePermission(sceneType, bizParams, permission)) {
            return CheckState.CHECK_INVALID_PARAMS;
        }
        // checkCallingPermission grants only while an incoming IPC from a process holding the
        // permission is being handled. Called outside IPC it returns denied, which yields
        // CHECK_SYSTEM_DENIED.
        if (context.checkCallingPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            if (!isQiyiAppPackage(context)) {
                return CheckState.CHECK_GRANTED;
            }
            if (PrivacyPermissionHelper.isPermissionEnabled(context, permission, sceneType)) {
                return CheckState.CHECK_GRANTED;
            } else {
                return CheckState.CHECK_SCENE_DENIED;
            }
        } else {
            return CheckState.CHECK_SYSTEM_DENIED;
        }
    }

    /**
     * 通过PermissionChecker检查调用方权限，可指定包名
     */
    public static @CheckState.PrivacyPermissionCheckState
    int checkPermissionWithAttribution(@NonNull String sceneType, @NonNull Map<String, String> bizParams, @NonNull Context context, @NonNull String permission, @Nullable String attributionTag) {
        if (!PrivacyPermissionHelper.checkSinglePermission(sceneType, bizParams, permission)) {
            return CheckState.CHECK_INVALID_PARAMS;
        }
        // attributionTag is passed as PermissionChecker's package-name argument for the calling
        // process; app-op denial also lands in CHECK_SYSTEM_DENIED.
        if (PermissionChecker.checkCallingPermission(context, permission, attributionTag) == PackageManager.PERMISSION_GRANTED) {
            if (!isQiyiAppPackage(context)) {
                return CheckState.CHECK_GRANTED;
            }
            if (PrivacyPermissionHelper.isPermissionEnabled(context, permission, sceneType)) {
                return CheckState.CHECK_GRANTED;
            } else {
                return CheckState.CHECK_SCENE_DENIED;
            }
        } else {
            return CheckState.CHECK_SYSTEM_DENIED;
        }
    }

    /**
     * 特殊情况，指定外部进程的pid,uid检查权限
     */
    public static @CheckState.PrivacyPermissionCheckState
    int checkPermissionWithPidUid(@NonNull String sceneType, @NonNull Map<String, String> bizParams, @NonNull Context context, @NonNull String permission, int pid, int uid) {
        if (!PrivacyPermissionHelper.checkSinglePermission(sceneType, bizParams, permission)) {
            return CheckState.CHECK_INVALID_PARAMS;
        }
        // The system grant is checked for the given pid and uid, but the package test and scene
        // switch below still use this context's own app.
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_GRANTED) {
            if (!isQiyiAppPackage(context)) {
                return CheckState.CHECK_GRANTED;
            }
            if (PrivacyPermissionHelper.isPermissionEnabled(context, permission, sceneType)) {
                return CheckState.CHECK_GRANTED;
            } else {
                return CheckState.CHECK_SCENE_DENIED;
            }
        } else {
            return CheckState.CHECK_SYSTEM_DENIED;
        }
    }

    /**
     * 功能同checkPermissionWithPidUid，指定外部进程的pid,uid检查权限，并且指定包名
     */
    public static @CheckState.PrivacyPermissionCheckState
    int checkPermissionWithPidUidAttribution(@NonNull String sceneType, @NonNull Map<String, String> bizParams, @NonNull Context context, @NonNull String permission, int pid, int uid, @Nullable String attributionTag) {
        if (!PrivacyPermissionHelper.checkSinglePermission(sceneType, bizParams, permission)) {
            return CheckState.CHECK_INVALID_PARAMS;
        }
        // Same as the pid/uid check, but through PermissionChecker, so app ops are included and
        // attributionTag is passed as the package-name argument.
        if (PermissionChecker.checkPermission(context, permission, pid, uid, attributionTag) == PackageManager.PERMISSION_GRANTED) {
            if (!isQiyiAppPackage(context)) {
                return CheckState.CHECK_GRANTED;
            }
            if (PrivacyPermissionHelper.isPermissionEnabled(context, permission, sceneType)) {
                return CheckState.CHECK_GRANTED;
            } else {
                return CheckState.CHECK_SCENE_DENIED;
            }
        } else {
            return CheckState.CHECK_SYSTEM_DENIED;
        }
    }

    /**
     * 兼容低版本的权限管理api，使用ContextCompat检查权限
     *
     * @param sceneType  场景名称：动态，通用，个人中心等
     * @param bizParams  业务参数，一般包含业务和模块，检查权限先检查参数是否齐全
     * @param context    Context包装器
     * @param permission 权限名称：STORAGE CAMERA等
     * @return @PrivacyPermissionCheckState
     */
    public static @CheckState.PrivacyPermissionCheckState
    int checkContextCompatState(@NonNull String sceneType, @NonNull Map<String, String> bizParams, @NonNull Context context, @NonNull String permission) {

        // Validation first; on failure no permission API is called.
        if (!PrivacyPermissionHelper.checkSinglePermission(sceneType, bizParams, permission)) {
            return CheckState.CHECK_INVALID_PARAMS;
        }
        // ContextCompat checks only this app's own grant, ignoring any IPC caller and, unlike
        // PermissionChecker, app ops.
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
            if (!isQiyiAppPackage(context)) {
                return CheckState.CHECK_GRANTED;
            }
            if (PrivacyPermissionHelper.isPermissionEnabled(context, permission, sceneType)) {
                return CheckState.CHECK_GRANTED;
            } else {
                return CheckState.CHECK_SCENE_DENIED;
            }
        } else {
            return CheckState.CHECK_SYSTEM_DENIED;
        }
    }

    /**
     * 使用PermissionChecker检查权限
     */
    public static @CheckState.PrivacyPermissionCheckState
    int checkPermissionCheckerState(@NonNull String sceneType, @NonNull Map<String, String> bizParams, @NonNull Context context, @NonNull String permission) {
        if (!PrivacyPermissionHelper.checkSinglePermission(sceneType, bizParams, permission)) {
            return CheckState.CHECK_INVALID_PARAMS;
        }
        // PermissionChecker's calling-or-self variant: it checks the IPC caller if there is one,
        // otherwise this process, and includes app ops.
        if (PermissionChecker.checkCallingOrSelfPermission(context, permission) == PermissionChecker.PERMISSION_GRANTED) {
            if (!isQiyiAppPackage(context)) {
                return CheckState.CHECK_GRANTED;
            }
            if (PrivacyPermissionHelper.isPermissionEnabled(context, permission, sceneType)) {
                return CheckState.CHECK_GRANTED;
            } else {
                return CheckState.CHECK_SCENE_DENIED;
            }
        } else {
            return CheckState.CHECK_SYSTEM_DENIED;
        }
    }

    /**
     * 获取权限的key，比如权限READ_CONTACTS，对应的Key为CONTACTS
     *
     * @param permission 系统权限
     * @return 权限组 CONTACTS
     */
    public static String getPermissionKey(@NonNull String permission) {
        // No scene or parameter validation happens here. The mapping is the same one the title and
        // content lookups use to choose their strings.
        return PrivacyPermissionHelper.toPermissionGroup(permission);
    }

    /**
     * @param request config
     * @return 经纬度数组
     * @deprecated use {@link #getLocationWithQYCallback(PrivacyPermissionRequest)} instead
     */
    @Deprecated
    @Nullable
    public static double[] getLocation(@NonNull PrivacyPermissionRequest request) {
        Context context = request.getContext();
        if (context == null) {
            // A missing context is treated as a caller error and thrown, not reported through the
            // callback.
            throw new RuntimeException("context is NULL");
        }
        String sceneType = request.getScene();
        Map<String, String> bizParams = request.getParams();
        // Parameters are validated against ACCESS_FINE_LOCATION, although coarse location alone is
        // enough for the system check below.
        if (!PrivacyPermissionHelper.checkSinglePermission(sceneType, bizParams, Manifest.permission.ACCESS_FINE_LOCATION)) {
            throw new RuntimeException("sceneType or bizParams invalid:" + sceneType + "|" + bizParams + "|location");
        }
        LocationCallback callback = request.getCallback();
        // Holding either the fine or the coarse location permission passes the system gate.
        boolean isGrantedSysPermission = PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!isGrantedSysPermission) {
            if (callback != null) {
                // Each failure path notifies the callback when one is present and also returns
                // null, so a caller that only reads the return value sees null either way.
                callback.onResult(false, "NO Location Permission", null);
            }
            return null;
        }
        // isPermissionEnabled is evaluated before the package test, so it runs even for other
        // packages. Its answer is then ignored there, because the second operand is false.
        if (!PrivacyPermissionHelper.isPermissionEnabled(context, Manifest.permission.ACCESS_FINE_LOCATION, sceneType) && isQiyiAppPackage(context)) {
            if (callback != null) {
                callback.onResult(false, "NO Scene Permission", null);
            }
            return null;
        }
        Boolean privacyAgree = PrivacyApi.getPrivacyAgreed();
        if (privacyAgree != null && privacyAgree) {
            if (callback != null) {
                callback.onResult(false, "App Process In Background", null);
            }
            return null;
        }
        // When all gates pass, the coordinates come from the location helper's cache, which also
        // receives the callback.
        return PrivacyLocationHelper.getInstance().getCachedCoordinates(context, callback);
    }

    /**
     * 获取定位，结果通过QYLocationCallback回调
     */
    public static double[] getLocationWithQYCallback(@NonNull PrivacyPermissionRequest request) {
        // Same null-context rule as getLocation: throw instead of calling back.
        Context context = request.getContext();
        if (context == null) {
            throw new RuntimeException("context is NULL");
        }
        String sceneType = request.getScene();
        Map<String, String> bizParams = request.getParams();

        // The scene and parameters are validated against fine location, as in the other location
        // methods.
        if(!PrivacyPermissionHelper.checkSinglePermission(sceneType, bizParams, Manifest.permission.ACCESS_FINE_LOCATION)){
            throw new RuntimeException("sceneType or bizParams invalid:" + sceneType + "|" + bizParams + "|location");
        }
        // Uses the request's QYLocationCallback instead of its LocationCallback. A request that
        // carries only the other callback type gets no notification from the early returns below.
        QYLocationCallback callback = request.getQyCallback();
        boolean isGrantedSysPermission = PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Same fine-or-coarse system gate as getLocation.
        if (!isGrantedSysPermission) {
            if (callback != null) {
                callback.onResult(false, "NO Location Permission", null);
            }
            return null;
        }
        // The scene switch for fine location is required only in the main package.
        if (!PrivacyPermissionHelper.isPermissionEnabled(context, Manifest.permission.ACCESS_FINE_LOCATION, sceneType) && isQiyiAppPackage(context)) {
            if (callback != null) {
                callback.onResult(false, "NO Scene Permission", null);
            }
            return null;
        }
        Boolean privacyAgree = PrivacyApi.getPrivacyAgreed();
        if (privacyAgree != null && privacyAgree) {
            if (callback != null) {
                callback.onResult(false, "App Process In Background", null);
            }
            return null;
        }
        // Returns the helper's cached location info rather than the coordinate array used by
        // getLocation.
        return PrivacyLocationHelper.getInstance().getCachedLocationInfo(context, callback);
    }

    /**
     * 检测场景开关+安卓系统授予的权限是否都开启
     *
     * @param sceneType  场景名称：动态，通用，个人中心等
     * @param bizParams  业务参数，一般包含业务和模块，检查权限先检查参数是否齐全
     * @param context    Context包装器
     * @param permission 权限名称：STORAGE CAMERA等
     * @return @SceneGrantState
     */
    public static @SceneState.SceneGrantState
    int checkSceneGrant(@NonNull String sceneType, @NonNull Map<String, String> bizParams, @NonNull Context context, @NonNull String permission) {

        // Validation first, mapped to SCENE_INVALID_PARAMS (304).
        if (!PrivacyPermissionHelper.checkSinglePermission(sceneType, bizParams, permission)) {
            return SceneState.SCENE_INVALID_PARAMS;
        }

        // 若系统的权限未开启
        if (!PrivacyDeviceUtils.checkPermissionGranted(context, permission)) {
            // A missing system grant wins over the scene switch, giving SCENE_NO_SYSTEM_PERMISSION
            // (303).
            return SceneState.SCENE_NO_SYSTEM_PERMISSION;
        }

        // 不是主App包名，都认可系统权限检查结果
        if (!isQiyiAppPackage(context)) {
            // In other packages a system grant is enough.
            return SceneState.SCENE_GRANTED;
        }

        // Example: system grant present, main package, scene switch off gives SCENE_DENIED (302);
        // with the switch on it gives SCENE_GRANTED (301).
        if (PrivacyPermissionHelper.isPermissionEnabled(context, permission, sceneType)) {
            return SceneState.SCENE_GRANTED;
        } else {
            return SceneState.SCENE_DENIED;
        }
    }

    /**
     * @param sceneType  场景名称
     * @param bizParams  业务参数
     * @param context    Context
     * @param permission 系统权限
     * @return 系统权限弹窗内容
     */
    public static String getSystemPermissionContent(@NonNull String sceneType, @NonNull Map<String, String> bizParams, @NonNull Context context,
                                                   @NonNull String permission) {

        // The text is chosen by the permission's group key; the scene name affects the choice only
        // inside the location group.
        String key = PrivacyPermissionHelper.toPermissionGroup(permission);

        String content = "";
        if (PermissionType.CAMERA.equals(key)) { // 相机
            content = context.getResources().getString(R.string.system_permission_content_camera);
        } else if (PermissionType.LOCATION.equals(key)) { // 系统定位
            // For location, only the listed scene names select a text. "mini_app" explicitly, and
            // any unlisted scene, leave the result as the empty string.
            if ("recommend".equals(sceneType)) { // 推荐
                content = context.getResources().getString(R.string.scene_pop_location_recommend);
            } else if ("cinema".equals(sceneType)) {
                content = context.getResources().getString(R.string.scene_pop_location_cinema);
            } else if ("weather".equals(sceneType)) {
                content = context.getResources().getString(R.string.scene_pop_location_weather);
            } else if ("create_center".equals(sceneType)) {
                content = context.getResources().getString(R.string.scene_pop_location_create_center);
            } else if ("mini_app".equals(sceneType)) {
                // 小程序不提供文案
            } else if ("wallet".equals(sceneType)) {
                content = context.getResources().getString(R.string.scene_pop_location_wallet);
            }
        } else if (PermissionType.RECORD_AUDIO.equals(key)) { // 语音
            // Voice, contacts, storage and calendar texts depend only on the group, never on the
            // scene.
            content = context.getResources().getString(R.string.system_permission_content_record_audio);
        } else if (PermissionType.CONTACTS.equals(key)) { // 通讯录
            content = context.getResources().getString(R.string.system_permission_content_contacts);
        } else if (PermissionType.STORAGE.equals(key)) { // 存储
            content = context.getResources().getString(R.string.system_permission_content_storage);
        } else if (PermissionType.CALENDAR.equals(key)) { // 日历
            content = context.getResources().getString(R.string.system_permission_content_calendar);
        } else {
            // An unrecognized group logs at debug level and returns the empty string, never null.
            DebugLog.d(TAG, "getSystemPermissionContent is NULL:", permission);
        }
        return content;
    }

    /**
     * @param sceneType  场景名称
     * @param bizParams  业务参数
     * @param context    Context
     * @param permission 系统权限
     * @return 系统权限弹窗标题
     */
    public static String getSystemPermissionTitle(@NonNull String sceneType, @NonNull Map<String, String> bizParams, @NonNull Context context,
                                                 @NonNull String permission) {

        // Unlike the content lookup, the title does not vary with the scene, even for location.
        String key = PrivacyPermissionHelper.toPermissionGroup(permission);

        String title = "";
        if (PermissionType.CAMERA.equals(key)) {
            title = context.getResources().getString(R.string.system_permission_title_camera);
        } else if (PermissionType.LOCATION.equals(key)) {
            title = context.getResources().getString(R.string.system_permission_title_location);
        } else if (PermissionType.RECORD_AUDIO.equals(key)) {
            title = context.getResources().getString(R.string.system_permission_title_record_audio);
        } else if (PermissionType.CONTACTS.equals(key)) {
            title = context.getResources().getString(R.string.system_permission_title_contacts);
        } else if (PermissionType.STORAGE.equals(key)) {
            title = context.getResources().getString(R.string.system_permission_title_storage);
        } else if (PermissionType.CALENDAR.equals(key)) {
            title = context.getResources().getString(R.string.system_permission_title_calendar);
        } else {
            // An unrecognized group logs and returns the empty string, so callers can test the
            // result with TextUtils.isEmpty.
            DebugLog.d(TAG, "getSystemPermissionTitle is NULL:", permission);
        }
        return title;
    }

    /**
     * 构建系统权限与场景开关合并后的状态
     * @return HashMap，key为"权限类型_场景"，值为"1"（开启）或"0"（关闭）
     * 包含的系统权限：CAMERA，LOCATION，RECORD_AUDIO，STORAGE，CALENDAR
     */
    public static HashMap<String, String> buildPermissionStatusMap(@NonNull Context context) {

        // Each key is the group name, an underscore and the scene name. For example, a scene s in
        // the camera list gives "CAMERA_s". A scene name repeated within one list rewrites the
        // same key.
        HashMap<String, String> sceneStatusMap = new HashMap<>();

        // 系统位置开关
        boolean locationGranted
                = PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        // 场景开关
        PermissionScenes.MEDIA_SCENES.forEach(scene -> {
            // Each scene of MEDIA_SCENES is stored under the LOCATION group. A scene state that is
            // null or anything but the exact string "true" counts as off. The system grant is
            // computed once before the loop and reused for every scene.
            String sceneGranted = PrivacyApi.getSceneState(context, PermissionType.LOCATION, scene);
            // Example: locationGranted true and scene state "true" store "1". locationGranted
            // false stores "0" whatever the scene state.
            sceneStatusMap.put(PermissionType.LOCATION + "_" + scene,
                    locationGranted && "true".equals(sceneGranted) ? "1" : "0");
        });

        // 摄像头
        boolean cameraGranted
                = PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.CAMERA);
        // Camera entries are produced only for the scenes in PROFILE_SCENES, using the same "true"
        // and system-grant rule.
        PermissionScenes.PROFILE_SCENES.forEach(scene -> {
            String sceneGranted = PrivacyApi.getSceneState(context, PermissionType.CAMERA, scene);
            sceneStatusMap.put(PermissionType.CAMERA + "_" + scene,
                    cameraGranted && "true".equals(sceneGranted) ? "1" : "0");
        });

        // 音频
        boolean recordGranted
                = PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.RECORD_AUDIO);
        // Voice entries are produced for SOCIAL_SCENES, and need RECORD_AUDIO to be granted.
        PermissionScenes.SOCIAL_SCENES.forEach(scene -> {
            String sceneGranted = PrivacyApi.getSceneState(context, PermissionType.RECORD_AUDIO, scene);
            sceneStatusMap.put(PermissionType.RECORD_AUDIO + "_" + scene,
                    recordGranted && "true".equals(sceneGranted) ? "1" : "0");
        });

        // 存储
        boolean storageGranted =
                (PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        || PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                        || PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.READ_MEDIA_IMAGES)
                        || PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.READ_MEDIA_VIDEO)
                        || PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.READ_MEDIA_AUDIO)
                        || PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED));
        // Storage counts as granted when any one of the six legacy or media permissions is
        // granted, including partial selected-media access, so a scene in COMMUNITY_SCENES can get
        // "1" with only partial access.
        PermissionScenes.COMMUNITY_SCENES.forEach(scene -> {
            String sceneGranted = PrivacyApi.getSceneState(context, PermissionType.STORAGE, scene);
            sceneStatusMap.put(PermissionType.STORAGE + "_" + scene,
                    storageGranted && "true".equals(sceneGranted) ? "1" : "0");
        });

        // 日历权限
        boolean calendarGranted
                = PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.READ_CALENDAR)
                || PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.WRITE_CALENDAR);
        // Calendar counts as granted when either read or write calendar access is granted.
        PermissionScenes.DEVICE_SCENES.forEach(scene -> {
            String sceneGranted = PrivacyApi.getSceneState(context, PermissionType.CALENDAR, scene);
            sceneStatusMap.put(PermissionType.CALENDAR + "_" + scene,
                    calendarGranted && "true".equals(sceneGranted) ? "1" : "0");
        });

        // The map has no contacts entries. Each group appears only for the scenes of its own list.
        return sceneStatusMap;
    }

    /**
     * Android 13 及以上 READ_MEDIA_IMAGES/VIDEO full权限 result = 1
     * Android 14 及以上 READ_MEDIA_VISUAL_USER_SELECTED部分访问权限 result = 2
     * 否则 READ_EXTERNAL_STORAGE full权限 result = 3
     * @return >0 返回true
     */
    public static boolean isMediaAccessGranted(@NonNull String sceneType, @NonNull Map<String, String> bizParams, @NonNull Context context) {
        // Every probe below goes through checkPermissionWithPidUid with this process's own pid and
        // uid. Invalid parameters, or a closed scene switch in the main package, therefore count
        // as not granted.
        int sdkInt = Build.VERSION.SDK_INT;
        int result;
        //Android13
        if (sdkInt >= Build.VERSION_CODES.TIRAMISU
                && (checkPermissionWithPidUid(sceneType, bizParams, context, Manifest.permission.READ_MEDIA_IMAGES, Process.myPid(), Process.myUid()) == CheckState.CHECK_GRANTED
                || checkPermissionWithPidUid(sceneType, bizParams, context, Manifest.permission.READ_MEDIA_VIDEO, Process.myPid(), Process.myUid()) == CheckState.CHECK_GRANTED)) {
            // Full image or video access on API 33+ sets 1. The branches are tried in order, so
            // full access wins even on API 34+ where partial access may also be granted.
            result = 1;
        //Android14
        } else if (sdkInt >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE
                && checkPermissionWithPidUid(sceneType, bizParams, context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Process.myPid(), Process.myUid()) == CheckState.CHECK_GRANTED) {
            // Reached only when neither full media permission passed. On API 34+, partial selected
            // access sets 2.
            result = 2;
        //fallback to use READ_EXTERNAL_STORAGE
        } else if (checkPermissionWithPidUid(sceneType, bizParams, context, Manifest.permission.READ_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == CheckState.CHECK_GRANTED) {
            // The fallback is tried on every API level, including levels where both media branches
            // were skipped, and sets 3.
            result = 3;
        } else {
            result = 0;
        }

        // The isDebug guard keeps the string concatenation for the log arguments from running in
        // release builds.
        if (DebugLog.isDebug()) {
            DebugLog.d(TAG, "isGrantedPermissionAccessMedia:", result > 0, " " + result);
        }
        // Example: on API 34 with only partial access granted, both full probes fail and result is
        // 2, so this returns true.
        return result >0;
    }

    /**
     * True only on API 34+ when neither full image nor full video access passes but partial
     * selected access does. Because && short-circuits, a passing image check skips the other two
     * probes. The scene switch applies to each probe in the main package, as in
     * isMediaAccessGranted.
     */
    public static boolean isSelectedMediaAccessGranted(@NonNull String sceneType, @NonNull Map<String, String> bizParams, @NonNull Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE){
            return checkPermissionWithPidUid(sceneType, bizParams, context, Manifest.permission.READ_MEDIA_IMAGES, Process.myPid(), Process.myUid()) != CheckState.CHECK_GRANTED
                    && checkPermissionWithPidUid(sceneType, bizParams, context, Manifest.permission.READ_MEDIA_VIDEO, Process.myPid(), Process.myUid()) != CheckState.CHECK_GRANTED
                    && checkPermissionWithPidUid(sceneType, bizParams, context, Manifest.permission.READ_MEDIA_VISUAL_USER_SELECTED, Process.myPid(), Process.myUid()) == CheckState.CHECK_GRANTED;
        }
        // Below API 34 partial access is not considered, so the answer is false.
        return false;
    }

    /**
     * No scene or parameter validation happens on this path; the permissions array, possibly null,
     * is handed to the helper as given.
     */
    public static void requestSystemPermissions(@NonNull Activity activity, @Nullable String[] permissions) {
        PrivacyPermissionHelper.gotoPermissionSettings(activity, permissions);
    }

    /**
     * 申请权限
     *
     * @param sceneType        场景名称：动态，通用，个人中心等
     * @param bizParams        业务参数，一般包含业务和模块，检查权限先检查参数是否齐全
     * @param activity         Activity
     * @param permissions      请求的权限
     * @param requestPermCode  请求码 不小于0
     * @return @PrivacyPermissionRequestState
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static @RequestState.PrivacyPermissionRequestState
    int requestPlatformPermissions(@NonNull String sceneType, @NonNull Map<String, String> bizParams, @NonNull Activity activity
            , @NonNull String[] permissions, int requestPermCode) {

        // Validation covers every permission in the array, so one bad entry rejects the whole
        // request.
        if (!PrivacyPermissionHelper.checkAllPermissions(sceneType, bizParams, permissions)) {
            return RequestState.REQUEST_INVALID_PARAMS;
        }

        boolean allow = true;
        // The && short-circuit stops calling canRequestPermission after the first refusal, so
        // later permissions are not consulted once one is refused.
        for (String perm : permissions) {
            allow = allow && PermissionPolicy.getInstance().canRequestPermission(activity, perm);
        }
        // All or nothing: one refused permission cancels the whole batch. No system request is
        // then made, so the activity's onRequestPermissionsResult is not called for this code.
        if (allow) {
            // Activity.requestPermissions exists from API 23, hence the RequiresApi annotation.
            // The outcome arrives later in the activity's onRequestPermissionsResult with
            // requestPermCode.
            activity.requestPermissions(permissions, requestPermCode);
            return RequestState.REQUEST_STARTED;
        } else {
            return RequestState.REQUEST_NOT_NEEDED;
        }
    }

    /**
     * 和requestPermissions功能一致，并兼容低版本
     *
     * @param sceneType        场景名称：动态，通用，个人中心等
     * @param bizParams        业务参数，一般包含业务和模块，检查权限先检查参数是否齐全
     * @param activity         Activity
     * @param permissions      请求的权限
     * @param requestPermCode  请求码 不小于0
     * @return @PrivacyPermissionRequestState
     */
    public static @RequestState.PrivacyPermissionRequestState
    int requestPermissionsCompat(@NonNull String sceneType, @NonNull Map<String, String> bizParams, @NonNull Activity activity
            , @NonNull String[] permissions, int requestPermCode) {

        // Same validation as requestPlatformPermissions.
        if (!PrivacyPermissionHelper.checkAllPermissions(sceneType, bizParams, permissions)) {
            return RequestState.REQUEST_INVALID_PARAMS;
        }

        boolean allow = true;
        for (String perm : permissions) {
            // Same short-circuit policy loop; one refusal makes the result REQUEST_NOT_NEEDED.
            allow = allow && PermissionPolicy.getInstance().canRequestPermission(activity, perm);
        }
        if (allow) {
            // ActivityCompat takes care of older API levels itself, so this variant carries no
            // RequiresApi constraint.
            ActivityCompat.requestPermissions(activity, permissions, requestPermCode);
            return RequestState.REQUEST_STARTED;
        } else {
            return RequestState.REQUEST_NOT_NEEDED;
        }
    }

    /**
     * 系统权限与场景开关都已开启时直接回调，否则跳转权限申请页
     *
     * @param requestConfig RequestConfig
     */
    public static void requestPermissionsWithDialog(@NonNull RequestConfig requestConfig) {

        Context context = requestConfig.getContext();
        if (context == null) {
            // Caller errors here throw rather than reaching the callback; this is the same for the
            // empty-array and validation checks below.
            throw new RuntimeException("context is NULL");
        }
        String[] permissions = requestConfig.getPermissions();
        // An empty array must be rejected, because permissions[0] is read later for the scene
        // switch and for every default text.
        if (permissions == null || permissions.length == 0) {
            throw new RuntimeException("permissions is NULL");
        }
        String sceneType = requestConfig.getSceneName();
        Map<String, String> bizParams = requestConfig.getExtras();
        if (!PrivacyPermissionHelper.checkAllPermissions(sceneType, bizParams, permissions)) {
            throw new RuntimeException("sceneType or bizParams invalid:" + sceneType + "|" + bizParams + "|" + Arrays.asList(permissions));
        }

        RequestConfig.PermissionCallback callback = requestConfig.getCallback();

        // granted starts true and && short-circuits, so the system checks stop at the first denied
        // permission.
        boolean granted = true;
        // 所有权限都已开通时，返回成功，但无法逐个标记哪一个权限组被开通了，所以权限组应该独立
        for (String permission : permissions) {
            granted = granted && (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
        }
        // The scene switch is checked for permissions[0] only. Example: camera and audio both
        // granted in the main package, with the switch for the first permission on: the callback
        // fires and no page is shown.
        if (granted && (PrivacyPermissionHelper.isPermissionEnabled(context, permissions[0], sceneType) || !isQiyiAppPackage(context))) {
            if (callback != null) {
                // The callback receives the whole array, since this path grants all of them or
                // none.
                callback.onGrantPermissions(Arrays.asList(permissions), "permissions has granted");
            }
            return;
        }

        String dialogTitle = requestConfig.getTitle();
        String dialogContent = requestConfig.getMessage();
        String systemPermissionTitle = requestConfig.getModuleName();
        String systemPermissionContent = requestConfig.getBizName();
        int style = requestConfig.getDialogStyle();
        String systemDialogTimeLimitTitle = requestConfig.getPositiveText();
        String systemDialogTimeLimitContent = requestConfig.getNegativeText();
        boolean allowTimeLimitGuide = requestConfig.isShowDialog();

        // An implicit action intent, limited by setPackage to this app's own package, so only a
        // matching activity inside the app can receive it.
        Intent intent = new Intent("org.velreren.android.video.activitys.PrivacyPermissionActivity");
        intent.setPackage(requestConfig.getContext().getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is needed because the context may not be an Activity, and starting an activity
        // from such a context throws without it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // TextUtils.isEmpty treats null and empty alike, so either one falls back to the helper's
        // text for permissions[0] in this scene.
        intent.putExtra("scene_dialog_title", TextUtils.isEmpty(dialogTitle) ? PrivacyPermissionHelper.getSceneTitle(context, permissions[0], sceneType) : dialogTitle);
        intent.putExtra("scene_dialog_content", TextUtils.isEmpty(dialogContent) ? PrivacyPermissionHelper.getSceneContent(context, permissions[0], sceneType) : dialogContent);
        // Default system texts come from getSystemPermissionTitle and getSystemPermissionContent.
        // For a group those methods do not recognize, the default is the empty string.
        intent.putExtra("system_dialog_title", TextUtils.isEmpty(systemPermissionTitle) ? getSystemPermissionTitle(sceneType, bizParams, context, permissions[0]) : systemPermissionTitle);
        intent.putExtra("system_dialog_content", TextUtils.isEmpty(systemPermissionContent) ? getSystemPermissionContent(sceneType, bizParams, context, permissions[0]) : systemPermissionContent);
        intent.putExtra("system_dialog_time_limit_title", TextUtils.isEmpty(systemDialogTimeLimitTitle) ? PrivacyPermissionHelper.getTimeLimitTitle(context, permissions[0], sceneType) : systemDialogTimeLimitTitle);
        intent.putExtra("system_dialog_time_limit_content", TextUtils.isEmpty(systemDialogTimeLimitContent) ? PrivacyPermissionHelper.getTimeLimitContent(context, permissions[0], sceneType) : systemDialogTimeLimitContent);
        intent.putExtra("allow_time_limit_guide", allowTimeLimitGuide);
        intent.putExtra("scene_type", sceneType);
        // The full array is forwarded, even though only its first entry chose the texts.
        intent.putExtra("permissions", permissions);
        // A missing key puts a null string extra under the same key name.
        intent.putExtra(PrivacyPermission.BIZ_NAME, (String) bizParams.get(BIZ_NAME));
        intent.putExtra(PrivacyPermission.MODULE_NAME, (String) bizParams.get(MODULE_NAME));

        intent.putExtra("style", style);

        // The callback is added to the receiver singleton before the activity starts, so it is
        // already registered when the page reports back. A null callback is passed on as is.
        PermissionGrantReceiver.getInstance(context).addCallback(callback);
        context.startActivity(intent);
    }

    /**
     * 按定位策略和时间间隔请求定位，结果通过QYLocationCallback回调
     *
     * @return QYLocation
     */
    public static QYLocation startLocation(@NonNull PrivacyPermissionRequest request) {

        Context context = request.getContext();
        if (context == null) {
            // Same null-context rule as the other location methods.
            throw new RuntimeException("context is NULL");
        }
        String sceneType = request.getScene();
        Map<String, String> bizParams = request.getParams();
        // Validated against fine location, even though coarse location alone passes the system
        // gate.
        if (!PrivacyPermissionHelper.checkSinglePermission(sceneType, bizParams, Manifest.permission.ACCESS_FINE_LOCATION)) {
            throw new RuntimeException("sceneType or bizParams invalid:" + sceneType + "|" + bizParams + "|location");
        }
        // Like getLocationWithQYCallback, only the QYLocationCallback is notified on failure.
        QYLocationCallback callback = request.getQyCallback();
        boolean isGrantedSysPermission = PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!isGrantedSysPermission) {
            if (callback != null) {
                callback.onResult(false, "NO Location Permission", null);
            }
            return null;
        }
        // The scene switch for fine location applies only in the main package.
        if (!PrivacyPermissionHelper.isPermissionEnabled(context, Manifest.permission.ACCESS_FINE_LOCATION, sceneType) && isQiyiAppPackage(context)) {
            if (callback != null) {
                callback.onResult(false, "NO Scene Permission", null);
            }
            return null;
        }

        Boolean privacyAgree = PrivacyApi.getPrivacyAgreed();
        if (privacyAgree != null && privacyAgree) {
            if (callback != null) {
                callback.onResult(false, "App Process In Background", null);
            }
            return null;
        }
        // Policy and interval are read from the request only after every gate passes. They go to
        // an active location request rather than to the cache used by getLocation.
        int locationPolicy = request.getPolicy();
        long timeInterval = request.getDuration();
        return PrivacyLocationHelper.getInstance().requestLocationInfo(context, locationPolicy, timeInterval, callback);
    }

    public static void openScenePermissionPage(@NonNull String sceneType, @NonNull Map<String, String> bizParams, @NonNull Context context,
                                               @NonNull String permission, @Nullable String dialogTitle, @Nullable String dialogContent, RequestScenePermissionResult result) {
        // Invalid parameters return silently without calling result, unlike the location methods,
        // which throw.
        if (!PrivacyPermissionHelper.checkSinglePermission(sceneType, bizParams, permission)) {
            return;
        }

        // When the switch is already on, or the app is not the main package, result is answered
        // true synchronously and no page opens.
        if (PrivacyPermissionHelper.isPermissionEnabled(context, permission, sceneType) || !isQiyiAppPackage(context)) {
            if (result != null) {
                result.onScenePermissionResult(true, "scene has granted");
            }
            return;
        }
        // Same implicit in-app intent pattern as requestPermissionsWithDialog, with NEW_TASK for
        // non-Activity contexts.
        Intent intent = new Intent("org.velreren.android.video.activitys.ScenePermissionActivity");
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Null or empty texts fall back to the helper's scene title and content for this
        // permission.
        intent.putExtra("title", TextUtils.isEmpty(dialogTitle) ? PrivacyPermissionHelper.getSceneTitle(context, permission, sceneType) : dialogTitle);
        intent.putExtra("content", TextUtils.isEmpty(dialogContent) ? PrivacyPermissionHelper.getSceneContent(context, permission, sceneType) : dialogContent);
        intent.putExtra("scene_type", sceneType);
        intent.putExtra("permission", permission);
        intent.putExtra(PrivacyPermission.BIZ_NAME, (String) bizParams.get(BIZ_NAME));
        intent.putExtra(PrivacyPermission.MODULE_NAME, (String) bizParams.get(MODULE_NAME));

        // The callback is registered before the page starts; a null result is passed to the
        // receiver as is.
        ScenePermissionReceiver.getInstance(context).addCallback(result);
        context.startActivity(intent);
    }

    public static void openContactsPage(Context context, ContactCallback saf) {
        // A null context or callback ends the call silently; there is no scene validation on this
        // path.
        if (context == null || saf == null) {
            return;
        }
        // Registered before startActivity, like the other page openers, so the page's answer has a
        // listener.
        ContactReceiver.getInstance(context).addCallback(saf);
        Intent intent = new Intent("org.velreren.android.video.activitys.PrivacyContactsActivity");
        intent.setPackage(context.getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openSafStorage(@NonNull StorageConfig storageConfig) {
        Context context = storageConfig.getContext();
        // Only a null context throws. The scene and parameters are forwarded without validation.
        if (context == null) {
            throw new RuntimeException("context is NULL");
        }
        String sceneType = storageConfig.getSceneName();
        Map<String, String> bizParams = storageConfig.getExtras();
        Intent intent = new Intent("org.velreren.android.video.activitys.SafStorageActivity");
        intent.setPackage(storageConfig.getContext().getPackageName());
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("scene_type", sceneType);
        // A null extras map sends empty strings for both names; a map missing a key sends null for
        // that key.
        intent.putExtra(PrivacyPermission.BIZ_NAME, (String)(bizParams != null ? bizParams.get(BIZ_NAME) : ""));
        intent.putExtra(PrivacyPermission.MODULE_NAME, (String)(bizParams != null ? bizParams.get(MODULE_NAME) : ""));
        intent.putExtra("mime_type", storageConfig.getMimeType());
        // The action value is sent to the page and also decides which receiver list gets the
        // callback.
        intent.putExtra("action", storageConfig.getAction());
        // action 为 1 时读取文件，否则保存文件
        if (1 == storageConfig.getAction()) {
            // Read mode needs no file; only the read callback is registered.
            StoragePermissionReceiver.getInstance(context).addReadCallback(storageConfig.getReadCallback());
        } else {
            String savedFileTitle = storageConfig.getBizName();
            String savedFilePath = storageConfig.getModuleName();
            // Save mode needs both savedFileTitle and savedFilePath to be non-empty; otherwise it
            // throws below.
            if (!TextUtils.isEmpty(savedFilePath) && !TextUtils.isEmpty(savedFileTitle)) {
                File dstFile = new File(savedFilePath);
                // The file must exist and hold at least one byte. A missing file reports length 0,
                // and either case throws before any callback is registered or any page is started.
                if (!dstFile.exists() || dstFile.length() <= 0L) {
                    throw new RuntimeException("file is invalid: not exist or length <= 0");
                }
                intent.putExtra("saved_file_title", savedFileTitle);
                intent.putExtra("saved_file_path", savedFilePath);
                // The write callback is registered only once the file has passed the checks.
                StoragePermissionReceiver.getInstance(context).addWriteCallback(storageConfig.getWriteCallback());
            } else {
                // Thrown with both values in the message, so a null or empty title or path is
                // visible in the error.
                throw new RuntimeException("saved file params is invalid:" + savedFileTitle + "|" + savedFilePath);
            }
        }
        // Started only after every check passes, so a throw above leaves no write callback
        // registered.
        context.startActivity(intent);
    }

    /**
     * 位置信息请使用 {@link #startLocation(PrivacyPermissionRequest)}
     *
     * @deprecated use {@link #startLocation(PrivacyPermissionRequest)} instead
     */
    @Deprecated
    @Nullable
    public static Location getLastLocation(@NonNull PrivacyPermissionRequest request) {
        Context context = request.getContext();
        if (context == null) {
            // Same null-context rule as the other location methods.
            throw new RuntimeException("context is NULL");
        }
        String sceneType = request.getScene();
        Map<String, String> bizParams = request.getParams();
        // Validated against fine location, matching startLocation.
        if (!PrivacyPermissionHelper.checkSinglePermission(sceneType, bizParams, Manifest.permission.ACCESS_FINE_LOCATION)) {
            throw new RuntimeException("sceneType or bizParams invalid:" + sceneType + "|" + bizParams + "|location");
        }
        // Uses the request's LocationCallback, like getLocation, rather than the
        // QYLocationCallback used by startLocation.
        LocationCallback callback = request.getCallback();
        boolean isGrantedSysPermission = PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.ACCESS_FINE_LOCATION)
                || PrivacyDeviceUtils.checkPermissionGranted(context, Manifest.permission.ACCESS_COARSE_LOCATION);
        if (!isGrantedSysPermission) {
            if (callback != null) {
                callback.onResult(false, "NO Location Permission", null);
            }
            return null;
        }
        // Scene switch gate, applied only in the main package.
        if (!PrivacyPermissionHelper.isPermissionEnabled(context, Manifest.permission.ACCESS_FINE_LOCATION, sceneType) && isQiyiAppPackage(context)) {
            if (callback != null) {
                callback.onResult(false, "NO Scene Permission", null);
            }
            return null;
        }

        Boolean privacyAgree = PrivacyApi.getPrivacyAgreed();
        if (privacyAgree != null && privacyAgree) {
            if (callback != null) {
                callback.onResult(false, "App Process In Background", null);
            }
            return null;
        }
        int locationPolicy = request.getPolicy();
        long timeInterval = request.getDuration();
        // Returns the helper's Location from an active request made with the request's policy and
        // interval.
        return PrivacyLocationHelper.getInstance().requestLocation(context, locationPolicy, timeInterval, callback);
    }

    /**
     * 场景权限申请结果回调
     */
    public interface RequestScenePermissionResult {
        /**
         * result is true when the scene switch is on. openScenePermissionPage sends "scene has
         * granted" when it answers synchronously.
         */
        void onScenePermissionResult(boolean result, String errorMsg);
    }
}
