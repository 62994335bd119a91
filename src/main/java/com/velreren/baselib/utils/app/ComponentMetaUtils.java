/*
 * Reads manifest meta-data values, either for the app or for an activity, receiver or service
 * class, and returns them as strings. Each lookup builds a ComponentName from the Application held
 * by ApplicationHolder. It then asks PackageManager for that component's info with GET_META_DATA
 * and hands the resulting bundle to metaValue. A failed lookup is logged and becomes an empty
 * string. The overloads that take an instance forward its runtime class.
 */
package com.velreren.baselib.utils.app;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.velreren.baselib.utils.ExceptionUtils;

public final class ComponentMetaUtils {
    private ComponentMetaUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * @param activity Activity
     * @param key      String
     * @return String
     */
    public static String getActivityMetaData(@NonNull final Activity activity, @NonNull final String key) {
        // Uses the runtime class, so a subclass is looked up under its own manifest entry and not
        // under its parent's.
        return getActivityMetaData(activity.getClass(), key);
    }

    /**
     * 根据ActivityClass获取清单中配置的metadata
     *
     * @param clazz Class<? extend Activity>
     * @param key   String
     * @return String
     */
    public static String getActivityMetaData(
            @NonNull final Class<? extends Activity> clazz,
            @NonNull final String key) {
        PackageManager packageManager = ApplicationHolder.getApp().getPackageManager();
        // Requires ApplicationHolder.init to have run, and resolves the class inside this app's
        // own package.
        ComponentName componentName = new ComponentName(ApplicationHolder.getApp(), clazz);
        try {
            // Without the GET_META_DATA flag the returned info carries no metaData bundle, and
            // every key would come back as missing.
            return metaValue(packageManager.getActivityInfo(componentName, PackageManager.GET_META_DATA)
                    .metaData, key);
        } catch (PackageManager.NameNotFoundException pnf) {
            ExceptionUtils.logException(pnf);
        }
        return "";
    }

    /**
     * 直接获取当前应用的metadata
     *
     * @param key String
     * @return String
     */
    public static String getAppMetaData(@NonNull final String key) {
        PackageManager pm = ApplicationHolder.getApp().getPackageManager();
        String pkgName = ApplicationHolder.getApp().getPackageName();
        try {
            // Application-level meta-data is read from the application entry of this app's own
            // package name.
            return metaValue(pm.getApplicationInfo(pkgName, PackageManager.GET_META_DATA).metaData, key);
        } catch (PackageManager.NameNotFoundException pnf) {
            ExceptionUtils.logException(pnf);
        }
        return "";
    }

    /**
     * @param receiver BroadcastReceiver
     * @param key      String
     * @return String
     */
    public static String getReceiverMetaData(@NonNull final BroadcastReceiver receiver, @NonNull final String key) {
        return getReceiverMetaData(receiver.getClass(), key);
    }

    /**
     * 根据receiver获取清单中配置的metadata
     *
     * @param receiverClass Class<? extend BroadcastReceiver>
     * @param key           String
     * @return String
     */
    public static String getReceiverMetaData(
            @NonNull final Class<? extends BroadcastReceiver> receiverClass,
            @NonNull final String key) {
        PackageManager packageManager = ApplicationHolder.getApp().getPackageManager();
        ComponentName componentName = new ComponentName(ApplicationHolder.getApp(), receiverClass);
        try {
            // Receivers are resolved through getReceiverInfo, so an activity or service class
            // passed here has no matching entry and ends in the logged failure.
            return metaValue(packageManager.getReceiverInfo(componentName, PackageManager.GET_META_DATA)
                    .metaData, key);
        } catch (PackageManager.NameNotFoundException pnf) {
            ExceptionUtils.logException(pnf);
        }
        return "";
    }

    /**
     * @param service Service
     * @param key     String
     * @return String
     */
    public static String getServiceMetaData(@NonNull final Service service, @NonNull final String key) {
        return getServiceMetaData(service.getClass(), key);
    }

    /**
     * 根据service获取清单中配置的metadata
     *
     * @param clazz Class<? extends Service>
     * @param key   String
     * @return String
     */
    public static String getServiceMetaData(
            @NonNull final Class<? extends Service> clazz,
            @NonNull final String key) {
        PackageManager packageManager = ApplicationHolder.getApp().getPackageManager();
        ComponentName componentName = new ComponentName(ApplicationHolder.getApp(), clazz);
        try {
            return metaValue(packageManager.getServiceInfo(componentName, PackageManager.GET_META_DATA)
                    .metaData, key);
        } catch (PackageManager.NameNotFoundException pnf) {
            ExceptionUtils.logException(pnf);
        }
        return "";
    }

    /**
     * String.valueOf receives an Object here. A missing bundle or key therefore gives the text
     * "null", and a non-string value such as the integer 5 comes back as "5".
     */
    private static String metaValue(final Bundle metaData, @NonNull final String key) {
        // A component without any meta-data is treated like a missing key.
        return String.valueOf(metaData == null ? null : metaData.get(key));
    }

}
