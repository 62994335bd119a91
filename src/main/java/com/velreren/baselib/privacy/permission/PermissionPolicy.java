/*
 * Decides whether a permission may be asked for again, based on when it was last denied, and
 * stores a deny time and a request time for each permission. Each timestamp is kept under a key
 * made of a prefix plus the permission name, in the PreferenceUtils store named SP_NAME and in a
 * second, properties-backed ISharedPreference. Reads try the PreferenceUtils store first and fall
 * back to the second one when it yields no positive value. setDenyTime writes to both stores,
 * while setLastRequestTime writes only to the second one.
 */
package com.velreren.baselib.privacy.permission;

import android.content.Context;
import android.text.TextUtils;

import com.velreren.baselib.privacy.backup.ISharedPreference;
import com.velreren.baselib.privacy.backup.PropertiesSharedPreference;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.PreferenceUtils;

public class PermissionPolicy {

    private static final String LOG_TAG = "PermissionPolicy";

    private static final String SP_NAME = "qy_private_policy";
    private static final String KEY_DENY_TIME_PREFIX = "key_permission_dnt_";
    private static final String KEY_REQUEST_TIME_PREFIX = "key_permission_rqt_";

    /**
     * 拒绝权限后，重新申请权限的时间间隔——默认2天
     */
    private static final long DENY_INTERVAL_MS = 2 * 24 * 60 * 60 * 1000;

    private static PermissionPolicy instance;
    private final ISharedPreference sharedPreference;

    /**
     * Built lazily on first use; the constructor only creates the second store, so no Context is
     * needed here.
     */
    public static PermissionPolicy getInstance() {
        if (instance == null) {
            synchronized (PermissionPolicy.class) {
                if (instance == null) {
                    instance = new PermissionPolicy();
                }
            }
        }
        return instance;
    }

    private PermissionPolicy() {
        sharedPreference = new PropertiesSharedPreference();
    }

    /**
     * Returns true when more than DENY_INTERVAL_MS (172,800,000 ms, two days) separates now from
     * the stored deny time, in either direction because of Math.abs. With nothing stored,
     * getDenyTime gives -2, the gap is about the current time, and the answer is true. For
     * example, a deny one day ago gives 86,400,000, which is not above the interval, so false; a
     * deny three days ago gives 259,200,000, so true. A null context or an empty permission gives
     * false.
     */
    public boolean canRequestPermission(final Context context,
                                        final String permission) {

        // check param
        if (context == null || TextUtils.isEmpty(permission)) {
            return false;
        }

        // get last deny time
        final long lastDenyTimeStamp = getDenyTime(context, permission);

        // get current time
        final long currentTimeStamp = System.currentTimeMillis();

        if (DebugLog.isDebug()) {
            DebugLog.log(LOG_TAG, "permission: ", permission,
                    ", lastDenyTimeStamp: ", lastDenyTimeStamp,
                    ", currentTimeStamp: ", currentTimeStamp,
                    ", result: ", (Math.abs(currentTimeStamp - lastDenyTimeStamp) > DENY_INTERVAL_MS));
        }

        return Math.abs(currentTimeStamp - lastDenyTimeStamp) > DENY_INTERVAL_MS;
    }

    /**
     * 获得拒绝权限的时间
     *
     * @param context    Context
     * @param permission Permission
     * @return if result > 0, succeed.
     * Otherwise, failed.
     * -1 param is error.
     * -2 cannot find timeStamp.
     */
    public long getDenyTime(final Context context,
                            final String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return -1;
        }

        // A non-positive value from the first store, including the default 0 for an absent key,
        // sends the read to the second store under the same key.
        long result = PreferenceUtils.getLong(context, KEY_DENY_TIME_PREFIX + permission, 0, SP_NAME);
        if (result <= 0) {
            result = sharedPreference.getLong(context, SP_NAME, KEY_DENY_TIME_PREFIX + permission, 0);
        }

        if (result > 0) {
            return result;
        }

        // Stored values of 0 or below are reported as -2, the same as no value at all.
        return -2;
    }

    /**
     * 获得上一次请求权限的时间
     *
     * @param context    Context
     * @param permission Permission
     * @return if result > 0, succeed.
     * Otherwise, failed.
     * -1 param is error.
     * -2 cannot find timeStamp.
     */
    public long getLastRequestTime(final Context context,
                                   final String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            return -1;
        }

        // The same two-store lookup as getDenyTime, under the request-time prefix.
        long result = PreferenceUtils.getLong(context, KEY_REQUEST_TIME_PREFIX + permission, 0, SP_NAME);
        if (result <= 0) {
            result = sharedPreference.getLong(context, SP_NAME, KEY_REQUEST_TIME_PREFIX + permission, 0);
        }
        if (result > 0) {
            return result;
        }
        return -2;
    }

    public void setDenyTime(final Context context,
                            final String permission,
                            final long timeStamp) {
        // Only a null context stops the write; the permission string goes into the key as given.
        if (context == null) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.log(LOG_TAG, "setDenyTime permission:", permission, ", timeStamp:", timeStamp);
        }
        // Written to both stores, so either one can answer getDenyTime.
        PreferenceUtils.putLong(context, KEY_DENY_TIME_PREFIX + permission, timeStamp, SP_NAME, true);
        sharedPreference.putLong(context, SP_NAME, KEY_DENY_TIME_PREFIX + permission, timeStamp);
    }

    public void setLastRequestTime(final Context context,
                                   final String permission,
                                   final long timeStamp) {
        if (context == null) {
            return;
        }
        if (DebugLog.isDebug()) {
            DebugLog.log(LOG_TAG, "setLastRequestTime permission:", permission, ", timeStamp:", timeStamp);
        }

        // The entry is removed from the first store rather than updated, so after this call
        // getLastRequestTime finds its value in the second store.
        PreferenceUtils.remove(context, KEY_REQUEST_TIME_PREFIX + permission, SP_NAME, true);
        sharedPreference.putLong(context, SP_NAME, KEY_REQUEST_TIME_PREFIX + permission, timeStamp);
    }

}
