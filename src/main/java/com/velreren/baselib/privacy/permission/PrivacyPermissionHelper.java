/*
 * Gates privacy-sensitive API use by scene, builds the text for permission dialogs, and opens the
 * device's permission settings. A raw Android permission is first folded into a group tag by
 * toPermissionGroup. That tag then drives the scene check, the title and body lookups, and the
 * preference key for overridden body text. Checks report each evaluated permission to
 * BaseLibQosProxy before the biz and module parameters are validated, so a call that fails on
 * parameters is still counted. Settings navigation picks a vendor screen from Build.BRAND, and
 * most vendor branches fall back to the standard app-details page when their screen cannot be
 * resolved or started.
 */
package com.velreren.baselib.privacy.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.privacy.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.qos.BaseLibQosProxy;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.basecore.utils.PreferenceUtils;

/**
 * Describe: 权限工具类
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class PrivacyPermissionHelper {
    /**
     * Log tag used by the settings-navigation debug lines.
     */
    private static final String TAG = "PrivacyApiPermission_Helper";
    /**
     * Bundle key under which the requested permission list is attached to the app-details intent.
     */
    private static final String PERMISSION_LIST_KEY = "permissionList";
    /**
     * Boolean extra set to true alongside that permission list.
     */
    private static final String IS_GET_PERMISSION = "isGetPermission";

    /**
     * Wraps bizName and moduleName into the two keys that hasRequiredKeys later demands, then
     * checks every permission. A null or empty bizName or moduleName makes the result false even
     * when the scene matches.
     */
    public static boolean checkPermissions(@NonNull String api, @NonNull String bizName, @NonNull String moduleName, @Nullable String[] permissions) {
        Map<String, String> params = new HashMap<>(2);
        params.put("biz_name", bizName);
        params.put("module_name", moduleName);
        return checkAllPermissions(api, params, permissions);
    }

    /**
     * Returns true only if each permission passes checkSinglePermission. A null array is treated
     * as one empty permission, which accepts any api in the full scene list. An empty array
     * returns true without any check or report.
     */
    public static boolean checkAllPermissions(@NonNull String api, @NonNull Map<String, String> params, @Nullable String[] permissions) {
        if (permissions == null) {
            return checkSinglePermission(api, params, null);
        }
        boolean checkResult = true;
        for (String p : permissions) {
            // Once one permission fails, the && short-circuits, so later permissions are neither
            // checked nor reported. For example, {CAMERA, RECORD_AUDIO} with CAMERA failing yields
            // one QoS report and false.
            if (checkResult && checkSinglePermission(api, params, p)) {
                checkResult = true;
                continue;
            }
            checkResult = false;
        }
        return checkResult;
    }

    /**
     * Single-permission counterpart of checkPermissions; it builds the same biz_name/module_name
     * map.
     */
    public static boolean checkPermission(@NonNull String api, @NonNull String bizName, @NonNull String moduleName, @Nullable String permission) {
        Map<String, String> params = new HashMap<>(2);
        params.put("biz_name", bizName);
        params.put("module_name", moduleName);
        return checkSinglePermission(api, params, permission);
    }

    /**
     * Picks a scene test by permission group and combines it with parameter validation. A null or
     * empty permission accepts any api in PermissionScenes.ALL_SCENES. An unrecognised permission
     * maps to the unkown_permission tag, matches no branch and is always rejected.
     */
    public static boolean checkSinglePermission(@NonNull String api, @NonNull Map<String, String> params, @Nullable String permission) {
        boolean r = false;
        String tag;
        if (TextUtils.isEmpty(permission)) {//没有申请权限的时候
            tag = "empty";
            r = PermissionScenes.ALL_SCENES.contains(api);
        } else {
            tag = toPermissionGroup(permission);
            // Each group is tested against exactly one PermissionScenes predicate as paired here,
            // so changing a pairing changes which api values pass for that group.
            if (PrivacyApiPermission.CAMERA_PERMISSION.equals(tag)) {
                r = PermissionScenes.isProfileScene(api);
            } else if (PrivacyApiPermission.LOCATION_PERMISSION.equals(tag)) {
                r = PermissionScenes.isMediaScene(api);
            } else if (PrivacyApiPermission.RECORD_AUDIO_PERMISSION.equals(tag)) {
                r = PermissionScenes.isSocialScene(api);
            } else if (PrivacyApiPermission.CONTACTS_PERMISSION.equals(tag)) {
                r = PermissionScenes.isCreateScene(api);
            } else if (PrivacyApiPermission.STORAGE_PERMISSION.equals(tag)) {
                r = PermissionScenes.isCommunityScene(api);
            } else if (PrivacyApiPermission.CALENDAR_PERMISSION.equals(tag)) {
                r = PermissionScenes.isDeviceScene(api);
            }
        }

        // The report is sent before the parameter check, so failing calls are counted too. For
        // example, CAMERA with api avatar reports under PrivacyPermission_CAMERA_avatar, and an
        // empty permission under PrivacyPermission_empty_avatar.
        BaseLibQosProxy.report("PrivacyPermission_" + tag + "_" + api, params);
        // Parameters are validated last, so a scene match alone is not enough.
        return r && hasRequiredKeys(params);
    }

    /**
     * Returns the dialog body for a permission and scene, preferring text stored in preferences
     * over the built-in strings.
     */
    public static String getSceneContent(@NonNull Context context, @NonNull String permission, @NonNull String api) {
        String tag = toPermissionGroup(permission);
        //自定义弹窗文案,有则直接返回无则系统默认
        String key = "scene_content_" + tag + "#" + api;
        String r = PreferenceUtils.getString(context, key, "", "qy_private_policy");
        // An empty stored value falls through to the resource text, which is itself empty when the
        // group/api pair has no entry.
        if (!TextUtils.isEmpty(r)) {
            return r;
        }
        return getScenePopContent(context, api, tag);
    }

    /**
     * Fills the scene_title template with the scene label first and the permission group label
     * second. An unknown group leaves both labels empty, and a known group with an unlisted api
     * gets only the group label. The api values per group match those in getScenePopContent, so a
     * new scene needs entries in both.
     */
    public static String getSceneTitle(@NonNull Context context, @NonNull String permission, @NonNull String api) {
        String template = context.getResources().getString(R.string.scene_title);
        String apiName = "";
        String permissionName = "";
        String tag = toPermissionGroup(permission);
        if (PrivacyApiPermission.CAMERA_PERMISSION.equals(tag)) {
            permissionName = context.getResources().getString(R.string.permission_name_camera);
            if ("avatar".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_avatar);
            } else if ("person_space".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_person_space);
            } else if ("scan".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_scan);
            } else if ("person_info".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_person_info);
            } else if ("together".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_together);
            } else if ("auth".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_auth);
            } else if ("wallet".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_wallet);
            } else if ("im".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_im);
            } else if ("taodou_world".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_taodou_world);
            } else if ("comment".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_comment);
            } else if ("create_center".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_create_center);
            }
        } else if (PrivacyApiPermission.LOCATION_PERMISSION.equals(tag)) {
            permissionName = context.getResources().getString(R.string.permission_name_location);
            if ("wallet".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_wallet);
            } else if ("mini_app".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_mini_app);
            } else if ("cinema".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_cinema);
            } else if ("weather".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_weather);
            } else if ("recommend".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_recommend);
            } else if ("create_center".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_create_center);
            }
        } else if (PrivacyApiPermission.RECORD_AUDIO_PERMISSION.equals(tag)) {
            permissionName = context.getResources().getString(R.string.permission_name_record_audio);
            if ("search".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_search);
            } else if ("ai_npc".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_ai_npc);
            } else if ("im".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_im);
            } else if ("player".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_player);
            } else if ("together".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_together);
            } else if ("create_center".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_create_center);
            }
        } else if (PrivacyApiPermission.CONTACTS_PERMISSION.equals(tag)) {
            permissionName = context.getResources().getString(R.string.permission_name_contacts);
            if ("create_center".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_create_center);
            }
        } else if (PrivacyApiPermission.STORAGE_PERMISSION.equals(tag)) {
            permissionName = context.getResources().getString(R.string.permission_name_storage);
            if ("comment".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_comment);
            } else if ("im".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_im);
            } else if ("store_pic".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_store_pic);
            } else if ("person_space".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_person_space);
            } else if ("together".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_together);
            } else if ("wallpaper".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_wallpaper);
            } else if ("create_center".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_create_center);
            }
        } else if (PrivacyApiPermission.CALENDAR_PERMISSION.equals(tag)) {
            permissionName = context.getResources().getString(R.string.permission_name_calendar);
            if ("reserve".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_reserve);
            } else if ("shake".equals(api)) {
                apiName = context.getResources().getString(R.string.scene_shake);
            }
        }

        // String.format supplies apiName then permissionName to the template's specifiers, so the
        // template must expect them in that order.
        return String.format(template, apiName, permissionName);
    }

    /**
     * Builds the time-limited dialog body: the prefix template formatted with the group's display
     * name, followed by the built-in scene text. Unlike getSceneContent, it ignores any preference
     * override.
     */
    public static String getTimeLimitContent(@NonNull Context context, @NonNull String permission, @NonNull String api) {
        String template = context.getResources().getString(R.string.system_dialog_time_limit_content_prefix);
        String tag = toPermissionGroup(permission);
        String name = getPermissionName(context, tag);
        return String.format(template, name) + getScenePopContent(context, api, tag);
    }

    /**
     * Returns the fixed time-limit title; permission and api are not used.
     */
    public static String getTimeLimitTitle(@NonNull Context context, @NonNull String permission, @NonNull String api) {
        String template = context.getResources().getString(R.string.system_dialog_time_limit_title);
        return template;
    }

    /**
     * Folds a raw Manifest permission into one of the PrivacyApiPermission group tags. Read and
     * write variants of a group map to the same tag; for example, READ_CONTACTS and WRITE_CONTACTS
     * both give CONTACTS. Anything else, including an empty string, returns unkown_permission,
     * which no other method here matches.
     */
    public static String toPermissionGroup(@NonNull String permission) {
        String permissionTag = "unkown_permission";
        if (Manifest.permission.WRITE_CONTACTS.equals(permission) || Manifest.permission.READ_CONTACTS.equals(permission)) {
            permissionTag = PrivacyApiPermission.CONTACTS_PERMISSION;
        } else if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)
                || Manifest.permission.READ_MEDIA_IMAGES.equals(permission) || Manifest.permission.READ_MEDIA_VIDEO.equals(permission) || Manifest.permission.READ_MEDIA_AUDIO.equals(permission) || "android.permission.READ_MEDIA_VISUAL_USER_SELECTED".equals(permission)) {
            // The media read permissions and the user-selected visual-media permission count as
            // storage; the last one is compared by its literal name.
            permissionTag = PrivacyApiPermission.STORAGE_PERMISSION;
        } else if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission) || Manifest.permission.ACCESS_COARSE_LOCATION.equals(permission)) {
            permissionTag = PrivacyApiPermission.LOCATION_PERMISSION;
        } else if (Manifest.permission.CAMERA.equals(permission)) {
            permissionTag = PrivacyApiPermission.CAMERA_PERMISSION;
        } else if (Manifest.permission.RECORD_AUDIO.equals(permission)) {
            permissionTag = PrivacyApiPermission.RECORD_AUDIO_PERMISSION;
        } else if (Manifest.permission.WRITE_CALENDAR.equals(permission) || Manifest.permission.READ_CALENDAR.equals(permission)) {
            permissionTag = PrivacyApiPermission.CALENDAR_PERMISSION;
        }
        return permissionTag;
    }

    /**
     * Expects a group tag from toPermissionGroup, not a raw Manifest permission. A raw name such
     * as android.permission.CAMERA matches nothing and yields an empty string.
     */
    public static String getPermissionName(@NonNull Context context, @NonNull String permission) {
        if (PrivacyApiPermission.CAMERA_PERMISSION.equals(permission)) {
            return context.getResources().getString(R.string.permission_name_camera);
        } else if (PrivacyApiPermission.LOCATION_PERMISSION.equals(permission)) {
            return context.getResources().getString(R.string.permission_name_location);
        } else if (PrivacyApiPermission.RECORD_AUDIO_PERMISSION.equals(permission)) {
            return context.getResources().getString(R.string.permission_name_record_audio);
        } else if (PrivacyApiPermission.CONTACTS_PERMISSION.equals(permission)) {
            return context.getResources().getString(R.string.permission_name_contacts);
        } else if (PrivacyApiPermission.STORAGE_PERMISSION.equals(permission)) {
            return context.getResources().getString(R.string.permission_name_storage);
        } else if (PrivacyApiPermission.CALENDAR_PERMISSION.equals(permission)) {
            return context.getResources().getString(R.string.permission_name_calendar);
        }
        return "";
    }

    /**
     * Returns the built-in dialog body for a group tag (passed as permission) and an api. It
     * returns an empty string when the group, or the api within that group, is not listed.
     */
    private static String getScenePopContent(@NonNull Context context, @NonNull String api, @NonNull String permission) {
        String content = "";
        if (PrivacyApiPermission.CAMERA_PERMISSION.equals(permission)) {
            if ("avatar".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_camera_avatar);
            } else if ("taodou_world".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_camera_taodou_world);
            } else if ("person_space".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_camera_person_space);
            } else if ("person_info".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_camera_person_info);
            } else if ("scan".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_camera_scan);
            } else if ("auth".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_camera_auth);
            } else if ("im".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_camera_im);
            } else if ("wallet".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_camera_wallet);
            } else if ("comment".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_camera_comment);
            } else if ("together".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_camera_together);
            } else if ("create_center".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_camera_create_center);
            }
        } else if (PrivacyApiPermission.LOCATION_PERMISSION.equals(permission)) {
            if ("wallet".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_location_wallet);
            } else if ("mini_app".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_location_mini_app);
            } else if ("cinema".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_location_cinema);
            } else if ("weather".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_location_weather);
            } else if ("recommend".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_location_recommend);
            } else if ("create_center".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_location_create_center);
            }
        } else if (PrivacyApiPermission.RECORD_AUDIO_PERMISSION.equals(permission)) {
            if ("search".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_record_audio_search);
            } else if ("ai_npc".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_record_audio_ai_npc);
            } else if ("im".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_record_audio_im);
            } else if ("player".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_record_audio_player);
            } else if ("together".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_record_audio_together);
            } else if ("create_center".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_record_audio_create_center);
            }
        } else if (PrivacyApiPermission.CONTACTS_PERMISSION.equals(permission)) {
            if ("create_center".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_contacts_create_center);
            }
        } else if (PrivacyApiPermission.STORAGE_PERMISSION.equals(permission)) {
            if ("together".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_storage_together);
            } else if ("person_space".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_storage_person_space);
            } else if ("im".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_storage_im);
            } else if ("store_pic".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_storage_store_pic);
            } else if ("wallpaper".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_storage_wallpaper);
            } else if ("comment".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_storage_comment);
            } else if ("create_center".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_storage_create_center);
            }
        } else if (PrivacyApiPermission.CALENDAR_PERMISSION.equals(permission)) {
            if ("shake".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_calendar_shake);
            } else if ("reserve".equals(api)) {
                content = context.getResources().getString(R.string.scene_pop_calendar_reserve);
            }
        }

        return content;
    }

    /**
     * Opens the platform app-details screen for this package and serves as the last fallback of
     * the vendor branches. The intent is resolved first, so on a device with no matching screen
     * nothing happens. A start failure is only logged.
     */
    private static void gotoAppDetailSetting(Activity activity) {
        DebugLog.d(TAG, "gotoAppDetailSetting");
        Intent intent = new Intent();
        // NEW_TASK lets the settings screen start in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package: URI naming this app selects which app's details are shown.
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        PackageManager packageManager = activity.getPackageManager();
        // MATCH_DEFAULT_ONLY finds only activities that accept the default category, which
        // implicit startActivity calls require.
        if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            DebugLog.d(TAG, "gotoAppDetailSetting: find activity!");
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ExceptionUtils.logException(e);
            }
        }
    }

    /**
     * Opens a vendor permission manager through an explicit component. If the component does not
     * resolve or fails to start, it falls back to the app-details page.
     */
    private static void gotoHuaweiPermission(Activity activity) {
        DebugLog.d(TAG, "gotoHuaweiPermission");
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
        intent.setComponent(comp);
        if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                gotoAppDetailSetting(activity);
            }
        } else {
            gotoAppDetailSetting(activity);
        }
    }

    /**
     * Opens a vendor security screen by a custom action, passing this package under the
     * packageName extra. If the screen is unresolved, or starting it fails (the failure is logged
     * first), it falls back to app details.
     */
    private static void gotoMeizuPermission(Activity activity) {
        DebugLog.d(TAG, "gotoMeizuPermission");
        Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("packageName", activity.getPackageName());
        if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e1) {
                ExceptionUtils.logException(e1);
                gotoAppDetailSetting(activity);
            }
        } else {
            gotoAppDetailSetting(activity);
        }
    }

    /**
     * Tries two explicit editor activities in the same vendor package in turn, each with this
     * package under extra_pkgname. It ends at the app-details page if neither resolves or a start
     * throws.
     */
    private static void gotoMiuiPermission(Activity activity) {
        DebugLog.d(TAG, "gotoMiuiPermission");
        Intent intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
        intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
        intent.putExtra("extra_pkgname", activity.getPackageName());
        if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            DebugLog.d(TAG, "gotoMiuiPermission: MIUI 8 intent valid!");
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                ExceptionUtils.logException(e);
                gotoAppDetailSetting(activity);
            }
        } else {
            // The first component did not resolve, so a fresh intent targets the alternative
            // editor activity.
            intent = new Intent("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", activity.getPackageName());
            if (activity.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                DebugLog.d(TAG, "gotoMiuiPermission: <MIUI 8 intent valid!");
                try {
                    activity.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ExceptionUtils.logException(e);
                    gotoAppDetailSetting(activity);
                }
            } else {
                gotoAppDetailSetting(activity);
            }
        }
    }

    /**
     * Opens the app-details page and, when permissions are given, attaches them as extras. There
     * is no fallback here: if the intent does not resolve, nothing opens.
     */
    private static void gotoOppoPermission(Activity activity, String[] permissions) {
        DebugLog.d(TAG, "gotoOppoPermission");
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);

        if (permissions != null && permissions.length > 0) {
            Bundle bundle = new Bundle();
            // Copied into an ArrayList because Bundle.putStringArrayList takes that type.
            ArrayList<String> list = new ArrayList<>(Arrays.asList(permissions));
            bundle.putStringArrayList(PERMISSION_LIST_KEY, list);
            intent.putExtras(bundle);
            intent.putExtra(IS_GET_PERMISSION, true);
            if (DebugLog.isDebug()) {
                DebugLog.log("PrivacyApi", "gotoOppoPermission arrayList:" + list);
            }
            // The metadata lookup only chooses which QoS key to report and does not change the
            // intent. If navigateToAppPermissions is present in the security package's metadata,
            // the opt key is reported; otherwise the normal key is.
            try {
                String oppoPermissionKey = "oppo_permission_jump_normal";
                final ApplicationInfo appInfo = activity.getPackageManager().getApplicationInfo("com.oplus.securitypermission", PackageManager.GET_META_DATA);
                if (appInfo.metaData.get("navigateToAppPermissions") != null) {
                    oppoPermissionKey = "oppo_permission_jump_opt";
                }
                BaseLibQosProxy.report(oppoPermissionKey, null);
            } catch (Exception e1) {
                ExceptionUtils.logException(e1);
                BaseLibQosProxy.report("oppo_permission_jump_e", null);
            }
        }
        PackageManager packageManager = activity.getPackageManager();
        if (packageManager.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
            DebugLog.d(TAG, "gotoAppDetailSetting: find activity!");
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e1) {
                ExceptionUtils.logException(e1);
            }
        }
    }

    /**
     * Group tags returned by toPermissionGroup. Their values appear in QoS report keys and in the
     * preference keys for custom dialog text, so renaming one changes those keys.
     */
    public static class PrivacyApiPermission {
        public static final String CAMERA_PERMISSION = "CAMERA";
        public static final String STORAGE_PERMISSION = "STORAGE";
        public static final String LOCATION_PERMISSION = "LOCATION";
        public static final String CONTACTS_PERMISSION = "CONTACTS";
        public static final String RECORD_AUDIO_PERMISSION = "RECORD_AUDIO";
        public static final String CALENDAR_PERMISSION = "CALENDAR";
    }

    /**
     * Accepts only when biz_name and module_name are both present and non-empty and biz_name is
     * one of BizNames.BIZ_NAMES. module_name is not checked against any list.
     */
    private static boolean hasRequiredKeys(@NonNull Map<String, String> params) {
        Set<String> keys = params.keySet();
        return keys.contains("biz_name") && keys.contains("module_name")
                && !TextUtils.isEmpty(params.get("biz_name")) && !TextUtils.isEmpty(params.get("module_name"))
                && BizNames.BIZ_NAMES.contains(params.get("biz_name"));
    }

    /**
     * Asks PrivacyApi for the stored state of the group/api scene. Only the exact string true
     * counts as enabled, so null or any other value means disabled.
     */
    public static boolean isPermissionEnabled(@NonNull Context context, @NonNull String permission, @NonNull String api) {
        String tag = toPermissionGroup(permission);
        String result = PrivacyApi.getSceneState(context, tag, api);
        return "true".equals(result);//scene表示场景权限已打开
    }

    /**
     * Dispatches on the lowercased device brand to a vendor settings screen, defaulting to the
     * app-details page. permissions is used only by the branch that forwards them as intent
     * extras; the other branches ignore it.
     */
    public static void gotoPermissionSettings(@NonNull Activity activity, @Nullable String[] permissions) {
        String mBuildBrand = Build.BRAND;
        if (TextUtils.equals(mBuildBrand.toLowerCase(), "redmi") || TextUtils.equals(mBuildBrand.toLowerCase(), "xiaomi")) {
            gotoMiuiPermission(activity);
        } else if (TextUtils.equals(mBuildBrand.toLowerCase(), "meizu")) {
            gotoMeizuPermission(activity);
        } else if (TextUtils.equals(mBuildBrand.toLowerCase(), "huawei")
                || TextUtils.equals(mBuildBrand.toLowerCase(), "honor")) {
            gotoHuaweiPermission(activity);
        } else if (TextUtils.equals(mBuildBrand.toLowerCase(), "oppo")) {
            gotoOppoPermission(activity, permissions);
        } else {
            gotoAppDetailSetting(activity);
        }
    }
}
