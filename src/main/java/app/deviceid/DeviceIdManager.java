/*
 * Builds, caches and serves the device's identifiers. The first lookup made while
 * PrivacyApi.isLicensed() is true creates a singleton. It reads an encoded JSON record from the
 * app's files directory, or regenerates the record when it is absent, unreadable or due for
 * refresh. It then patches missing fields, writes the record back, and schedules a network refresh
 * and OAID collection; later lookups reuse that record from static state. When isLicensed() is
 * false, getDeviceId, its fallback and the privacy-safe getters instead return a persisted id
 * synthesized from time, package, version and model. Every derived id is an MD5 hex digest
 * followed by flag, literal and checksum characters.
 */
package app.deviceid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.baselib.privacy.PrivacyApi;

import app.device.AppInfo;
import app.device.DeviceFileStore;
import app.device.DeviceUtil2;
import app.device.SharedExecutor;
import app.device.id.util.oaid.OaidCollector;
import app.crypto.Md5Utils;
import app.crypto.StringEncoder;
import device.id.DeviceIdentity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.video.util.oaid.OaidUtils;
import org.velreren.video.util.reporter.DdErrorReporter;
import org.velreren.video.v2.common.CommonParams;
import org.velreren.video.v2.common.IqidStorage;
import org.velreren.video.v2.net.NetworkProcessor;

/**
 * 设备标识管理器。
 *
 * 负责持有设备信息、读写本地加密文件缓存、根据隐私开关选择返回值，
 * 对外提供 {@code getDeviceId / getIQID / getOAID} 等接口。
 */
public class DeviceIdManager {

    // ===== 内部常量 =====
    public static final String TAG = "QyContext_DeviceId";
    /**
     * Holds the application context when one is available, so the singleton does not keep a
     * caller's shorter-lived context.
     */
    private final Context context;
    /**
     * Shared background executor that moves file writes off the main thread.
     */
    private final ExecutorService executor;
    /**
     * In-memory copy of the locally synthesized id; empty or null means it must be read from
     * IqidStorage or created again.
     */
    private static String cachedDeviceId;
    /**
     * Android-id values that buildDeviceId rejects even though they pass isInvalidId's emptiness,
     * "0" and length checks.
     */
    private static final List<String> INVALID_IDS = new ArrayList();
    /**
     * Null means undecided; checkPrivacy consults DeviceFileStore only while it is null, and
     * applyConfig overwrites it directly.
     */
    private static Boolean cachedPrivacyAllowed = null;
    private static boolean shouldCollect = true;
    /**
     * Passed to NetworkProcessor.fetchIqid on every refresh and changed only through setDebugMode.
     */
    private static boolean debugEnabled = true;
    /**
     * Record created by the first loadDeviceInfo call and shared by every later lookup in the
     * process.
     */
    private static DeviceInfo cachedInfo;
    /**
     * Resolved against the app's files directory; the file holds the encoded JSON of a DeviceInfo.
     */
    private static final String ID_FILE_PATH = ".config/ids.cfg";
    private static final String VERSION = "3.5.0";
    private static final String DEVICE_PREF_KEY = "com.example.video.device.idv3";
    private static final String APP_PACKAGE = "com.example.video";
    private static final String DEFAULT_VALUE = "0";
    private static final String DEVICE_FILE_NAME = "device.idv3";
    private static final String FLAG_TRUE = "1";
    private static final int FLAG_DEVICE_ID = 1;
    private static final int FLAG_MAC = 2;
    private static final int FLAG_IMEI = 4;
    private static final int FLAG_ANDROID_ID = 4;
    private static final int FLAG_SERIAL = 2;
    private static final int FLAG_CUID = 1;
    private static final boolean DEFAULT_ENABLED = true;
    private static final String SEPARATOR = "&";
    /**
     * Upper bound used by isInvalidId: a 33-character value is invalid, while a 32-character one
     * passes.
     */
    private static final int MAX_ID_LENGTH = 32;
    /**
     * Assigned together with cachedInfo; getPrivacySafeIqid dereferences it right after
     * loadDeviceInfo has run.
     */
    private static DeviceIdManager instance;
    /**
     * -1 means not computed yet, 0 means no refresh is needed and 1 means a refresh is needed.
     */
    private static int refreshState = -1;
    private static final String ZERO = "0";

    // =======================================================================
    //  生命周期
    // =======================================================================

    static {
        // isInvalidId already rejects "0"; the two longer all-zero strings are caught only through
        // this list.
        INVALID_IDS.add(ZERO);
        INVALID_IDS.add("00000000");
        INVALID_IDS.add("0000000000000000");
    }

    /** 私有构造，仅由 {@link #loadDeviceInfo} 在首次访问时创建单例实例。调用方应通过静态门面访问。 */
    private DeviceIdManager(@NonNull Context context) {
        // Falls back to the given context if getApplicationContext returns null.
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext != null ? applicationContext : context;
        this.executor = SharedExecutor.getExecutor();
    }

    // =======================================================================
    //  工具方法
    // =======================================================================

    /**
     * 判断设备标识是否无效。
     *
     * <p>为空、等于 "0" 或长度超过 {@link #MAX_ID_LENGTH} 时视为无效。
     */
    private static boolean isInvalidId(String id) {
        // isEmpty is checked first, so length() is never reached with null.
        return TextUtils.isEmpty(id)
                || TextUtils.equals(id, ZERO)
                || id.length() > MAX_ID_LENGTH;
    }

    /** 是否需要刷新；结果缓存在 {@link #refreshState} 中。 */
    public static boolean shouldRefresh(Context context) {
        // A null context returns false without caching, so a later call that has a context still
        // asks IqidStorage.
        if (context == null) {
            return false;
        }
        switch (refreshState) {
            case 0:
                return false;
            case 1:
                return true;
            default:
                break;
        }
        // After the first call with a context the answer is cached in refreshState; no shown code
        // resets it, so storage is asked once per process.
        boolean needsRefresh = IqidStorage.isFetchNeedRefreshQyid(context);
        refreshState = needsRefresh ? 1 : 0;
        return needsRefresh;
    }

    // =======================================================================
    //  OAID 采集与上报
    // =======================================================================

    /**
     * 在后台线程异步触发 OAID 采集。
     */
    private void collectOaid(Context context) {
        // Both steps run on the shared executor, so collectDeviceInfo does not wait on them during
        // first load.
        SharedExecutor.getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                OaidUtils.getOaidIfLicensed(context);
                OaidCollector.collect(context);
            }
        });
    }

    /** 延迟 3 秒在主线程上报 {@code INVALID_QYID_OPT}。 */
    private static void reportInvalidQyidOpt(String qyidOpt) {
        // Runs on the main looper after 3000 ms; the report carries the generated id under
        // "qyid_opt" and a fresh Exception created inside the runnable.
        new android.os.Handler(android.os.Looper.getMainLooper())
                .postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Map<String, String> params = new HashMap<>();
                        params.put("qyid_opt", qyidOpt);

                        Exception e = new Exception("INVALID_QYID_OPT");
                        DdErrorReporter.report(e, "INVALID_QYID_OPT", params);
                    }
                }, 3000L);
    }

    // =======================================================================
    //  调试开关
    // =======================================================================

    public static void setDebugMode(Context context, boolean enabled) {
        // Disabling only affects later refreshes; enabling also starts one immediately with the
        // new flag.
        debugEnabled = enabled;
        if (enabled) {
            refreshNetwork(context);
        }
    }

    // =======================================================================
    //  隐私协议检查
    // =======================================================================

    /**
     * 检查用户是否已同意隐私协议。
     *
     * <p>结果缓存到 {@link #cachedPrivacyAllowed}。
     */
    private boolean checkPrivacy() {
        // The first call without a prior applyConfig reads DeviceFileStore; after applyConfig the
        // config's enabled flag is returned instead.
        if (cachedPrivacyAllowed == null) {
            cachedPrivacyAllowed = DeviceFileStore.isPrivacyAllowed(context);
        }
        return cachedPrivacyAllowed.booleanValue();
    }

    private void saveDeviceInfo(Context context, DeviceInfo deviceInfo) {
        if (context == null || deviceInfo == null) {
            return;
        }
        // If encoding yields an empty string the write is skipped, so any existing file is left as
        // it was.
        String encoded = StringEncoder.encode(deviceInfo.toJson());
        File file = new File(context.getFilesDir(), ID_FILE_PATH);
        if (!TextUtils.isEmpty(encoded)) {
            DeviceFileStore.write(context, file, encoded);
        }
    }

    private void saveDeviceInfoAsync(final Context context, final DeviceInfo deviceInfo) {
        // Main-thread callers hand the write to the executor; other threads write inline, so a
        // background caller returns only after the file is written.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    saveDeviceInfo(context, deviceInfo);
                }
            });
        } else {
            saveDeviceInfo(context, deviceInfo);
        }
    }

    // =======================================================================
    //  设备信息采集（冷启动缓存加载）
    // =======================================================================

    /**
     * 从本地加密文件加载 {@link DeviceInfo}，文件缺失、无法解析或需要刷新时重新生成。
     */
    private DeviceInfo collectDeviceInfo() {
        // 判断是否需要刷新
        boolean refresh = shouldRefresh(context);
        if (DebugLog.isDebug()) {
            DebugLog.log(TAG, "collectDeviceInfo_isRefresh:",
                    refresh);
        }

        File file = new File(context.getFilesDir(), ID_FILE_PATH);
        DeviceInfo deviceInfo = null;

        // 1. 优先读本地加密文件（除非需要刷新）
        String jsonFromFile = null;

        // When a refresh is due the file is not read at all, and the regenerated record saved
        // below overwrites it.
        if (!refresh && file.exists()) {
            jsonFromFile = DeviceFileStore.read(context, file);
            // fromJson returns null for empty content, malformed JSON, or a record lacking
            // pkgName, deviceId or deviceId_base; each of these cases leads to regeneration.
            deviceInfo = DeviceInfo.fromJson(StringEncoder.decode(jsonFromFile));

            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "collectDeviceInfo_1pri:", jsonFromFile);
            }
        }

        // 2. 生成/修补 DeviceInfo
        if (deviceInfo == null) {
            deviceInfo = generateDeviceInfo();

            if (DebugLog.isDebug()) {
                DebugLog.log(TAG, "collectDeviceInfo_4gen:", deviceInfo);
            }
        } else {
            // A stored deviceId and deviceIdBase64 are kept as they are; only empty source fields
            // are refilled, and cloudId is always re-read from storage.
            deviceInfo = fillMissing(deviceInfo);
            deviceInfo.cloudId = IqidStorage.getCloudIqid(context);
        }

        // Set on both paths before saving, so the written record carries pkgName, one of the three
        // fields fromJson requires.
        deviceInfo.pkgName = context.getPackageName();

        // Saving on the read path too persists whatever fillMissing recovered and the refreshed
        // cloudId.
        saveDeviceInfoAsync(context, deviceInfo);

        // 3. 检查通过时两分钟后刷新一次网络数据
        if (checkPrivacy()) {
            // 120000 ms is two minutes; the refresh runs on a Timer thread.
            scheduleRefresh(120000L);
        }

        // 4. OAID 采集
        if (shouldCollect) {
            collectOaid(context);
        }

        return deviceInfo;
    }

    // =======================================================================
    //  设备 ID 重置
    // =======================================================================

    public static void resetDeviceId(Context context) {
        // Clears both the memory and the stored copy, so the next getOrCreateDeviceId builds a new
        // id with a new timestamp; cachedInfo is not touched.
        cachedDeviceId = "";
        IqidStorage.putFakeQyid(context, "");
    }

    /**
     * 触发网络刷新。
     */
    public static void refreshNetwork(Context context) {
        // fetchIqid receives the debugEnabled value current at this moment.
        NetworkProcessor.getInstance().fetchIqid(context, debugEnabled);
        NetworkProcessor.getInstance().fetchOaidCert(context);
    }

    /** 延迟 {@code delay} 毫秒后触发一次刷新。 */
    private void scheduleRefresh(long delay) {
        // Each call creates its own Timer and thread; the task uses the singleton's application
        // context.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                refreshNetwork(context);
            }
        }, delay);
    }

    // =======================================================================
    //  DeviceInfo 修补 & 生成
    // =======================================================================

    /**
     * 填补 {@link DeviceInfo} 中缺失的字段。
     *
     * <p>仅对空字段重新采集；非空字段保持不变。
     */
    private DeviceInfo fillMissing(DeviceInfo deviceInfo) {
        // Null and "" are treated alike; only such fields are re-collected, and the derived
        // deviceId fields are not recomputed from them.
        if (TextUtils.isEmpty(deviceInfo.imei))
            deviceInfo.imei = DeviceUtil2.getImei(context);

        if (TextUtils.isEmpty(deviceInfo.macAddress))
            deviceInfo.macAddress = DeviceUtil2.getMacAddress(context);

        if (TextUtils.isEmpty(deviceInfo.androidId))
            deviceInfo.androidId = DeviceUtil2.getDeviceId(context);

        if (TextUtils.isEmpty(deviceInfo.serial))
            deviceInfo.serial = DeviceUtil2.getSerialNumber(context);

        if (TextUtils.isEmpty(deviceInfo.cuid))
            deviceInfo.cuid = DeviceUtil2.getAnonymousId(context);

        // A missing timestamp key reads back as 0, so such records get the current time here.
        if (deviceInfo.timestamp <= 0)
            deviceInfo.timestamp = System.currentTimeMillis();

        return deviceInfo;
    }

    /** 生成全新 {@link DeviceInfo}（IMEI 与 MAC 留空）。 */
    private DeviceInfo generateDeviceInfo() {
        DeviceInfo info = new DeviceInfo();
        // The value of DeviceUtil2.getDeviceId is stored as androidId and becomes the third id
        // component.
        String androidId = DeviceUtil2.getDeviceId(context);
        String serial = DeviceUtil2.getSerialNumber(context);
        String cuid = DeviceUtil2.getAnonymousId(context);

        // Empty IMEI and MAC always count as invalid below, so a fresh deviceId's flag digit is at
        // most 1 and buildGuid encodes "0_0_" followed by the android id or "0".
        info.imei = "";
        info.macAddress = "";
        info.androidId = androidId;
        info.serial = serial;
        info.cuid = cuid;
        // An invalid android id here sends buildDeviceId down its fallback path, which also
        // schedules the INVALID_QYID_OPT report.
        info.deviceId = buildDeviceId(context, "", "", androidId);
        info.deviceIdBase64 = buildGuid("", "", androidId);
        info.cloudId = IqidStorage.getCloudIqid(context);
        info.timestamp = System.currentTimeMillis();
        return info;
    }

    // =======================================================================
    //  标识派生算法
    // =======================================================================

    /**
     * 校验算法：依次将每个字符乘以循环权重 {2,7,1}，
     * 取 15 减去加权和对 16 的余数，返回对应的十六进制字符。
     */
    private static String checksum(String md5) {
        // Example: for "ab", 'a' (97) times 2 gives 194 and 'b' (98) times 7 gives 686, so the sum
        // is 880; 880 % 16 is 0, which yields hexChar(15).
        int[] weights = {2, 7, 1};
        int weightIdx = 0;
        long weightedSum = 0L;

        for (int i = 0; i < md5.length(); i++) {
            char c = md5.charAt(i);
            // The index wraps after the third weight, so the 4th character is weighted 2 again,
            // the 5th 7, and so on.
            int weight = weights[weightIdx++];
            if (weightIdx >= weights.length)
                weightIdx = 0;
            weightedSum += (weight * c);
        }

        // Character codes are non-negative, so the remainder is 0..15 and the argument to hexChar
        // stays within 0..15.
        return Md5Utils.hexChar((int) (15L - (weightedSum % 16L)));
    }

    /**
     * 构建 DeviceId：md5 + 状态位 + "10" + 校验位。
     *
     * IMEI、MAC、AndroidId 均无效（或 AndroidId 属于无效值列表）时走兜底：
     * md5(时间戳 & 包名 & 版本名 & 版本号 & 机型) + "020" + 校验位，并触发 {@code INVALID_QYID_OPT} 上报。
     */
    private static String buildDeviceId(@NonNull Context context,
                                         String imei,
                                         String macAddress,
                                         String androidId) {
        // Bits drop as components fail: with IMEI and MAC invalid and the android id valid, flags
        // goes 7 → 3 → 1.
        int flags = 7; // 0b111：表示三者都可用
        String id3 = imei;
        String id2 = macAddress;
        String id1 = androidId;

        if (isInvalidId(id3)) {
            // 0b011：无 IMEI
            id3 = "0";
            // Assigning 3 equals 7 minus 4, because this is the first check and flags still holds
            // 7.
            flags = 3;
        }

        if (isInvalidId(id2)) {
            // 清除 MAC 位
            id2 = "0";
            flags -= 2;
        }

        if (isInvalidId(id1)) {
            // 清除 AndroidId 位
            id1 = "0";
            flags -= 1;
        }

        // 全部无效：走兜底逻辑
        if (isInvalidId(id3) && isInvalidId(id2)
                && (isInvalidId(id1) || INVALID_IDS.contains(id1))) {
            // Example: an android id of "00000000" passes isInvalidId, but with IMEI and MAC
            // invalid, its presence in INVALID_IDS still sends the call here.
            String deviceModel = DeviceUtil2.getDeviceModel();
            String packageName = context.getPackageName();
            String versionName = AppInfo.getVersionName(context);
            String versionCode = AppInfo.getVersionCode(context);

            // The current time makes each fallback id different, so only a persisted record keeps
            // it stable.
            long timestamp = System.currentTimeMillis();
            StringBuilder hashInput = new StringBuilder();

            // Parts are joined with "&" here, whereas the normal path below joins with "_".
            hashInput.append(timestamp).append(SEPARATOR)
                    .append(packageName).append(SEPARATOR)
                    .append(versionName).append(SEPARATOR)
                    .append(versionCode).append(SEPARATOR)
                    .append(deviceModel);

            String fallbackHash = Md5Utils.md5Hex(hashInput.toString());
            String checksum = checksum(fallbackHash);
            String suffix = "020" + checksum;
            // The fallback id is the digest followed by the four characters "020" plus the
            // checksum.
            String result = fallbackHash + suffix;

            // 上报非法值
            reportInvalidQyidOpt(result);
            return result;
        }

        // 正常路径：构建 md5 + 状态位 + 校验码
        StringBuilder sb = new StringBuilder();
        // Example: IMEI and MAC invalid with android id "abc" hashes "0_0_abc" and appends
        // hexChar(1), "10" and the checksum.
        sb.append(id3).append("_").append(id2).append("_").append(id1);

        String digest = Md5Utils.md5Hex(sb.toString());
        String checksum = checksum(digest);
        // flags is already within 0..7 here, so the remainder changes nothing and the value stays
        // a single hex digit.
        int mod = flags % 8;
        String result = Md5Utils.hexChar(mod) + "10" + checksum;

        return digest + result;
    }

    /**
     * 构建 DeviceIdBase64。
     *
     * 三字段顺序：imei + "_" + macAddress + "_" + androidId，无效字段记为 "0"，拼接后编码。
     */
    private static String buildGuid(String imei, String macAddress, String androidId) {
        // Applies the same isInvalidId rule but not the INVALID_IDS list: ("", "", "00000000")
        // encodes "0_0_00000000".
        StringBuilder sb = new StringBuilder();

        if (isInvalidId(imei)) {
            sb.append("0");
        } else {
            sb.append(imei);
        }

        sb.append("_");

        if (isInvalidId(macAddress)) {
            sb.append("0");
        } else {
            sb.append(macAddress);
        }

        sb.append("_");

        if (isInvalidId(androidId)) {
            sb.append("0");
        } else {
            sb.append(androidId);
        }

        return StringEncoder.encode(sb.toString());
    }

    /**
     * 通用拼接：4 字段顺序拼接 + 编码，空字段记为 "0"。
     * 用于 {@link #mergeDeviceInfo}。
     */
    private static String buildHash(String a, String b, String c, String d) {
        // Only emptiness is checked here, so values over 32 characters are kept; ("", "aa", null,
        // "c") encodes "0_aa_0_c".
        String[] arr = {a, b, c, d};
        for (int i = 0; i < arr.length; i++) {
            if (TextUtils.isEmpty(arr[i]))
                arr[i] = DEFAULT_VALUE;
        }

        String sb = arr[0] + "_" + arr[1] + "_" + arr[2] + "_" + arr[3];
        String hash = StringEncoder.encode(sb);
        return hash;
    }

    /**
     * 旧版 ID 生成算法：md5(AndroidId + 时间戳) + "1zr" + 校验位。
     *
     * @deprecated 已废弃
     */
    @Deprecated
    public static String generateLegacyId(Context context) {
        String androidId = DeviceUtil2.getDeviceId(context);
        long timestamp = System.currentTimeMillis();
        // The android id and the time are joined without a separator, so the result changes on
        // every call.
        String sb = androidId + timestamp;

        String md5 = Md5Utils.md5Hex(sb);
        String suffix = "1zr" + checksum(md5);
        String result = md5 + suffix;
        return result;
    }

    // =======================================================================
    //  门面：标识接口
    // =======================================================================

    /**
     * 获取设备 ID。
     *
     * @param context 上下文
     * @return 设备 ID 字符串
     */
    public static String getDeviceId(Context context) {
        // Without the license the locally synthesized id is returned and no device record is
        // loaded.
        if (!PrivacyApi.isLicensed()) {
            return getOrCreateDeviceId(context);
        }
        return loadDeviceInfo(context).deviceId;
    }

    /**
     * 获取 IQID，等同于 {@link #getIqid(Context)}。
     */
    public static String getIqidAlias(Context context) {
        return getIqid(context);
    }

    /**
     * 优先返回内存缓存与已存储的值，否则在本地合成后写回存储。
     */
    public synchronized static String getOrCreateDeviceId(Context context) {
        // As a static synchronized method it locks the class object, the same monitor
        // loadDeviceInfo synchronizes on.
        if (PrivacyApi.isLicensed()) {
            return "";
        }

        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        // The stored value survives process restarts; the memory copy saves storage reads on later
        // calls.
        String stored = IqidStorage.getFakeQyid(context);
        if (!TextUtils.isEmpty(stored)) {
            cachedDeviceId = stored;
            return stored;
        }

        // 本地合成：时间戳 + 包名 + 版本 + 机型
        String model = DeviceUtil2.getDeviceModel();
        String pkg = context.getPackageName();
        String version = AppInfo.getVersionName(context);
        String code = AppInfo.getVersionCode(context);
        long ts = System.currentTimeMillis();

        StringBuilder sb = new StringBuilder();
        // Parts are joined with "_", for example
        // "<ts>_<package>_<versionName>_<versionCode>_<model>".
        sb.append(ts).append("_").append(pkg).append("_")
                .append(version).append("_").append(code).append("_")
                .append(model);
        String digest = Md5Utils.md5Hex(sb.toString());

        String cs = checksum(digest);
        // The suffix is the literal "0xf" plus the checksum character of the digest.
        String fakeId = "0xf" + cs;

        cachedDeviceId = digest + fakeId;
        // Persisted, so later processes reuse the same id until resetDeviceId clears it.
        IqidStorage.putFakeQyid(context, cachedDeviceId);

        return cachedDeviceId;
    }

    /** 尝试读取已缓存的 DeviceId；无则返回空串。 */
    public static String getCachedDeviceId(Context context) {
        // Unlike getOrCreateDeviceId, this checks no license state, takes no lock and never
        // creates an id.
        if (!TextUtils.isEmpty(cachedDeviceId)) {
            return cachedDeviceId;
        }

        String stored = IqidStorage.getFakeQyid(context);
        if (!TextUtils.isEmpty(stored)) {
            cachedDeviceId = stored;
            return stored;
        }

        return "";
    }

    /**
     * 获取当前设备 IQID；为空时上报。
     */
    public static String getIqid(Context context) {
        if (!PrivacyApi.isLicensed()) {
            // Without the license the stored cloud value is returned as is, with no report when it
            // is empty.
            return IqidStorage.getCloudIqid(context);
        }

        DeviceInfo info = loadDeviceInfo(context);
        // The fill updates only the shared in-memory record; nothing is written to the file here.
        if (TextUtils.isEmpty(info.cloudId))
            info.cloudId = IqidStorage.getCloudIqid(context);

        // The report is sent, yet the empty or null value is still returned to the caller.
        if (TextUtils.isEmpty(info.cloudId)) {
            Exception e = new IOException("IQID-getIQID");
            DdErrorReporter.report(e, "IQID-getIQID", null);
        }

        return info.cloudId;
    }

    /**
     * 与 {@link #getDeviceId(Context)} 逻辑相同的设备 ID 获取接口。
     */
    public static String getDeviceIdFallback(Context context) {
        if (!PrivacyApi.isLicensed()) {
            return getOrCreateDeviceId(context);
        }
        return loadDeviceInfo(context).deviceId;
    }

    /**
     * 获取当前设备的 OAID。
     */
    public static String getOaid(Context context) {
        return OaidUtils.getOaidIfLicensed(context);
    }

    /** 获取单例 {@link DeviceInfo}。首次访问时创建实例并采集。 */
    private static DeviceInfo loadDeviceInfo(Context context) {
        // The outer check skips the lock once loaded; the inner check stops a thread that waited
        // on the lock from collecting a second time; the first caller's context is kept for the
        // process.
        if (cachedInfo == null) {
            synchronized (DeviceIdManager.class) {
                if (cachedInfo == null) {
                    // collectDeviceInfo is an instance method, so the singleton has to exist
                    // before the record does.
                    instance = new DeviceIdManager(context);
                    cachedInfo = instance.collectDeviceInfo();
                }
            }
        }
        return cachedInfo;
    }

    /**
     * 获取隐私安全的设备标识。
     */
    public static String getPrivacySafeId(Context context) {
        if (!PrivacyApi.isLicensed()) {
            return getOrCreateDeviceId(context);
        }

        return DeviceIdentity.getDeviceId(context);
    }

    /**
     * 获取隐私安全的 IQID。
     *
     * <p>由 IMEI、MAC、AndroidId、CUID 四字段编码得到。
     */
    public static String getPrivacySafeIqid(Context context) {
        if (!PrivacyApi.isLicensed()) {
            return getOrCreateDeviceId(context);
        }

        DeviceInfo info = loadDeviceInfo(context);
        // instance is non-null because the loadDeviceInfo call above has run.
        String result = instance.mergeDeviceInfo(info);
        return result;
    }

    /**
     * 合并最新采集结果与缓存。
     *
     * <p>采集值为空时使用缓存值；采集值有变化时更新缓存并写回文件。
     * 返回 IMEI + MAC + AndroidId + CUID 四字段编码结果。
     */
    private String mergeDeviceInfo(DeviceInfo info) {
        boolean changed = false;
        // For each of the four fields, a fresh non-empty value wins and marks a change if it
        // differs; otherwise the cached value is used, or "" when that is empty too.
        String imei = DeviceUtil2.getImei(context);
        if (TextUtils.isEmpty(imei)) {
            imei = info.imei;
            if (TextUtils.isEmpty(info.imei)) {
                // Whether null or "", an empty value becomes "0" once it reaches buildHash.
                imei = "";
            }
        } else if (!TextUtils.equals(imei, info.imei)) {
            changed = true;
            info.imei = imei;
        }

        String macAddress = DeviceUtil2.getMacAddress(context);
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = info.macAddress;
            if (TextUtils.isEmpty(info.macAddress)) {
                macAddress = "";
            }
        } else if (!TextUtils.equals(macAddress, info.macAddress)) {
            changed = true;
            info.macAddress = macAddress;
        }

        String androidId = DeviceUtil2.getDeviceId(context);
        if (TextUtils.isEmpty(androidId)) {
            androidId = info.androidId;
            if (TextUtils.isEmpty(info.androidId)) {
                androidId = "";
            }
        } else if (!TextUtils.equals(androidId, info.androidId)) {
            changed = true;
            info.androidId = androidId;
        }

        String cuid = DeviceUtil2.getAnonymousId(context);
        if (TextUtils.isEmpty(cuid)) {
            cuid = info.cuid;
            if (TextUtils.isEmpty(info.cuid)) {
                cuid = "";
            }
        } else if (!TextUtils.equals(cuid, info.cuid)) {
            changed = true;
            info.cuid = cuid;
        }

        // 四字段拼接后编码
        String result = buildHash(imei, macAddress, androidId, cuid);

        // The file is rewritten only when a fresh value differed; serial is not part of this
        // merge.
        if (changed) {
            saveDeviceInfoAsync(context, info);
        }

        return result;
    }

    /** 获取本模块版本号。 */
    public static String getVersion() {
        return VERSION;
    }

    // =======================================================================
    //  配置
    // =======================================================================

    /**
     * 完整初始化：业务层统一通过此入口注入依赖。
     */
    public static void applyConfig(@NonNull DeviceConfig deviceConfig) {
        // Each dependency is replaced only when present, so a partial config keeps earlier ones.
        if (deviceConfig.networkFetcher != null) {
            NetworkProcessor.getInstance().setFetcher(deviceConfig.networkFetcher);
        }
        if (deviceConfig.sharedPreference != null) {
            IqidStorage.setPrimaryStore(deviceConfig.sharedPreference);
        }
        if (deviceConfig.paramProvider != null) {
            CommonParams.setProvider(deviceConfig.paramProvider);
        }
        // Non-null from here on, so checkPrivacy returns this flag instead of reading
        // DeviceFileStore.
        cachedPrivacyAllowed = deviceConfig.cacheEnabled;
        // Runs on every applyConfig call.
        OaidUtils.loadNativeLib();
    }

    /**
     * 设备信息，以 JSON 形式序列化存储。
     *
     * <p>字段 {@code version} 默认 3。
     */
    private static class DeviceInfo implements Comparable<DeviceInfo> {
        /**
         * Serialized under the keys "imei", "mac_addr", "androidId", "serial", "cuid", "deviceId",
         * "deviceId_base", "cloudId", "pkgName", "timestamp" and "ver".
         */
        private String imei;
        private String macAddress;
        private String androidId;
        private String serial;
        private String cuid;
        private String deviceId;
        private String deviceIdBase64;
        private String cloudId;
        private String pkgName;
        private long timestamp;
        /**
         * Generated records keep 3, but fromJson sets the value from "ver", and optInt yields 0
         * when that key is absent.
         */
        private int version = 3;

        // ---- fromJson ----

        static DeviceInfo fromJson(String str) {
            DeviceInfo result = null;
            if (!TextUtils.isEmpty(str)) {
                try {
                    JSONObject jsonObj = new JSONObject(str);
                    String deviceId = jsonObj.optString("deviceId");
                    String deviceIdBase = jsonObj.optString("deviceId_base");
                    String cloudId = jsonObj.optString("cloudId");
                    String imei = jsonObj.optString("imei");
                    String macAddress = jsonObj.optString("mac_addr");
                    String androidId = jsonObj.optString("androidId");
                    String serial = jsonObj.optString("serial");
                    String cuid = jsonObj.optString("cuid");
                    // optString yields "" and optInt and optLong yield 0 for absent keys, so
                    // missing fields arrive empty or zero rather than null.
                    int ver = jsonObj.optInt("ver");
                    String pkgName = jsonObj.optString("pkgName");
                    long ts = jsonObj.optLong("timestamp");

                    // A record missing any of these three fields is discarded whole, even if its
                    // other fields parse.
                    if (!TextUtils.isEmpty(pkgName)
                            && !TextUtils.isEmpty(deviceId)
                            && !TextUtils.isEmpty(deviceIdBase)) {
                        DeviceInfo info = new DeviceInfo();
                        info.deviceId = deviceId;
                        info.deviceIdBase64 = deviceIdBase;
                        info.cloudId = cloudId;
                        info.imei = imei;
                        info.macAddress = macAddress;
                        info.androidId = androidId;
                        info.serial = serial;
                        info.cuid = cuid;
                        info.version = ver;
                        info.pkgName = pkgName;
                        info.timestamp = ts;
                        result = info;
                    }
                } catch (JSONException e) {
                    // A parse error is printed and null is returned, which makes collectDeviceInfo
                    // regenerate the record.
                    e.printStackTrace();
                }
            }
            return result;
        }

        // ---- 合并 ----

        private DeviceInfo merge(DeviceInfo info) {
            // imei、mac、androidId、serial 仅在非空时覆盖，其余字段直接覆盖
            if (!TextUtils.isEmpty(info.imei))
                this.imei = info.imei;
            if (!TextUtils.isEmpty(info.macAddress))
                this.macAddress = info.macAddress;
            if (!TextUtils.isEmpty(info.androidId))
                this.androidId = info.androidId;
            if (!TextUtils.isEmpty(info.serial))
                this.serial = info.serial;
            this.cuid = info.cuid;
            this.deviceId = info.deviceId;
            this.deviceIdBase64 = info.deviceIdBase64;
            this.cloudId = info.cloudId;
            this.version = info.version;
            this.pkgName = info.pkgName;
            this.timestamp = info.timestamp;
            return this;
        }

        @Override
        public int compareTo(@NonNull DeviceInfo info) {
            // Returns the timestamp difference narrowed to int.
            return (int) (this.timestamp - info.timestamp);
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("[imei: ");
            sb.append(this.imei);
            sb.append(", mac_addr: ");
            sb.append(this.macAddress);
            sb.append(", androidId: ");
            sb.append(this.androidId);
            sb.append(", serial: ");
            sb.append(this.serial);
            sb.append(", cuid: ");
            sb.append(this.cuid);
            sb.append(", deviceId: ");
            sb.append(this.deviceId);
            sb.append(", base64 deviceId: ");
            sb.append(this.deviceIdBase64);
            sb.append(", cloudId: ");
            sb.append(this.cloudId);
            sb.append(", version: ");
            sb.append(this.version);
            sb.append(", pkgName: ");
            sb.append(this.pkgName);
            sb.append(", timestamp: ");
            sb.append(this.timestamp);
            sb.append("]");
            return sb.toString();
        }

        public boolean isValid() {
            // Applies the same three-field rule that fromJson uses to accept a record.
            return (!TextUtils.isEmpty(this.pkgName)) && (!TextUtils.isEmpty(this.deviceId)) && (!TextUtils.isEmpty(this.deviceIdBase64));
        }

        // ---- toJson ----

        public String toJson() {
            // Android's JSONObject.put removes the key when given a null value, so null string
            // fields are absent from the output and read back by optString as "".
            JSONObject obj = new JSONObject();
            try {
                obj.put("deviceId", this.deviceId);
                obj.put("deviceId_base", this.deviceIdBase64);
                obj.put("cloudId", this.cloudId);
                obj.put("imei", this.imei);
                obj.put("mac_addr", this.macAddress);
                obj.put("androidId", this.androidId);
                obj.put("serial", this.serial);
                obj.put("cuid", this.cuid);
                obj.put("ver", this.version);
                obj.put("pkgName", this.pkgName);
                obj.put("timestamp", this.timestamp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return obj.toString();
        }
    }
}
