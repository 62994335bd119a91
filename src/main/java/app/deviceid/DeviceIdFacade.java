package app.deviceid;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 设备标识模块的门面类。
 *
 * <h2>使用流程</h2>
 * <pre>
 *     // 1. 构造配置
 *     DeviceConfig config = new DeviceConfig.Builder(this)
 *             .setParamProvider(new MyParamProvider())
 *             .setNetworkFetcher(new MyNetworkFetcher())
 *             .setSharedPreference(new MySP())
 *             .setDebug(BuildConfig.DEBUG)
 *             .build();
 *
 *     // 2. 注入依赖
 *     DeviceIdFacade.applyConfig(config);
 *
 *     // 3. 触发一次网络刷新（可选）
 *     DeviceIdFacade.init(context);
 *
 *     // 4. 业务方法
 *     String deviceId = DeviceIdFacade.getDeviceId(context);
 *     String oaid     = DeviceIdFacade.getOaid(context);
 *     String iqid     = DeviceIdFacade.getIqid(context);
 * </pre>
 *
 * <h2>公开接口</h2>
 * <ul>
 *   <li>{@link #getDeviceId(Context)}     —— 设备 ID</li>
 *   <li>{@link #getIqid(Context)}         —— IQID</li>
 *   <li>{@link #getOaid(Context)}         —— 匿名设备标识</li>
 *   <li>{@link #getSafeId(Context)}       —— 隐私安全的设备标识</li>
 *   <li>{@link #getSafeIqid(Context)}        —— 隐私安全的 IQID</li>
 *   <li>{@link #setDebugMode(Context, boolean)} —— 调试开关</li>
 * </ul>
 */
public class DeviceIdFacade {

    /**
     * 初始化入口：触发一次网络刷新。
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        // Only fetches over the network and does not read or create the local id file. Call
        // applyConfig first so NetworkProcessor has the injected fetcher.
        DeviceIdManager.refreshNetwork(context);
    }

    /**
     * 获取设备 ID。
     */
    public static String getDeviceId(Context context) {
        // When licensed, the first call reads or generates the id file on the calling thread.
        return DeviceIdManager.getDeviceId(context);
    }

    /**
     * 获取设备 IQID。
     */
    public static String getIqid(Context context) {
        // Unlicensed callers get the stored cloud id without any collection.
        return DeviceIdManager.getIqid(context);
    }

    /**
     * 获取 OAID。
     */
    public static String getOaid(Context context) {
        return DeviceIdManager.getOaid(context);
    }

    /**
     * 获取隐私安全的设备标识。
     */
    public static String getSafeId(Context context) {
        return DeviceIdManager.getPrivacySafeId(context);
    }

    /**
     * 获取隐私安全的 IQID。
     */
    public static String getSafeIqid(Context context) {
        // Re-reads identifiers on every call and may schedule a file write when they change.
        return DeviceIdManager.getPrivacySafeIqid(context);
    }

    /**
     * 初始化配置：注入所有外部依赖。
     */
    public static void applyConfig(@NonNull DeviceConfig deviceConfig) {
        DeviceIdManager.applyConfig(deviceConfig);
    }

    /**
     * 调试模式开关。
     */
    public static void setDebugMode(Context context, boolean enabled) {
        // Enabling triggers an immediate network refresh; disabling only changes the flag.
        DeviceIdManager.setDebugMode(context, enabled);
    }
}
