/*
 * Gets a device id by calling the static getQiyiId(Context) of QyContext through reflection. When
 * that yields nothing usable, it falls back to DeviceIdentity.getDeviceId. The first valid result
 * is held in a static field and returned on every later call in the process.
 */
package device.id;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.lang.reflect.Method;

/**
 * 通过反射从 QyContext 读取 ID，失败时回退到 DeviceIdentity。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class QiyiIdReader {
    private static String cachedId;
    /**
     * Turns false after the first failure, whether the class or method is missing or the call
     * throws, and reflection is then skipped for the rest of the process.
     */
    private static boolean reflectAvailable = true;

    /**
     * 解析 ID，有效结果会被缓存。
     * @param context 应用上下文
     * @return 设备 ID
     */
    public static String resolveQiyiId(Context context) {
        if (isValid(cachedId)) {
            return cachedId;
        }

        String qyid = reflectQiyiId(context);
        // A null or "0" from reflection also leads to the fallback.
        if (!isValid(qyid)) {
            qyid = DeviceIdentity.getDeviceId(context);
        }

        // Only valid values are cached; an empty or "0" result is returned, and the next call
        // resolves again.
        if (isValid(qyid)) {
            cachedId = qyid;
        }

        return qyid;
    }

    private static String reflectQiyiId(Context context) {
        if (!reflectAvailable) {
            return "";
        }

        try {
            Class<?> clazz = Class.forName("org.velreren.context.QyContext");
            Method method = clazz.getDeclaredMethod("getQiyiId", Context.class);
            // The method is static, so the receiver passed to invoke is null.
            return (String) method.invoke(null, context);
        } catch (Exception ignored) {
            reflectAvailable = false;
            return "";
        }
    }

    private static boolean isValid(String value) {
        return !TextUtils.isEmpty(value) && !TextUtils.equals(value, "0");
    }

}
