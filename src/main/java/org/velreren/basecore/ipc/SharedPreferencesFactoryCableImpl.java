/*
 * Serves string, int and boolean preference reads, plus string writes, to callers reached through
 * CableApi, always using the Context from CableApi.getContext. The static factories ask CableApi
 * for an ISharedPreferencesFactoryCable module backed by this class in a given package: getDefault
 * uses the current package and getForPackage uses any named package. Each method forwards to
 * PreferenceUtils; overloads with sharedPreferencesName target that file, and the others let
 * PreferenceUtils choose.
 */
package org.velreren.basecore.ipc;

import com.iqiyi.cable.CableApi;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.PreferenceUtils;

public class SharedPreferencesFactoryCableImpl implements ISharedPreferencesFactoryCable {
    private final static String TAG = "SharedPreferencesFactoryCable";

    public static ISharedPreferencesFactoryCable getDefault() {
        return CableApi.getRemoteModule(ISharedPreferencesFactoryCable.class,
                SharedPreferencesFactoryCableImpl.class, CableApi.getContext().getPackageName());
    }

    public static ISharedPreferencesFactoryCable getForPackage(String packageName) {
        return CableApi.getRemoteModule(ISharedPreferencesFactoryCable.class,
                SharedPreferencesFactoryCableImpl.class, packageName);
    }

    @Override
    public String get(String key, String defaultValue) {
        return PreferenceUtils.getString(CableApi.getContext(), key, defaultValue);
    }

    @Override
    public void set(String key, String value) {
        // Logs the key and value through DebugLog before every write, so stored values appear in
        // debug output.
        DebugLog.log(TAG, "[key=", key, ", value=", value, "]");
        PreferenceUtils.putString(CableApi.getContext(), key, value);
    }

    @Override
    public String get(String key, String defaultValue, String sharedPreferencesName) {
        return PreferenceUtils.getString(CableApi.getContext(), key, defaultValue, sharedPreferencesName);
    }

    @Override
    public int get(String key, int defaultValue) {
        return PreferenceUtils.getInt(CableApi.getContext(), key, defaultValue);
    }

    @Override
    public void set(String key, String value, String sharedPreferencesName) {
        DebugLog.log(TAG, "[key=", key, ", value=", value, ", sharedPreferencesName=", sharedPreferencesName, "]");
        PreferenceUtils.putString(CableApi.getContext(), key, value, sharedPreferencesName);
    }

    @Override
    public boolean get(String key, boolean defaultValue) {
        return PreferenceUtils.getBoolean(CableApi.getContext(), key, defaultValue);
    }

}
