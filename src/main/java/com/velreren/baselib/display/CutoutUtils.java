/*
 * Decides whether a device counts as having a display cutout, and sets status bar flags and view
 * padding to match. A device counts as having one when its model is in an in-memory whitelist,
 * when NotchCompat reports a cutout for the view, or when a stored preference flag says so. That
 * flag is read once and cached in static fields. addCurrentDeviceToWhitelist can grow the
 * whitelist at runtime, which changes later answers.
 */
package com.velreren.baselib.display;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.ui.UiUtils;

import org.velreren.basecore.utils.SharedPreferencesUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 刘海屏操作类
 */
public class CutoutUtils {

    /**
     * Compared against DeviceUtil.getDeviceModel(); the set is held only in a static field, so
     * runtime additions last for the life of the process.
     */
    private static Set<String> deviceWhitelist = new HashSet<>();
    public static final String spFileName = "qy_media_player_sp";
    public static final String cutoutKey = "cutout_device";

    /**
     * Both are set on the first isNonCutoutDevice call that reaches the preference lookup; after
     * that, changes to the stored flag are not seen in this process.
     */
    private static boolean initialized;
    private static boolean cutoutDevice = false;

    static {
        deviceWhitelist.add("PAAT00");
        deviceWhitelist.add("PACM00");
        deviceWhitelist.add("PACT00");
        deviceWhitelist.add("PAAM00");
        deviceWhitelist.add("vivo X21");
        deviceWhitelist.add("vivo X21A");
        deviceWhitelist.add("vivo X21UD");
        deviceWhitelist.add("vivo X21UD A");
        deviceWhitelist.add("vivo Y85");
        deviceWhitelist.add("vivo Y85A");
        deviceWhitelist.add("ASUS_X00QD");
        deviceWhitelist.add("ZTE A2019 Pro");
        deviceWhitelist.add("SM-F9000");
    }

    /**
     * 如果当前设备有刘海，将其加入白名单
     *
     * @param activity
     */
    public static void addCurrentDeviceToWhitelist(Activity activity) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 28) {
            if (NotchCompat.hasNotchInScreen(activity)) {
                String deviceModel = DeviceUtil.getDeviceModel();
                deviceWhitelist.add(deviceModel);
            }
        } else if (NotchCompat.hasNotchInDevice(activity.getApplicationContext())) {
            String deviceModel = DeviceUtil.getDeviceModel();
            deviceWhitelist.add(deviceModel);
        }
    }

    /**
     * 开启状态栏沉浸
     *
     * @param activity Activity
     */
    public static void enableTranslucentStatus(Activity activity) {
        if (activity == null) {
            return;
        }
        // 4.4及以上版本开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // 将状态栏颜色设置为透明
        SystemUiUtils.setStatusBarColor(activity, Color.TRANSPARENT);
    }

    /**
     * 关闭状态栏沉浸
     *
     * @param activity
     */
    public static void disableTranslucentStatus(Activity activity) {
        if (activity == null) {
            return;
        }
        // 4.4及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 检查decorView对应的设备
     *
     * @param activity
     * @return 非刘海设备返回true
     */
    public static boolean hasCutout(Activity activity) {
        // Returns true when the device is judged to have no cutout, as the return note says;
        // activity must be non-null.
        return isNonCutoutDevice(activity.getWindow().getDecorView());
    }

    public static boolean isNonCutoutDevice(@NonNull View decorView) {
        String deviceModel = DeviceUtil.getDeviceModel();
        // Any of the three checks finding a cutout returns false; the preference is read only when
        // the whitelist and NotchCompat both find none.
        if (deviceWhitelist.contains(deviceModel)) {
            return false;
        }
        if (NotchCompat.isCutoutScreen(decorView)) {
            return false;
        }

        if (!initialized) {
            cutoutDevice = SharedPreferencesUtils.getBoolean(decorView.getContext(), cutoutKey, false, spFileName);
            initialized = true;
        }
        return !cutoutDevice;
    }

    /**
     * 为boby 视图添加刘海视图避免区域
     *
     * @param body
     */
    public static void addCutoutPadding(View body) {
        // body is passed where a decor view is expected, so NotchCompat and the preference lookup
        // run against it and its context.
        if (isNonCutoutDevice(body)) {
            return;
        }
        // Adds 30dp on top of the existing right padding, so each call on a cutout device adds
        // another 30dp (two calls give 60dp more).
        body.setPadding(body.getPaddingLeft(),
                body.getPaddingTop(),
                body.getPaddingRight() + UiUtils.dipToPx(30.0F),
                body.getPaddingBottom());
    }
}
