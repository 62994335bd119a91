/*
 * Resolves the platform identifiers the client reports, such as platform codes, ids and types,
 * pingback parts, boss platform, player id, agent type, appT and channel key, and builds signed
 * request parameters. Most getters first ask the registered PlatformInfoProvider chain and return
 * its answer if it is non-empty. Otherwise they pick a built-in constant from ApkInfoUtil package
 * checks, the ModeContext alt-mode flag, or the client type stored by setClientType. A custom
 * platform stored by setCustomPlatformInfo overrides getPlatformType and switches getSignedParams
 * to the custom secret and sign key. All state is static and shared by every caller, and the
 * platform id, appT and HD-device flag are cached after their first computation.
 */
package org.velreren.context.utils;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import com.velreren.baselib.utils.StringUtils;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.ProtectUtil;
import org.velreren.context.QyContext;
import org.velreren.context.exception.ExceptionReporter;
import org.velreren.context.mode.ModeContext;

public class PlatformUtil {

    /**
     * Preference key under which setHdDevice persists the flag and isHdDevice reads it back.
     */
    private static String hdDeviceKey = "ANDROID_HD_DEVICE";
    /**
     * In-memory copy of the HD-device preference: -1 means not yet read, 0 means false and 1 means
     * true; isHdDevice loads it lazily once and setHdDevice overwrites it.
     */
    private static int hdDeviceFlag = -1;

    public static final String platformTypeComic = "GPhone_comic";

    // 客户端的平台参数
    public static final String platformCodeGphone = "02022001010000000000";
    public static final String platformCodeGphoneV2 = "02022001020000000000";
    public static final String platformCodeHd = "03022001010000000000";
    public static final String platformCodeGphoneAlt = "02022001010010000000";
    public static final String platformCodeGphoneAltV2 = "02022001020010000000";
    public static final String platformCodeHdAlt = "03022001010010000000";
    public static final String platformCodeComic = "02023031010000000000";

    private static final String pingbackP1Default = "2_22_222";
    private static final String pingbackP1Pps = "202_22_222";
    private static final String pingbackP1Hd = "2_21_212";
    private static final String pingbackP1Glay = "2_22_334";
	// BOSS 平台参数
    public static final String bossPlatformQiyi = "bb136ff4276771f3";
	public static final String bossPlatformDefault = "8ba4236a8d9dfb4e";
    public static final String bossPlatformQiyiMode = "9079b6903e4172ae";
    public static final String bossPlatformDefaultMode = "aa2ecd28912042ae";
    public static final String bossPlatformHd = "abaf99397476e27d";
    public static final String bossPlatformHdMode = "8a72258ea652d197";
    public static final String bossPlatformComic = "bf5c05e718124b02";

	public static final String playerIdDefault = "qc_100001_100086";
	public static final String playerIdPps = "qc_105000_100299";
    public static final String playerIdHd = "qc_100001_100149";

    /**
     * Default appT computed by getAppT; once set, later calls skip the package checks, but a
     * non-empty provider answer is still returned ahead of it.
     */
    private static String appTCache;
    /**
     * Default platform id computed by getPlatformId; it is consulted only after the provider chain
     * gives nothing, so a provider added later still takes precedence.
     */
    private static String platformIdCache;
    /**
     * Non-empty value switches on custom-platform mode (see isCustomPlatform); the secret and sign
     * key below are used only while this is non-empty.
     */
    private static String customPlatformId;
    private static String customClientSecret;
    private static String customSignKey;

    /**
     * Host application kinds; the is* checks compare against the value stored by setClientType,
     * not against package checks on a Context.
     */
    public enum CLIENT_TYPE {
        GPHONE,
        GPAD,
        GPLAY,
        PPS,
        OTHER
    }

    /**
     * Stays GPHONE until setClientType is called. isGpad and getPlatformType depend on it.
     */
    @NonNull private static CLIENT_TYPE clientType = CLIENT_TYPE.GPHONE;

    public static CLIENT_TYPE getClientType() {
        return clientType;
    }

    /**
     * Provider answer first; otherwise "2033" for the PPS package and "33" for every other
     * package.
     */
    @Deprecated
    public static String getPingbackPlatform(@NonNull Context context) {
        if (platformInfoProvider != null) {
            String fromProvider = platformInfoProvider.getPingbackPlatform(context);
            if (!TextUtils.isEmpty(fromProvider)) {
                return fromProvider;
            }
        }

        //Default value
        if (ApkInfoUtil.isPpsPackage(context)) {
            return  "2033";
        } else {
            return "33";
        }
    }

    /**
     * Provider answer first; otherwise comic package wins outright, then alt mode chooses between
     * the Alt and plain families, and within each family PPS is checked before HD, e.g. an HD
     * package in alt mode yields platformCodeHdAlt.
     */
    public static String getPlatformCode(Context context) {
        if (platformInfoProvider != null) {
            String fromProvider = platformInfoProvider.getPlatformCode(context);
            if (!TextUtils.isEmpty(fromProvider)) {
                return fromProvider;
            }
        }

        //Default value
        if(ApkInfoUtil.isComicPackage(context)){
            return PlatformUtil.platformCodeComic;
        } else {
            if(ModeContext.isAltMode()){
                if (ApkInfoUtil.isPpsPackage(context)) {
                    return PlatformUtil.platformCodeGphoneAltV2;
                } else if(ApkInfoUtil.isQiyiHdPackage(context)) {
                    return PlatformUtil.platformCodeHdAlt;
                } else {
                    return PlatformUtil.platformCodeGphoneAlt;
                }
            } else {
                if (ApkInfoUtil.isPpsPackage(context)) {
                    return PlatformUtil.platformCodeGphoneV2;
                } else if(ApkInfoUtil.isQiyiHdPackage(context)) {
                    return PlatformUtil.platformCodeHd;
                } else {
                    return PlatformUtil.platformCodeGphone;
                }
            }
        }
    }

    /** The platform's pingback parts: "pf", "p" and "p1". */
    public static String[] getPlatformInfo(@NonNull Context context) {
        // Returns the split parts of getPingbackP1, so provider overrides and the three-part
        // fallback apply here too.
        return getPingbackP1Parts(context);
    }

    /** The whole pingback platform ("pf_p_p1") that QoS reports carry. */
    public static String getQosPlatform(@NonNull Context context) {
        // Same string as getPingbackP1, including any provider override.
        return getPingbackP1(context);
    }

    /** The inner version ("major_minor_patch") of the client: its pingback platform. */
    public static String getAppInnerVersion(@NonNull Context context) {
        return getPingbackP1(context);
    }

    /**
     * Provider answer first; otherwise PPS is checked before HD, and any other package gets
     * playerIdDefault.
     */
    public static String getPlayerId(@NonNull Context context) {
        if (platformInfoProvider != null) {
            String fromProvider = platformInfoProvider.getPlayerId(context);
            if (!TextUtils.isEmpty(fromProvider)) {
                return fromProvider;
            }
        }

        //Default value
        if (ApkInfoUtil.isPpsPackage(context)) {
            return PlatformUtil.playerIdPps;
        } else if (ApkInfoUtil.isQiyiHdPackage(context)) {
            return PlatformUtil.playerIdHd;
        } else {
            return PlatformUtil.playerIdDefault;
        }
    }

    /**
     * Provider answer first; otherwise the checks run HD, then PPS, then Glay, and the first match
     * wins, so a package passing several checks gets the earliest one.
     */
    public static String getPingbackP1(@NonNull Context context) {
        if (platformInfoProvider != null) {
            String fromProvider = platformInfoProvider.getPingbackP1(context);
            if (!TextUtils.isEmpty(fromProvider)) {
                return fromProvider;
            }
        }

        //Default value
        if (ApkInfoUtil.isQiyiHdPackage(context)) {
            return PlatformUtil.pingbackP1Hd;
        } else if (ApkInfoUtil.isPpsPackage(context)) {
            return PlatformUtil.pingbackP1Pps;
        } else if (ApkInfoUtil.isGlayPackage(context)) {
            return PlatformUtil.pingbackP1Glay;
        } else {
            return PlatformUtil.pingbackP1Default;
        }
    }

    /**
     * Splits the full value on "_", e.g. "2_21_212" gives ["2","21","212"]; callers can rely on at
     * least three entries.
     */
    public static String[] getPingbackP1Parts(@NonNull Context context) {
        String fullP1 = getPingbackP1(context);
        String[] parts = fullP1.split("_");
        // A provider value with fewer than three parts, e.g. "abc", is replaced by the parts of
        // pingbackP1Default; four or more parts are returned as they are.
        if(parts.length<3) {
            parts = PlatformUtil.pingbackP1Default.split("_");
        }
        return parts;
    }

    /**
     * Order is provider, then cached default, then package checks, so the cache holds only the
     * built-in default and never a provider value.
     */
    public static String getPlatformId(@NonNull Context context) {
        if (platformInfoProvider != null) {
            String fromProvider = platformInfoProvider.getPlatformId(context);
            if (!TextUtils.isEmpty(fromProvider)) {
                return fromProvider;
            }
        }

        if (!TextUtils.isEmpty(platformIdCache)) return platformIdCache;

        //Default value
        String platformId = "10";
        if (ApkInfoUtil.isQiyiHdPackage(context)) {
            platformId = "11";
        } else if (ApkInfoUtil.isPpsPackage(context)) {
            platformId = "5";
        } else if (ApkInfoUtil.isGlayPackage(context)) {
            platformId = "1070";
        }

        // Caching means later changes in package checks are not seen; the value stays until the
        // process restarts.
        platformIdCache = platformId;

        return platformId;
    }


    /**
     * 获取埋点使用的平台标识
     */
    public static String getPlatformType(@NonNull Context context) {
        // Custom platform is checked before the provider chain, so setCustomPlatformInfo overrides
        // any provider answer.
        if(isCustomPlatform()){
            return customPlatformId;
        }

        if (platformInfoProvider != null) {
            String fromProvider = platformInfoProvider.getPlatformType(context);
            if (!TextUtils.isEmpty(fromProvider)) {
                return fromProvider;
            }
        }

        //Default value
        String platformId = "GPhone";

        // Default depends only on the stored client type, not on the Context: GPAD gives "GPad",
        // every other type gives "GPhone".
        if(isGpad()) platformId = "GPad";

        return platformId;
    }

    public static String getLowerPlatformType(@NonNull Context context){
        // Lower-cases whatever getPlatformType returns, e.g. "GPad" becomes "gpad" and a custom id
        // is lower-cased too.
        String platformId = getPlatformType(context);
        return platformId.toLowerCase();
    }

    public static String getAgentType(Context context) {
        // Provider answer first; otherwise HD gives "24", PPS gives "35" and any other package
        // gives "21", with HD tested first.
        if (platformInfoProvider != null) {
            String fromProvider = platformInfoProvider.getAgentType(context);
            if (!TextUtils.isEmpty(fromProvider)) {
                return fromProvider;
            }
        }

        //Default value
        if (ApkInfoUtil.isQiyiHdPackage(context)) {
            return "24";
        } else if (ApkInfoUtil.isPpsPackage(context)) {
            return "35";
        } else {
            return "21";
        }
    }

    /**
     * 获取并缓存 appT
     */
    public static String getAppT(@NonNull Context context) {
        // Provider answer first, then the cached default; a provider value is never cached, so it
        // is asked again on every call.
        if (platformInfoProvider != null) {
            String fromProvider = platformInfoProvider.getAppT(context);
            if (!TextUtils.isEmpty(fromProvider)) {
                return fromProvider;
            }
        }

        if (!TextUtils.isEmpty(appTCache)) return appTCache;

        // "0" stays unless the package is PPS ("1") or Glay ("i18nvideo"), with PPS tested first.
        String appT = "0";
        if (ApkInfoUtil.isPpsPackage(context)) {
            appT = "1";
        } else if (ApkInfoUtil.isGlayPackage(context)) {
            appT = "i18nvideo";
        }

        appTCache = appT;

        return appTCache;
    }

    public static String getGoogleChannelKey(@NonNull Context context) {
        // Provider answer first; otherwise one fixed key per package, with checks in the order
        // PPS, Glay, HD and then the general fallback.
        if (platformInfoProvider != null) {
            String fromProvider = platformInfoProvider.getGoogleChannelKey(context);
            if (!TextUtils.isEmpty(fromProvider)) {
                return fromProvider;
            }
        }

        //Default value
        if (ApkInfoUtil.isPpsPackage(context)) {
            return "200852026c791ac910651df45b27da50";
        } else if (ApkInfoUtil.isGlayPackage(context)) {
            return "20004006dfed1f15372c19fac9cadce1";
        } else if (ApkInfoUtil.isQiyiHdPackage(context)) {
            return "20485102b09bfb5842bf370463bed900";
        } else {
            return "59e36a5e70e4c4efc6fcbc4db7ea59c1";
        }
    }

    /**
     * Boss 后台使用的平台参数
     */
    public static String getBossPlatform(Context context) {
        // Provider answer first; otherwise HD, comic and the general qiyi package are tested in
        // that order, and for HD, qiyi and the general fallback alt mode picks the Mode variant,
        // e.g. a non-HD, non-comic qiyi package in alt mode yields bossPlatformQiyiMode.
        if (platformInfoProvider != null) {
            String fromProvider = platformInfoProvider.getBossPlatform(context);
            if (!TextUtils.isEmpty(fromProvider)) {
                return fromProvider;
            }
        }

        //Default value
        if (ApkInfoUtil.isQiyiHdPackage(context)) {
            if(ModeContext.isAltMode()){
                return PlatformUtil.bossPlatformHdMode;
            } else {
                return PlatformUtil.bossPlatformHd;
            }
        } else if (ApkInfoUtil.isComicPackage(context)) {
            // 卡通版
            return PlatformUtil.bossPlatformComic;
        } else if(ApkInfoUtil.isQiyiPackage(context)){
            if(ModeContext.isAltMode()){
                return PlatformUtil.bossPlatformQiyiMode;
            } else {
                return PlatformUtil.bossPlatformQiyi;
            }
        } else {
            if(ModeContext.isAltMode()){
                return PlatformUtil.bossPlatformDefaultMode;
            } else {
                return PlatformUtil.bossPlatformDefault;
            }
        }
    }

    /**
     * Boss 后台使用的旧平台参数
     *
     * @param context the Context
     * @return the boss platform legacy
     */
    @Deprecated
    public static String getBossPlatformLegacy(Context context) {
        // Unlike getBossPlatform, this ignores providers and alt mode.
        if (ApkInfoUtil.isQiyiPackage(context)) {
            // Only two outcomes: bossPlatformQiyi for the qiyi package, bossPlatformDefault for
            // everything else, including HD and comic packages.
            return bossPlatformQiyi;
        } else {
            return bossPlatformDefault;
        }
    }

    /** The pad client, whose platform codes start with "03". */
    public static boolean isSecondaryPlatform() {
        // Delegates to the stored client type, so it stays false until setClientType(GPAD) has
        // been called.
        return isGpad();
    }

    /** The international (Google Play) client. */
    public static boolean isInternational() {
        return isGplay();
    }

    /**
     * All four checks read the single static client type, so exactly one of them, or none for
     * OTHER, is true at any time.
     */
    public static boolean isGphone() {
        return getClientType() == CLIENT_TYPE.GPHONE;
    }

    public static boolean isGpad() {
        return getClientType() == CLIENT_TYPE.GPAD;
    }

    public static boolean isPps() {
        return getClientType() == CLIENT_TYPE.PPS;
    }

    public static boolean isGplay() {
        return getClientType() == CLIENT_TYPE.GPLAY;
    }

    /**
     * True only for a non-empty custom id; setCustomPlatformInfo with a null or empty id turns
     * custom mode off while leaving the old secret and key in place.
     */
    public static boolean isCustomPlatform(){
        return !TextUtils.isEmpty(customPlatformId);
    }

    /**
     * 设置宿主应用的类型
     */
    public static void setClientType(CLIENT_TYPE clientType) {
        // Affects isGpad, isGphone, isPps, isGplay and the default of getPlatformType from then
        // on; it takes effect immediately for every caller.
        PlatformUtil.clientType = clientType;
    }

    public static boolean isHdDevice(@NonNull Context context) {
        // The first call reads the preference, defaulting to 0 when nothing was stored, and later
        // calls reuse the in-memory value without touching preferences.
        if (hdDeviceFlag < 0) {
            hdDeviceFlag = PreferenceUtils.getInt(context, hdDeviceKey, 0);
        }

        return hdDeviceFlag == 1;
    }

    public static void setHdDevice(@NonNull Context context, boolean hd) {
        // Memory is updated before the preference write, so isHdDevice reflects the new value
        // right away.
        hdDeviceFlag = hd ? 1 : 0;
        PreferenceUtils.putInt(context, hdDeviceKey, hd ? 1 : 0, true);
    }

    /**
     * Head of the provider chain; null until the first addPlatformInfoProvider call, in which case
     * every getter uses its built-in default.
     */
    private static PlatformInfoProvider platformInfoProvider;
    public static void addPlatformInfoProvider(@NonNull PlatformInfoProvider fromProvider) {
        // Each later provider wraps the existing chain, e.g. adding A, then B, then C gives
        // Composite(C, Composite(B, A)), queried in the order C, B, A.
        if (platformInfoProvider == null) {
            platformInfoProvider = fromProvider;
        } else {
            // 使用最新添加的 Provider。
            platformInfoProvider = new CompositePlatformInfoProvider(fromProvider, platformInfoProvider);
        }
    }

    /**
     * Asks the primary provider and, when it returns null or empty, hands the same call to the
     * fallback; nesting these builds the newest-first chain.
     */
    private static class CompositePlatformInfoProvider implements PlatformInfoProvider {
        private final PlatformInfoProvider primaryProvider;
        private final PlatformInfoProvider fallbackProvider;

        CompositePlatformInfoProvider(@NonNull PlatformInfoProvider primaryProvider, @NonNull PlatformInfoProvider fallbackProvider) {
            this.primaryProvider = primaryProvider;
            this.fallbackProvider = fallbackProvider;
        }

        @Override
        public String getPingbackPlatform(Context context) {
            // If both providers return empty, the fallback's empty result is passed up and
            // PlatformUtil then uses its built-in default; every method below follows the same
            // pattern.
            String result = primaryProvider.getPingbackPlatform(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }

            return fallbackProvider.getPingbackPlatform(context);
        }

        @Override
        public String getPlatformCode(Context context) {
            String result = primaryProvider.getPlatformCode(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }

            return fallbackProvider.getPlatformCode(context);
        }

        @Override
        public String getPlatformId(Context context) {
            String result = primaryProvider.getPlatformId(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }

            return fallbackProvider.getPlatformId(context);
        }

        @Override
        public String getPlatformType(Context context) {
            String result = primaryProvider.getPlatformType(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }

            return fallbackProvider.getPlatformType(context);
        }

        @Override
        public String getGoogleChannelKey(Context context) {
            String result = primaryProvider.getGoogleChannelKey(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }

            return fallbackProvider.getGoogleChannelKey(context);
        }

        @Override
        public String getAgentType(Context context) {
            String result = primaryProvider.getAgentType(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }

            return fallbackProvider.getAgentType(context);
        }

        @Override
        public String getPingbackP1(Context context) {
            String result = primaryProvider.getPingbackP1(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }

            return fallbackProvider.getPingbackP1(context);
        }

        @Override
        public String getBossPlatform(Context context) {
            String result = primaryProvider.getBossPlatform(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }

            return fallbackProvider.getBossPlatform(context);
        }

        @Override
        public String getAppT(Context context) {
            String result = primaryProvider.getAppT(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }

            return fallbackProvider.getAppT(context);
        }

        @Override
        public String getPlayerId(Context context) {
            String result = primaryProvider.getPlayerId(context);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }

            return fallbackProvider.getPlayerId(context);
        }
    }

    /**
     * Implementations may return null or an empty string from any method to defer to older
     * providers or to PlatformUtil's defaults, since every caller tests results with
     * TextUtils.isEmpty.
     */
    public interface PlatformInfoProvider {
        String getPingbackPlatform(Context context);

        String getPlatformCode(Context context);

        String getPlatformId(Context context);

        String getPlatformType(Context context);

        String getGoogleChannelKey(Context context);

        String getAgentType(Context context);

        String getPingbackP1(Context context);

        String getBossPlatform(Context context);

        String getAppT(Context context);

        String getPlayerId(Context context);
    }

    /**
     * 自定义平台
     * 包含 平台ID/密钥/签名秘钥,以便于对签名,t参数指定
     */
    public static void setCustomPlatformInfo(String platformId, String secret, String signKey){
        // Stored values are read by getPlatformType and getSignedParams on later calls; all three
        // are replaced together on each call.
        customPlatformId = platformId;
        customClientSecret = secret;
        customSignKey = signKey;
    }

    public static Map<String, String> getSignedParams(@NonNull Context context){
        // The result is empty whenever signing throws, returns an empty string, or returns
        // something that does not split into exactly two pieces.
        Map<String, String> map = new HashMap<>(4);
        String signed = null;

        try {
            // Custom mode signs with the custom secret and sign key; otherwise the speaker package
            // passes 2 and every other package passes 0 as the second argument.
            if(isCustomPlatform()){
                signed = ProtectUtil.getContent2(context, customClientSecret, customSignKey, QyContext.getAppChannelKey(), QyContext.getClientVersion(context));
            } else {
                signed =  ProtectUtil.getContent(context, ApkInfoUtil.isSpeakerPackage(context) ? 2 : 0, QyContext.getAppChannelKey(), QyContext.getClientVersion(context));
            }
        } catch (Throwable e){
            // A failure is only reported, not rethrown, so callers get an empty map instead of an
            // exception.
            ExceptionReporter.report(e);
        }

        if(!StringUtils.isEmpty(signed)){
            // Expects the form "t=...&sign=...", e.g. "t=ABC&sign=DEF9" splits into
            // ["t=ABC","sign=DEF9"].
            String[] rets = signed.split("&");
            if(DebugLog.isDebug()){
                DebugLog.log("D","rets:", Arrays.toString(rets));
            }

            // Any other piece count leaves the map empty rather than partially filled.
            if(rets.length==2){
                // Strips the "t=" and "sign=" prefixes and lower-cases, so the example above
                // yields t "abc" and sign "def9".
                map.put("t",rets[0] != null ? rets[0].replace("t=","").toLowerCase() : "");
                map.put("sign",rets[1] != null ? rets[1].replace("sign=","").toLowerCase() : "");
            }
        }
        return map;
    }
}
