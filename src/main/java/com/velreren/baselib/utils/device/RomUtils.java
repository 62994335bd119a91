/*
 * Works out which vendor ROM the device runs by reading system properties through reflection on
 * android.os.SystemProperties and by comparing Build.BRAND, then reports the ROM name, its version
 * and a 5G flag. Each is*Rom check counts as a match when its vendor version property is non-empty
 * or the brand matches. getRomManufacturer and getRomVersion try these checks in one fixed order,
 * and the first match wins. The 5G checks store their answers in static int fields, so their
 * property reads and reflection run only until a value is stored.
 */
package com.velreren.baselib.utils.device;

import android.os.Build;
import android.text.TextUtils;

import com.velreren.baselib.utils.ExceptionUtils;
import com.velreren.baselib.utils.NumberUtils;
import com.velreren.baselib.utils.StringUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class RomUtils {
    private static final String MIUI_VERSION_NAME_PROP = "ro.miui.ui.version.name";
    private static final String EMUI_VERSION_PROP = "ro.build.version.emui";
    private static final String VIVO_OS_VERSION_PROP = "ro.vivo.os.version";
    private static final String OPPO_ROM_VERSION_PROP = "ro.build.version.opporom";
    private static final String DISPLAY_ID_PROP = "ro.build.display.id";
    private static final String SDX50M_PROP = "ro.boot.sdx50m";
    private static final String VIVO_FIVEG_PROP = "persist.radio.vivo.fiveg";
    private static final String VENDOR_RADIO_5G_PROP = "ro.vendor.radio.5g";

    /**
     * Tri-state caches: -1 means not yet computed, 1 true and 0 false. Once set, they are never
     * reset. isSdx50mFiveG and isVivoFiveG both write cachedVivoFiveG.
     */
    private static int cachedVivoFiveG = -1;
    private static int cachedHwNr = -1;
    private static int cachedXiaomiFiveG = -1;

    public static boolean isOppoBrand() {
        return getBrand().equalsIgnoreCase("oppo");
    }

    /**
     * Returns an int (1 or 0) rather than a boolean. Any exception from the checks leaves the
     * result at 0.
     */
    public static int is5GDevice() {
        int result = 0;
        try {
            // Short-circuit && means a vendor's 5G probe runs only on that vendor's ROM, so Huawei
            // reflection never runs on other devices. Any one matching pair gives 1.
            if (((isVivoRom() && isVivoFiveG())) ||
                    ((isHuaweiRom() && hasHwNr())) ||
                    ((isXiaomiRom() && isXiaomi5GCached()))) {
                result = 1;
            }
        } catch (Exception e) {
            org.velreren.basecore.utils.ExceptionUtils.logException(e);
        }
        return result;
    }


    public static boolean isVivoRom() {
        // Matches when the vivo property is non-empty even if the brand differs, or when the brand
        // is "vivo" and the property is absent.
        return !TextUtils.isEmpty(getSystemProperty(VIVO_OS_VERSION_PROP, "")) || isVivoBrand();
    }

    public static boolean isVivoBrand() {
        return getBrand().equalsIgnoreCase("vivo");
    }

    public static boolean isSdx50mFiveG() {
        if (cachedVivoFiveG == -1) {
            String sdx = getSystemProperty(SDX50M_PROP, "");
            String vivoFiveG = getSystemProperty(VIVO_FIVEG_PROP, "");
            // Only the exact string "1" in either property counts. An empty default or any other
            // value stores 0 permanently.
            if ("1".equals(sdx) || "1".equals(vivoFiveG)) {
                cachedVivoFiveG = 1;
            } else {
                cachedVivoFiveG = 0;
            }

        }
        return cachedVivoFiveG == 1;
    }

    public static boolean isVivoFiveG() {
        if (cachedVivoFiveG == -1) {
            // isSdx50mFiveG fills the same field, so this branch only stores again the value that
            // call just cached. After the first call to either method, both return the stored
            // answer.
            if (isSdx50mFiveG()) {
                cachedVivoFiveG = 1;
            } else {
                cachedVivoFiveG = 0;
            }
        }
        return cachedVivoFiveG == 1;
    }


    public static int getSdkInt() {
        return Build.VERSION.SDK_INT;
    }

    private static String getBrand() {
        // Wrapped in StringUtils.toStr so that callers can call equalsIgnoreCase on the result
        // directly.
        return StringUtils.toStr(Build.BRAND);
    }

    public static String getEmuiVersion() {
        return isHuaweiRom() ? getSystemProperty(EMUI_VERSION_PROP, "") : "";
    }

    public static String getRomManufacturer() {
        try {
            // Order decides ties: a device passing several checks is reported by the first one, in
            // the order huawei, xiaomi, oppo, vivo. Unmatched devices return Build.MANUFACTURER as
            // the platform reports it, not lowercased.
            if (isHuaweiRom()) {
                return "huawei";
            } else if (isXiaomiRom()) {
                return "xiaomi";
            } else if (isOppoRom()) {
                return "oppo";
            } else if (isVivoRom()) {
                return "vivo";
            } else {
                return Build.MANUFACTURER;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when a check throws.
        return "unknown";
    }

    public static String getRomVersion() {
        try {
            // Uses the same order as getRomManufacturer, so the version belongs to the
            // manufacturer reported there. Unmatched ROMs give "", and "unknown" appears only
            // after an exception.
            if (isHuaweiRom()) {
                return getEmuiVersion();
            } else if (isXiaomiRom()) {
                return getMiuiVersion();
            } else if (isOppoRom()) {
                return getOppoVersion();
            } else if (isVivoRom()) {
                return getVivoVersion();
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "unknown";
    }


    private static String getDisplayId() {
        return getSystemProperty(DISPLAY_ID_PROP, "");
    }

    public static String getFlymeDisplayId() {
        return isFlyme() ? getSystemProperty(DISPLAY_ID_PROP, "") : "";
    }

    public static String getMiuiVersion() {
        return isXiaomiRom() ? getSystemProperty(MIUI_VERSION_NAME_PROP, "") : "";
    }

    public static String getOppoVersion() {
        return getSystemProperty(OPPO_ROM_VERSION_PROP, "");
    }

    @SuppressWarnings("unchecked")
    public static String getSystemProperty(String propName, String defaultValue) {
        try {
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class, String.class);
            return (String) getMethod.invoke(clazz, propName, defaultValue);
        } catch (NoSuchMethodException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (IllegalAccessException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (InvocationTargetException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (ClassNotFoundException e) {
            ExceptionUtils.printStackTrace(e);
        } catch (Exception e) {
            ExceptionUtils.printStackTrace(e);
        }
        return defaultValue;
    }

    public static String getVivoVersion() {
        return getSystemProperty("ro.vivo.os.version", "");
    }

    public static boolean isHuaweiRom() {
        return !TextUtils.isEmpty(getSystemProperty(EMUI_VERSION_PROP, "")) || isHuaweiBrand();
    }

    public static boolean isEmui3() {
        String version = getEmuiVersion();
        // True for the exact value "EmotionUI 3" or any value containing "EmotionUI_3.1". On a
        // non-Huawei ROM getEmuiVersion returns "", so the result is false.
        return "EmotionUI 3".equals(version) || version.contains("EmotionUI_3.1");

    }

    public static boolean isHuaweiBrand() {
        return getBrand().equalsIgnoreCase("huawei");
    }

    public static boolean isFlyme() {
        String displayId = getDisplayId();
        // Case-insensitive substring test on the build display id.
        return displayId.toLowerCase().contains("flyme");
    }

    public static boolean isFlymeAtLeast4() {
        String version = getFlymeDisplayId();
        int versionNum = 0;
        if (!version.isEmpty()) {
            try {
                // The major version digit sits at a fixed position of the display id
                if (version.toLowerCase().contains("os")) {
                    // Ids containing "os" in any case take the digit at index 9; others take index
                    // 6. For example, an id with '5' at index 6 parses to 5 and returns true. A
                    // non-digit there is logged and leaves 0, giving false.
                    versionNum = Integer.parseInt(version.substring(9, 10));
                } else {
                    versionNum = Integer.parseInt(version.substring(6, 7));
                }
            } catch (NumberFormatException e) {
                ExceptionUtils.printStackTrace(e);
            }
            if (versionNum >= 4) return true;
        }
        return false;
    }


    @SuppressWarnings("unchecked")
    private static boolean isHwNrSupported() {
        try {
            Class<?> clazz = Class.forName("android.telephony.HwTelephonyManager");
            Method method = clazz.getMethod("isNrSupported");
            Object object = clazz.newInstance();
            return (Boolean) method.invoke(object);
        } catch (NoSuchMethodException e) {
            org.velreren.basecore.utils.ExceptionUtils.logException(e);
            return false;
        } catch (IllegalAccessException e) {
            org.velreren.basecore.utils.ExceptionUtils.logException(e);
            return false;
        } catch (InvocationTargetException e) {
            org.velreren.basecore.utils.ExceptionUtils.logException(e);
            return false;
        } catch (ClassNotFoundException e) {
            org.velreren.basecore.utils.ExceptionUtils.logException(e);
            return false;
        } catch (InstantiationException e) {
            org.velreren.basecore.utils.ExceptionUtils.logException(e);
            return false;
        }
    }

    public static boolean hasHwNr() {
        // The reflective probe runs only while the cache is unset. The outcome, including false
        // after a failure, is then stored.
        if (cachedHwNr == -1) {
            if (isHwNrSupported()) {
                cachedHwNr = 1;
            } else {
                cachedHwNr = 0;
            }
        }
        return cachedHwNr == 1;
    }

    public static boolean isHonorBrand() {
        return getBrand().equalsIgnoreCase("honor");
    }

    public static boolean isXiaomiRom() {
        return !TextUtils.isEmpty(getSystemProperty(MIUI_VERSION_NAME_PROP, "")) || isXiaomiBrand();
    }

    public static boolean isMiui6OrLater() {
        return isMiuiVersionAtLeast(6);
    }

    public static boolean isMiuiVersionAtLeast(int version) {
        String versionValue = getMiuiVersion();
        int result = 0;
        if (!TextUtils.isEmpty(versionValue)) {
            // Drops the first character before parsing, so "V12" becomes "12", and 12 >= 6 makes
            // isMiui6OrLater true. An empty value leaves 0, and an unparsable remainder falls back
            // to toInt's default of 0. With 0, every positive version fails.
            versionValue = versionValue.substring(1);
            result = StringUtils.toInt(versionValue, 0);
        }
        return result >= version;
    }

    public static boolean isXiaomiBrand() {
        return getBrand().equalsIgnoreCase("xiaomi");
    }

    public static boolean isXiaomi5G() {
        // The property defaults to "0", and parseInt falls back to 0, so a missing or non-numeric
        // value counts as no 5G. Any positive value, or one of the four listed model names
        // compared without case, marks the device as 5G.
        int radio5g = NumberUtils.parseInt(getSystemProperty(VENDOR_RADIO_5G_PROP, "0"), 0);
        String model = DeviceUtil.getMobileModel();
        return "MI 10".equalsIgnoreCase(model) ||
                "MI 10 Pro".equalsIgnoreCase(model) ||
                "Redmi K30 5G".equalsIgnoreCase(model) ||
                "MI9 Pro 5G".equalsIgnoreCase(model) ||
                radio5g > 0;
    }

    public static boolean isXiaomi5GCached() {
        // Memoizes isXiaomi5G, so the property read and model lookup run only until a value is
        // stored.
        if (cachedXiaomiFiveG == -1) {
            if (isXiaomi5G()) {
                cachedXiaomiFiveG = 1;
            } else {
                cachedXiaomiFiveG = 0;
            }
        }
        return cachedXiaomiFiveG == 1;
    }

    public static boolean isOppoRom() {
        return !TextUtils.isEmpty(getSystemProperty(OPPO_ROM_VERSION_PROP, "")) || isOppoBrand();
    }

    /**
     * True on the ROMs that getRomManufacturer recognises: Huawei, Xiaomi, Oppo and Vivo.
     */
    public static boolean isSupported() {
        return isHuaweiRom() || isXiaomiRom() || isOppoRom() || isVivoRom();
    }
}
