/*
 * Shows a floating debug window that lists pingback parameters while debug logging is on. show
 * builds the window layout, creates a PingbackPopView, adds it through the window manager and then
 * fills the ignored-key list. logPingback formats each pingback into one text entry and posts it
 * to that view on the main thread. The static fields hold this shared state, so logPingback writes
 * nothing until show has succeeded once, and PingbackPopView reads windowManager and layoutParams
 * from here to move itself.
 */
package org.velreren.android.pingback.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;

import com.iqiyi.cable.util.ThreadUtils2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.pingback.Pingback;

public class PingbackDebugOverlay {
    static PingbackPopView popView;
    static WindowManager windowManager;
    static WindowManager.LayoutParams layoutParams;
    static List<String> ignoredKeys;
    static final String separator = "\n----------------\n";
    private final static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

    /**
     * Null or empty keys count as ignored, so they never reach an entry; other keys are checked
     * against the list filled in show.
     */
    private static boolean isIgnoredKey(String key) {
        if (TextUtils.isEmpty(key)) {
            return true;
        }
        return ignoredKeys.contains(key);
    }

    @TargetApi(23)
    private static void requestOverlayPermission(Context context) {
        // Opens the system page where the user grants this package permission to draw over other
        // apps; the overlay is not shown in the same call, so show has to be called again after
        // the user grants it.
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);
    }

    public static void logPingback(final Pingback pingback, final Map<String, String> params,
                                   final boolean isPrimary) {
        if (!DebugLog.isDebug()) {
            return;
        }
        if (popView != null) {
            // Builds an entry like "12:30:05 path[ a=1, b=2,]" followed by the separator; each
            // pair is written with a leading space and a trailing comma.
            final StringBuilder builder = new StringBuilder(timeFormat.format(new Date()) + " " + pingback.getPath() + "[");
            // Stays true while no parameter qualifies; if every key is ignored or every value is
            // empty, the entry is dropped and nothing is posted.
            boolean needLog = true;

            for (Map.Entry<String, String> entry : params.entrySet()) {
                String k = entry.getKey();
                String v = entry.getValue();
                if (!isIgnoredKey(k) && !TextUtils.isEmpty(v)) {
                    needLog = false;
                    builder.append(" ").append(k).append("=").append(v).append(",");
                }
            }
            if (needLog) {
                return;
            }
            builder.append("]").append(separator);

            // Views may only be changed on the main thread, and popView is checked again there
            // because the posted task runs later.
            ThreadUtils2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (popView != null) {
                        popView.appendLog(builder.toString(), isPrimary);
                    }
                }
            });
        }
    }

    /**
     * 调用这个来显示一个log悬浮窗
     */
    public static void show(Context context) {
        if (!DebugLog.isDebug()) {
            return;
        }
        // On versions before M this branch is the whole method, so nothing is shown there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android6.0申请悬浮窗权限
            if (!Settings.canDrawOverlays(context)) {
                requestOverlayPermission(context);
            } else {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int width = dm.widthPixels;//获取当前屏幕宽度
                int height = dm.heightPixels;//获取当前屏幕高度

                //设置参数
                layoutParams = new WindowManager.LayoutParams();
                // Android O and later require TYPE_APPLICATION_OVERLAY for overlay windows, while
                // older versions use TYPE_PHONE.
                layoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                        ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_PHONE;
                layoutParams.format = PixelFormat.RGBA_8888;

                // Not focusable, so key input stays with the app below; not touch modal, so
                // touches outside the window pass through to it.
                layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

                // With top-left gravity, x and y place the window's top-left corner at the screen
                // centre, for example (540, 960) on a 1080x1920 screen.
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                //设置起始位置
                layoutParams.x = width / 2;
                layoutParams.y = height / 2;

                // Width is 80% of the screen width and height is 60% of that width: a 1080 px
                // screen gives 864 by 518.
                layoutParams.width = (int) (width * 0.8f);
                layoutParams.height = (int) (layoutParams.width * 0.6f);

                //创建PingbackPopView实例
                popView = new PingbackPopView(context);
                // Each panel starts with a label: the true flag targets the panel for click
                // pingbacks and false targets the panel for non-click ones.
                popView.appendLog("点击投递展示面板", true);
                popView.appendLog("非点击投递展示面板", false);

                windowManager.addView(popView, layoutParams);
                // Parameters with these keys are left out of every displayed entry.
                ignoredKeys = Arrays.asList("u", "pu", "p1", "v", "dfp", "de",
                        "sid", "stime", "mod", "mac_address",
                        "android_id", "imei", "iqid",
                        "biqid", "oaid", "mkey",
                        "model", "os", "android",
                        "osv", "wifimac", "ntwk",
                        "citime", "hu", "gps",
                        "hwt", "ua_model", "qyidv2",
                        "net_work", "rn", "deviceid");
            }

        }
    }
}
