/*
 * Once per change of client version, wipes the WebView's Chromium preferences and the app_webview
 * data directory. clearWebViewCacheIfNeeded is the entry point and returns early below Android O.
 * It then asks shouldClearCache, which compares the version stored in a separate preferences file
 * with the current one, and deletes only if that check passes.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.annotation.NonNull;

import com.iqiyi.webview.logging.LogUtils2;
import com.velreren.baselib.utils.StringUtils;

import java.io.File;

import org.velreren.context.QyContext;

/**
 * 版本变化时清理webview缓存
 */
public class WebViewCacheCleaner {
    private static final String WEBVIEW_DIR_NAME = "app_webview";
    private static final String PREFS_NAME = "WebViewChromiumPrefs";

    private static final String FLAG_PREFS_NAME = "webview_cache_flag";
    private static final String FLAG_KEY_CLEAR_CACHE = "clear_webview_cache";

    private static void logMessage(@NonNull String msg) {
        LogUtils2.verbose("Abi64WebViewCompat", msg);

    }

    /**
     * Deletes depth-first, because File.delete fails on a non-empty directory; listFiles returns
     * null on an I/O error, which skips the children. A failed delete is only logged and does not
     * stop the walk.
     */
    private static void deleteRecursively(@NonNull File pathFile) {
        if (pathFile.isDirectory()) {
            File[] files = pathFile.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteRecursively(f);
                }
            }
        }
        boolean isSuccessDelete = pathFile.delete();
        logMessage("delete isSuccessDelete: " + isSuccessDelete + " fileName: " + pathFile);
    }

    public static void clearWebViewCacheIfNeeded() {
        // This version check also ensures that Context.getDataDir, which needs API 24, is
        // available further down.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        Context context = QyContext.getAppContext();

        if (!shouldClearCache(context)) {
            return;
        }

        // 清空WebViewChromium偏好设置
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit().clear().apply();

        // 构造app_webview文件夹的路径
        String dirDataPath = context.getDataDir() + File.separator + WEBVIEW_DIR_NAME;
        File webViewChromiumDir = new File(dirDataPath);

        // 删除整个app_webview文件夹及其内容
        deleteRecursively(webViewChromiumDir);
    }

    private static boolean shouldClearCache(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(FLAG_PREFS_NAME, Context.MODE_PRIVATE);
        String lastVersion = sharedPreferences.getString(FLAG_KEY_CLEAR_CACHE, null);

        if (lastVersion == null) {
            logMessage("lastVersion == null");
            // On the first run there is no stored version, so this records the current one and
            // clears.
            sharedPreferences.edit().putString(FLAG_KEY_CLEAR_CACHE, QyContext.getClientVersion(context)).apply();
            return true;
        } else {
            String currentVersion = QyContext.getClientVersion(context);
            logMessage("currentVersion == " + currentVersion + "，lastVersion == " + lastVersion);
            // The current version is stored before any deletion runs, so a later launch with the
            // same version skips cleanup even if this one was interrupted. An empty current
            // version clears on every call.
            sharedPreferences.edit().putString(FLAG_KEY_CLEAR_CACHE, QyContext.getClientVersion(context)).apply();
            return StringUtils.isEmpty(currentVersion) || !lastVersion.equals(currentVersion);
        }

    }
}
