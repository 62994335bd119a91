/*
 * Holds build-time configuration as a process-wide singleton that loads on first use. The
 * constructor seeds defaults. init then merges an optional plain asset file (debug builds only)
 * followed by a DES-encrypted asset into one PropertiesStore, so later sources win on shared keys.
 * It then pushes derived values into AppSettings, preferences, PlatformUtil and PropertyStore. All
 * public lookups except getInstance and the isClientType checks call ensureInitialized first, so
 * callers need no explicit init.
 */
package org.velreren.context.properties;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.config.PropertyStore;
import org.velreren.basecore.io.IoUtils;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;
import org.velreren.context.constants.AppSettings;
import org.velreren.context.exception.ExceptionReporter;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;

public class QyProperties {
    private static final String TAG = "QYProperties";

    /**
     * PROPERTIES_FILE: Raw properties file name in asset directory.
     */
    private static final String PROPERTIES_FILE = "qiyi.properties";
     /**
     * PROPERTIES_BIN_FILE: DES-encrypted properties file, opened through the AssetManager.
     */
    private static final String PROPERTIES_BIN_FILE = PROPERTIES_FILE + ".bin";
    private static final String ASSET_PREFIX = "file:///android_asset/";

    /**
     * Property keys; EXPORT_KEY and HUIDU_VERSION_KEY are also looked up in the manifest meta-data
     * as a fallback.
     */
    private static final String DEBUG_KEY = "qiyi.debug";
    private static final String QOS_KEY = "qiyi.qos";
    private static final String EXPORT_KEY = "qiyi.export.key";
    /**
     * Default exportKey.
     */
    private static final String DEFAULT_EXPORT_KEY = "PLACEHOLDER_EXPORT_KEY_DEFAULT";
    private static final String SSL_KEY = "qiyi_ssl";
    private static final String GUIDE_KEY = "guide_on";
    private static final String NOTICE_KEY = "qiyi.notice";
    private static final String NOTICE_CONTENT_KEY = "qiyi.notice.cotent";
    private static final String GPS_LOC_KEY = "qiyi.gps.loc.value";
    private static final String HUIDU_VERSION_KEY = "qiyi.huidu.version";
    private static final String CLIENT_TYPE_KEY = "qiyi.client.type";
    private static final String OEM_LOGO_KEY = "qiyi.oem.first.logo.switch";
    private static final String RECOMMEND_DOWNLOAD_KEY = "qiyi.recommend.download.switch";

    private static volatile boolean initialized = false;
    /**
     * Single table shared by the constructor defaults, both asset files and every getter.
     */
    private PropertiesStore store = new PropertiesStore();

    /**
     * Resolved type written by applyClientType: 0 to 3 after the package fallback, or any other
     * configured number kept as is.
     */
    private static int clientType;


    /**
     * Seeds defaults that any loaded file overrides, so these four keys exist even when neither
     * asset loads.
     */
    private QyProperties() {
        //预置属性值
        //1.设置默认值
        store.setProperty(DEBUG_KEY, "false");
        store.setProperty(QOS_KEY, "false");
        store.setProperty(GPS_LOC_KEY, "-1");
        store.setProperty(OEM_LOGO_KEY, "false");

    }

    /**
     * Initialize the {@link QyProperties} using the specified context
     */
    public void init(@NonNull Context context) {
        // A second call after the flag is set only logs a warning.
        synchronized (QyProperties.class) {
            if (initialized) {
                DebugLog.logWarning(TAG, "has initialed!");
                return;
            }
        }
        // The flag is set before the loaders run because setupSettings calls getters such as
        // getExportKey, which call ensureInitialized. With the flag already true, they read the
        // store instead of re-entering init.
        initialized = true;

        // The encrypted file loads after the plain one, so its values win on shared keys; setup
        // and logging need both loads finished.
        loadAssetProperties(context);
        loadEncryptedProperties(context);
        setupSettings(context);
        logDebugProperties(context);


    }

    /**
     * A missing plain asset is only printed and leaves the store as it was.
     */
    private void loadAssetProperties(Context context) {
        if (DebugLog.isDebug()) {
            InputStream is = null;
            try {
                is = context.getAssets().open(PROPERTIES_FILE);
                store.load(is);
                DebugLog.logDebug(TAG, "debug: properties normal load from " + PROPERTIES_FILE);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeSafely(is);
            }
        }
    }

    private void loadEncryptedProperties(Context context) {
        Cipher cipher;
        InputStream is = null;
        try {
            // Decrypts the .bin asset as it is read: the asset stream is wrapped in a
            // CipherInputStream keyed by makeKey, and the plaintext is parsed as properties.
            cipher = Cipher.getInstance("DES");
            cipher.init(Cipher.DECRYPT_MODE, makeKey("PLACEHOLDER_DES_KEY"));
            is = context.getAssets().open(PROPERTIES_BIN_FILE);
            is = new CipherInputStream(is, cipher);
            store.load(is);
           DebugLog.logDebug(TAG, "properties bin load from " + PROPERTIES_BIN_FILE);
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException e) {
            ExceptionReporter.report(e);
        } catch (IOException e) {
           ExceptionReporter.report(e);
        } catch (InternalError | AssertionError e) {
            ExceptionReporter.report(e);
        } finally {
            IoUtils.closeSafely(is);
        }
    }

    private void setupSettings(Context context) {
        // Runs after both loads. The platform id comes from getExportKey's fallback chain, and the
        // SSL flag is mirrored into the "webview_ssl" preference.
        AppSettings.platformId = getExportKey(context);
        PreferenceUtils.putBoolean(context, "webview_ssl", isSslEnabled());

        String hudu = getHuiduVersion(context);
        if (!TextUtils.isEmpty(hudu)) {
            AppSettings.setPlatformName(hudu);
        }
        applyClientType(context);

        // Runs last and writes preferences only on the first initialization ever.
        initSettings(context);
    }
    /**
     * Takes the first 8 bytes of the string in the platform's default charset and zero-pads
     * shorter input, so "abc" gives a, b, c and five zero bytes; bytes past the eighth are
     * ignored.
     */
    private Key makeKey(String strKey) {
        byte[] bStr = strKey.getBytes();
        byte[] bKey = new byte[8];
        for (int i = 0; i != 8 && i < bStr.length; i++) {
            bKey[i] = bStr[i];
        }
        return new SecretKeySpec(bKey, "DES");
    }

    /**
     * Debug builds only: prints every known key, with an empty value for keys no source set.
     */
    private void logDebugProperties(Context context) {
        if (!DebugLog.isDebug()) {
            return;
        }
        String debugValue = getProperty(DEBUG_KEY, "");
        String qosValue = getProperty(QOS_KEY, "");
        String exportKeyValue = getProperty(EXPORT_KEY, "");
        String sslValue = getProperty(SSL_KEY, "");
        String guideValue = getProperty(GUIDE_KEY, "");
        String noticeValue = getProperty(NOTICE_KEY, "");
        String noticeContentValue = getProperty(NOTICE_CONTENT_KEY, "");
        String gpsLocValue = getProperty(GPS_LOC_KEY, "");
        String huiduVersionValue = getProperty(HUIDU_VERSION_KEY, "");
        String clientTypeValue = getProperty(CLIENT_TYPE_KEY, "");
        String firstLogoValue = getProperty(OEM_LOGO_KEY, "");
        String recommendDownloadValue = getProperty(RECOMMEND_DOWNLOAD_KEY, "");

        DebugLog.v(TAG, DEBUG_KEY + ":" + debugValue);
        DebugLog.v(TAG, QOS_KEY + ":" + qosValue);
        DebugLog.v(TAG, EXPORT_KEY + ":" + exportKeyValue);
        DebugLog.v(TAG, SSL_KEY + ":" + sslValue);
        DebugLog.v(TAG, GUIDE_KEY + ":" + guideValue);
        DebugLog.v(TAG, NOTICE_KEY + ":" + noticeValue);
        DebugLog.v(TAG, NOTICE_CONTENT_KEY + ":" + noticeContentValue);
        DebugLog.v(TAG, GPS_LOC_KEY + ":" + gpsLocValue);
        DebugLog.v(TAG, HUIDU_VERSION_KEY + ":" + huiduVersionValue);
        DebugLog.v(TAG, CLIENT_TYPE_KEY + ":" + clientTypeValue);
        DebugLog.v(TAG, OEM_LOGO_KEY + ":" + firstLogoValue);
        DebugLog.v(TAG, RECOMMEND_DOWNLOAD_KEY + ":" + recommendDownloadValue);
    }


    public static boolean isQosEnabled() {
        ensureInitialized();
        return getInstance().store.getBoolean(QOS_KEY, false);
    }

    /**
     * Returns defaultValue only when the key is absent; an empty value set by a file comes back
     * empty.
     */
    public static String getProperty(String key, String defaultValue) {
        ensureInitialized();
        return getInstance().store.getStringWithDefault(key, defaultValue);
    }

    /**
     * On the first lookup this runs init with the application context.
     */
    private static void ensureInitialized() {
        if (!initialized) {
            QyProperties instance = getInstance();
            instance.init(QyContext.getAppContext());
        }
    }

    public static QyProperties getInstance() {
        return Holder.INSTANCE;
    }

    public static boolean isSslEnabled() {
        ensureInitialized();
        return getInstance().store.getBoolean(SSL_KEY, false);
    }

    /**
     * Looks in three places in order: loaded properties, then manifest meta-data under the same
     * key, then a package-based default. An empty result at one step moves on to the next.
     */
    public static String getExportKey(Context context) {
        ensureInitialized();
        String result = getInstance().store.getStringValue(EXPORT_KEY, "");
        if (TextUtils.isEmpty(result)) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null) {
                    Bundle bundle = ai.metaData;
                    if (bundle != null) {
                        result = bundle.getString(EXPORT_KEY, "");
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return TextUtils.isEmpty(result)? getDefaultExportKey(context) : result;
    }

    /**
     * isPpsPackage is checked before isGlayPackage, so a package matching both gets the first key.
     */
    private static String getDefaultExportKey(Context context) {
        if(ApkInfoUtil.isPpsPackage(context)){
            return "PLACEHOLDER_EXPORT_KEY_PPS";
        }

        if(ApkInfoUtil.isGlayPackage(context)){
            return "PLACEHOLDER_EXPORT_KEY_GPLAY";
        }

        return DEFAULT_EXPORT_KEY;
    }

    /**
     * Unlike most flags, this one is on when the key is absent or empty.
     */
    public static boolean isGuideOn() {
        ensureInitialized();
        return getInstance().store.getBoolean(GUIDE_KEY, true);
    }

    //设置GPS信息
    private void initSettings(Context context) {
        // The "KEY_INIT_SETTING" marker makes this a one-time step. The first run copies the GPS
        // value into preferences, and later runs leave it alone even if the property changed.
        String hasInit = PreferenceUtils.getString(context, "KEY_INIT_SETTING", "-1");
        if ("-1".equals(hasInit)) {
            PreferenceUtils.putString(context, "KEY_INIT_SETTING", "1");
            String gpsLoc = getGpsLocation();
            PreferenceUtils.putString(context, "KEY_SETTING_GPS_LOC_OFF", gpsLoc);
        }
    }

    public static boolean isNoticeEnabled(){
        ensureInitialized();
        // Only a value parsing to 1 enables notices. "true" fails integer parsing, is reported and
        // falls back to 0, so it reads as off.
        return getInstance().store.getInt(NOTICE_KEY, 0) == 1;
    }

    public static String getNoticeContent(){
        ensureInitialized();
        return getInstance().store.getStringValue(NOTICE_CONTENT_KEY, "");
    }

    public static String getGpsLocation(){
        ensureInitialized();
        return getInstance().store.getStringValue(GPS_LOC_KEY, "-1");
    }

    /**
     * Uses the same properties-then-manifest lookup as getExportKey but has no package default, so
     * it returns "" when neither source has a value. Runtime failures from the lookup are
     * swallowed too.
     */
    public static String getHuiduVersion(Context context){
        ensureInitialized();
        String result = getInstance().store.getStringValue(HUIDU_VERSION_KEY, "");
        if (TextUtils.isEmpty(result)) {
            try {
                ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (ai != null) {
                    Bundle bundle = ai.metaData;
                    if (bundle != null) {
                        result = bundle.getString(HUIDU_VERSION_KEY, "");
                    }
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            }
        }
        return result;
    }

    /**
     * 设置平台类型
     *
     * @param context
     */
    private void applyClientType(Context context){
        //获取属性文件中的平台类型
        int type = getClientType();
        // Maps 0 to GPHONE, 1 to GPAD, 2 to GPLAY and 3 to PPS. For -1, which getClientType
        // returns for a missing or non-numeric value, the type is derived from the package.
        DebugLog.v(TAG, CLIENT_TYPE_KEY + ":" + type);
        // Any other number, such as 5, keeps OTHER and is passed on unchanged as the mode.
        PlatformUtil.CLIENT_TYPE clientType = PlatformUtil.CLIENT_TYPE.OTHER;
        switch (type) {
            case 1:
                clientType = PlatformUtil.CLIENT_TYPE.GPAD;
                break;
            case 2:
                clientType = PlatformUtil.CLIENT_TYPE.GPLAY;
                break;
            case 3:
                clientType = PlatformUtil.CLIENT_TYPE.PPS;
                break;
            case 0:
                clientType = PlatformUtil.CLIENT_TYPE.GPHONE;
                break;
            default:
                // not configured: derive the type from the package
                if (type == -1) {
                    // The first matching package check wins; a package matching none becomes
                    // GPHONE with type 0.
                    if (ApkInfoUtil.isQiyiHdPackage(context)) {
                        clientType = PlatformUtil.CLIENT_TYPE.GPAD;
                        type = 1;
                    } else if (ApkInfoUtil.isPpsPackage(context)) {
                        clientType = PlatformUtil.CLIENT_TYPE.PPS;
                        type = 3;
                    } else if (ApkInfoUtil.isGlayPackage(context)) {
                        clientType = PlatformUtil.CLIENT_TYPE.GPLAY;
                        type = 2;
                    } else {
                        clientType = PlatformUtil.CLIENT_TYPE.GPHONE;
                        type = 0;
                    }
                }
                break;
        }
        PlatformUtil.setClientType(clientType);
        PropertyStore.setMode(type);
        QyProperties.clientType = type;
    }

    /**
     * -1 means not configured or not a number.
     */
    public static int getClientType() {
        ensureInitialized();
        return getInstance().store.getInt(CLIENT_TYPE_KEY, -1);
    }

    /**
     * 是否显示OEM第一个启动logo
     */
    public static boolean isOemFirstLogoEnabled(){
        ensureInitialized();
        return getInstance().store.getBoolean(OEM_LOGO_KEY, false);
    }

    /**
     * 是否显示推荐下载
     */
    public static boolean isRecommendDownloadEnabled(){
        ensureInitialized();
        return getInstance().store.getBoolean(RECOMMEND_DOWNLOAD_KEY, true);
    }

    /**
     * These read the field set by applyClientType and, unlike the other lookups, do not trigger
     * initialization.
     */
    public static boolean isClientTypeZero(){
        return clientType == 0;
    }

    public static boolean isClientTypeOne(){
        return clientType == 1;
    }

    public static boolean isClientTypeTwo(){
        return clientType == 2;
    }

    /**
     * The JVM initializes INSTANCE once, on first access to Holder, under its class-initialization
     * lock.
     */
    private static final class Holder {
        private static final QyProperties INSTANCE = new QyProperties();
    }
}
