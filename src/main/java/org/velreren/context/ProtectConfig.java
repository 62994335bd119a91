/*
 * Keeps the directory of the protection native library in ProtectStore and can restore a
 * previously saved directory from preferences. initRemoteProtect installs a callback on
 * ProtectStore. When that callback runs, it checks the remote-open flag and copies the stored path
 * back only if the stored app version matches the running one. setRemoteProtectOpen writes that
 * flag, so it decides what later runs of the callback do.
 */
package org.velreren.context;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.velreren.ProtectStore;
import com.velreren.baselib.utils.app.AppUtils;

import org.velreren.basecore.utils.PreferenceUtils;

public class ProtectConfig {

    private static final String KEY_PROTECT_PATH = "PATH_PROTECT";
    private static final String KEY_PROTECT_APP_VERSION = "PATH_PROTECT_APPVERSION";
    private static final String KEY_REMOTE_OPEN = "OPEN_PROTECT_SO_REMOTE";
    private static final String SHARE_PREF_NAME = "launch_sharePreference";
    private ProtectConfig() {
    }

    /**
     * 已废弃，始终返回 true
     */
    @Deprecated
    public static boolean isLegacyEnabled() {
        return true;
    }

    /**
     *  配置Protect so路径
     * @param path  保护加密库so的目录路径
     */
    public static void setProtectPath(final String path) {
        ProtectStore.protectPath=path;
    }

    public static void initRemoteProtect(boolean open, Application application) {
        if (open) {
            // Nothing is installed when open is false, and any callback already in ProtectStore is
            // left in place. The Runnable captures the application, so the application stays
            // reachable as long as ProtectStore holds the callback.
            ProtectStore.callback = new Runnable() {
                @Override
                public void run() {
                    restoreProtectPath(application);
                }
            };
        }
    }

    private static boolean isRemoteProtectOpen() {
        // Unlike the two reads in restoreProtectPath, this call passes no preference file name.
        return PreferenceUtils.getBoolean(QyContext.getAppContext(), KEY_REMOTE_OPEN,false);
    }

    private static void restoreProtectPath(Application context) {
        if (isRemoteProtectOpen()) {
            String appVersion = PreferenceUtils.getString(context, KEY_PROTECT_APP_VERSION, "", SHARE_PREF_NAME);
            // An empty stored version never matches, so a path saved under a different app version
            // is not restored.
            if (!TextUtils.isEmpty(appVersion) && appVersion.equals(AppUtils.getAppVersion(context))) {
                String path = PreferenceUtils.getString(context, KEY_PROTECT_PATH, "", SHARE_PREF_NAME);
                setProtectPath(path);
            }
        }
    }

    public static void setRemoteProtectOpen(Context context, boolean open) {
        PreferenceUtils.putBoolean(context, KEY_REMOTE_OPEN, open);
    }
}
