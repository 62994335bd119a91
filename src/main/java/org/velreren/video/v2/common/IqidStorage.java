/*
 * Persists ID-fetch state for the library under the preference name iqid_v2: cloud and fake IDs,
 * fetch times and intervals, OAID certificate data, GAID and OEM OAID info. Every put writes to
 * both a primary store, a SystemSharedPreference by default, and a properties-based fallback.
 * Reads other than getOaidCertCrc try the primary first and consult the fallback only when the
 * primary value is empty or not positive. setPrimaryStore can swap the primary, while the fallback
 * stays fixed.
 */
package org.velreren.video.v2.common;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.video.v2.sp.ISharedPreference;
import org.velreren.video.v2.sp.PropertiesSharedPreference;
import org.velreren.video.v2.sp.SystemSharedPreference;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class IqidStorage {
    /**
     * All fixed keys below live under this preference name; only getString and putString accept
     * another name.
     */
    private static final String SP_NAME = "iqid_v2";
    private static final String CLOUD_IQID_KEY = "cloud_iqid";
    private static final String LAST_FETCH_TIME_KEY = "last_fetch_time";
    private static final String FETCH_IQID_INTERVAL_KEY = "fetch_iqid_interval";
    private static final String FETCH_IQID_SEC_INTERVAL_KEY = "fetch_iqid_sec_interval";
    private static final String FETCH_NEED_REFRESH_QYID_KEY = "fetch_need_refresh_qyid";
    private static final String GOOGLE_GAID_KEY = "google_gaid";
    private static final String OEM_OAID_INFO_KEY = "oem_oaid_info";
    private static final String FAKE_QYID_KEY = "fake_qyid";
    //取oaid证书用到的字段
    private static final String CERT_CONTENT_KEY_PREFIX = "key_cert_content_";
    private static final String LAST_FETCH_OAID_CERT_TIME_KEY = "last_fetch_oaid_cert_time";
    /**
     * Only getOaidCertCrc reads this key in this class, and it reads it from the primary store
     * alone.
     */
    private static final String CURRENT_OAID_CERT_CRC_KEY = "key_current_oaid_cert_crc";

    private static final int VERSION = 6;

    /**
     * The try block ensures that any failure, such as a null context, is logged and yields an
     * empty string instead of propagating.
     */
    public static String getCertContent(Context context){
        try {
            String key = CERT_CONTENT_KEY_PREFIX + context.getPackageName();
            String result = primaryStore.getString(context, SP_NAME, key, "");
            if(TextUtils.isEmpty(result)) {
                result = fallbackStore.getString(context, SP_NAME, key, "");
            }
            return result;
        }catch (Throwable t){
            ExceptionUtils.logThrowable(t);
            return "";
        }
    }

    public static String getCloudIqid(Context context) {
        // An empty primary value, for example after the primary store is cleared or replaced,
        // falls through to the fallback copy written by putCloudIqid.
        String iqid = primaryStore.getString(context, SP_NAME, CLOUD_IQID_KEY, "");
        if(TextUtils.isEmpty(iqid)){
            iqid = fallbackStore.getString(context, SP_NAME, CLOUD_IQID_KEY, "");
        }
        return iqid;
    }

    public static String getOaidCertCrc(Context context) {
        return primaryStore.getString(context, SP_NAME, CURRENT_OAID_CERT_CRC_KEY, "");
    }

    public static String getFakeQyid(Context context) {
        String iqid = primaryStore.getString(context, SP_NAME, FAKE_QYID_KEY, "");
        if(TextUtils.isEmpty(iqid)){
            iqid = fallbackStore.getString(context, SP_NAME, FAKE_QYID_KEY, "");
        }
        return iqid;
    }

    /**
     * Zero or negative primary values count as unset, so a stored 0 always defers to the fallback,
     * and a non-positive result from both stores is clamped to 0.
     */
    public static int getFetchIqidSecInterval(Context context) {
        int interval = primaryStore.getInt(context, SP_NAME, FETCH_IQID_SEC_INTERVAL_KEY, 0);
        if(interval <= 0){
            interval = fallbackStore.getInt(context, SP_NAME, FETCH_IQID_SEC_INTERVAL_KEY, 0);
        }
        return interval > 0 ? interval : 0;
    }

    public static String getGoogleGaid(Context context) {
        String gaid = primaryStore.getString(context, SP_NAME, GOOGLE_GAID_KEY, "");
        if(TextUtils.isEmpty(gaid)){
            gaid = fallbackStore.getString(context, SP_NAME, GOOGLE_GAID_KEY, "");
        }
        return gaid;
    }

    /**
     * The default -1 marks a missing value. Any primary value of 0 or less triggers the fallback,
     * and the fallback's result, including -1, is returned unchanged.
     */
    public static long getLastFetchOaidCertTime(Context context) {
        long time = primaryStore.getLong(context, SP_NAME, LAST_FETCH_OAID_CERT_TIME_KEY, -1);
        if(time <= 0){
            time = fallbackStore.getLong(context, SP_NAME, LAST_FETCH_OAID_CERT_TIME_KEY, -1);
        }
        return time;
    }

    public static long getLastFetchTime(Context context) {
        long time = primaryStore.getLong(context, SP_NAME, LAST_FETCH_TIME_KEY, -1);
        if(time <= 0){
            time = fallbackStore.getLong(context, SP_NAME, LAST_FETCH_TIME_KEY, -1);
        }
        return time;
    }

    public static String getOemOaidInfo(Context context) {
        String oemOaidInfo = primaryStore.getString(context, SP_NAME, OEM_OAID_INFO_KEY, "");
        if(TextUtils.isEmpty(oemOaidInfo)){
            oemOaidInfo = fallbackStore.getString(context, SP_NAME, OEM_OAID_INFO_KEY, "");
        }

        return oemOaidInfo;
    }

    public static String getString(Context context, String spName, String key) {
        String str = primaryStore.getString(context, spName, key, "");
        if (TextUtils.isEmpty(str)) {
            str = fallbackStore.getString(context, spName, key, "");
        }
        return str;
    }

    /**
     * The flag is stored as an int and only exactly 1 means true; for example, primary 0 with
     * fallback 2 gives false, while primary 0 with fallback 1 gives true.
     */
    public static boolean isFetchNeedRefreshQyid(Context context) {
        int result = primaryStore.getInt(context, SP_NAME, FETCH_NEED_REFRESH_QYID_KEY, 0);
        if (result <= 0) {
            result = fallbackStore.getInt(context, SP_NAME, FETCH_NEED_REFRESH_QYID_KEY, 0);
        }

        return result == 1;
    }

    /**
     * The primary is written before the fallback; if that first write throws, the fallback is not
     * written and the two stores can differ.
     */
    public static void putString(Context context, String spName, String key, String value) {
        primaryStore.putString(context, spName, key, value);
        fallbackStore.putString(context, spName, key, value);
    }

    /**
     * Unlike the other setters, this one logs and swallows failures, which can leave only the
     * primary written.
     */
    public static void putCertContent(Context context, String content){
        try {
            String key = CERT_CONTENT_KEY_PREFIX + context.getPackageName();
            primaryStore.putString(context, SP_NAME, key, content);
            fallbackStore.putString(context, SP_NAME, key, content);
        }catch (Throwable t){
            ExceptionUtils.logThrowable(t);
        }
    }

    public static void putCloudIqid(Context context, String cloudId) {
        primaryStore.putString(context, SP_NAME, CLOUD_IQID_KEY, cloudId);
        fallbackStore.putString(context, SP_NAME, CLOUD_IQID_KEY, cloudId);
    }

    public static void putFakeQyid(Context context, String fakeQyid) {
        primaryStore.putString(context, SP_NAME, FAKE_QYID_KEY, fakeQyid);
        fallbackStore.putString(context, SP_NAME, FAKE_QYID_KEY, fakeQyid);
    }

    public static void putFetchIqidSecInterval(Context context, int interval) {
        primaryStore.putInt(context, SP_NAME, FETCH_IQID_SEC_INTERVAL_KEY, interval);
        fallbackStore.putInt(context, SP_NAME, FETCH_IQID_SEC_INTERVAL_KEY, interval);
    }

    public static void putGoogleGaid(Context context, String gaid) {
        primaryStore.putString(context, SP_NAME, GOOGLE_GAID_KEY, gaid);
        fallbackStore.putString(context, SP_NAME, GOOGLE_GAID_KEY, gaid);
    }

    public static void putLastFetchOaidCertTime(Context context, long time) {
        primaryStore.putLong(context, SP_NAME, LAST_FETCH_OAID_CERT_TIME_KEY, time);
        fallbackStore.putLong(context, SP_NAME, LAST_FETCH_OAID_CERT_TIME_KEY, time);
    }

    public static void putLastFetchTime(Context context, long time) {
        primaryStore.putLong(context, SP_NAME, LAST_FETCH_TIME_KEY, time);
        fallbackStore.putLong(context, SP_NAME, LAST_FETCH_TIME_KEY, time);
    }

    /**
     * Pass 1 to make isFetchNeedRefreshQyid return true; any other value reads as false.
     */
    public static void putFetchNeedRefreshQyid(Context context, int need) {
        primaryStore.putInt(context, SP_NAME, FETCH_NEED_REFRESH_QYID_KEY, need);
        fallbackStore.putInt(context, SP_NAME, FETCH_NEED_REFRESH_QYID_KEY, need);
    }

    public static void putOemOaidInfo(Context context, String oemOaidInfo) {
        primaryStore.putString(context, SP_NAME, OEM_OAID_INFO_KEY, oemOaidInfo);
        fallbackStore.putString(context, SP_NAME, OEM_OAID_INFO_KEY, oemOaidInfo);
    }

    //region 存储
    private static ISharedPreference primaryStore = new SystemSharedPreference();
    /**
     * The fallback is fixed when the class loads; only the primary can be replaced.
     */
    private static ISharedPreference fallbackStore = new PropertiesSharedPreference();

    /**
     * A null argument is ignored and the current store stays in place. Call this before the first
     * read or write so that reads and writes use the same primary.
     */
    public static void setPrimaryStore(ISharedPreference primaryStore) {
        if (primaryStore != null) {
            IqidStorage.primaryStore = primaryStore;
        }
    }
    //endregion
}
