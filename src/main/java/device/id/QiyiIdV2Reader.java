/*
 * Reads an id through reflection from the static getQiyiIdV2(Context) of QyContext. There is no
 * fallback source. A valid result is cached in a static field, and a failed reflection attempt
 * disables further attempts for the rest of the process.
 */
package device.id;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

import java.lang.reflect.Method;

/**
 * 通过反射从 QyContext 读取 IdV2。
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
public class QiyiIdV2Reader {
    private static String cachedIdV2;
    private static boolean reflectAvailable = true;

    /**
     * 读取 IdV2，有效结果会被缓存。
     * @param context 应用上下文
     * @return IdV2，如果为空则返回空字符串
     */
    public static String getQiyiIdV2(Context context) {
        if (isValid(cachedIdV2)) {
            return cachedIdV2;
        }

        String idv2 = reflectQiyiIdV2(context);

        if (isValid(idv2)) {
            cachedIdV2 = idv2;
        }

        // Null becomes "", but "0" passes through. For example, reflection returning "0" yields
        // "0", which is returned but not cached.
        return TextUtils.isEmpty(idv2)?"":idv2;
    }

    private  static String reflectQiyiIdV2(Context context) {
        if (!reflectAvailable) {
            return "";
        }

        try {
            Class<?> clazz = Class.forName("org.velreren.context.QyContext");
            Method method = clazz.getDeclaredMethod("getQiyiIdV2", Context.class);
            return (String) method.invoke(null, context);
        } catch (Exception ignored) {
            // Any exception, including a missing class or method, leaves this flag false for the
            // process, so later calls return "" at once.
            reflectAvailable = false;
            return "";
        }
    }

    private static boolean isValid(String value) {
        return !TextUtils.isEmpty(value) && !TextUtils.equals(value, "0");
    }

}
