/*
 * Identifies the device's vendor ROM by reading Android system properties through reflection on
 * the hidden SystemProperties class. Each is-check reads one property and counts any non-empty
 * value as a match. getRomVersion tries the checks in a fixed order and returns the matching
 * property's value. getEmuiVersion turns the EMUI property into a float, and isHonor combines the
 * manufacturer name with that same property.
 */
package com.iqiyi.pushsdk.rom;

import android.os.Build;
import android.text.TextUtils;

import com.iqiyi.pushsdk.PushSdkUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressWarnings("unchecked")
public class RomUtils{
    private static final String TAG = "ROMUtils";

    public static final String OPPO_VERSION_PROP = "ro.build.version.opporom";
    public static final String EMUI_VERSION_PROP="ro.build.version.emui";
    public static final String MIUI_VERSION_NAME_PROP="ro.miui.ui.version.name";
    public static final String VIVO_VERSION_PROP="ro.vivo.os.version";

    /**
     * Order matters: a device exposing several of these properties reports the first match in the
     * order Vivo, EMUI, MIUI, Oppo; "" when none is set.
     */
    public static String getRomVersion(){
        if(isVivo()){
            return getSystemProperty(VIVO_VERSION_PROP, "");
        } else if(isEmui()){
            return getSystemProperty(EMUI_VERSION_PROP, "");

        }
        else if(isMiui()){
            return getSystemProperty(MIUI_VERSION_NAME_PROP, "");

        }
        else if(isOppo()){
            return getSystemProperty(OPPO_VERSION_PROP, "");
        } else{
            return "";
        }
    }

    /**
     * 判断是否为华为EMUI
     */
    public static boolean isEmui() {
        String emuiProp=getSystemProperty(EMUI_VERSION_PROP, "");
        return !TextUtils.isEmpty(emuiProp);
    }

    public static boolean isOppo() {
        String oppoProp = getSystemProperty(OPPO_VERSION_PROP, "");
        return !TextUtils.isEmpty(oppoProp);
    }

    public static boolean isVivo() {
        String vivoProp = getSystemProperty(VIVO_VERSION_PROP, "");
        return !TextUtils.isEmpty(vivoProp);
    }

    /**
     * Returns -1 when the property is empty, and 0 when it contains "EmotionUI" but no usable
     * digits.
     */
    public static float getEmuiVersion() {
        float version = -1;
        try {
            String emuiVersion = getSystemProperty(EMUI_VERSION_PROP, "");
            String emuiTmp = "get EMUI version is:" + emuiVersion;
            if (!TextUtils.isEmpty(emuiVersion)) {
                if(emuiVersion.contains("EmotionUI")){
                    version = 0;
                }
                // Keeps only digits and dots, so "EmotionUI_9.1.0" becomes "9.1.0", which splits
                // into 9, 1, 0 and yields 9.1; a bare "3" yields 3.0.
                String version_tmp = emuiVersion.replaceAll("[^.\\d]", "");
                if (version_tmp != null && version_tmp.length() > 0) {
                    // A string of dots alone, such as ".", splits to an empty array, leaving
                    // version at -1 or 0.
                    String[] versionParts = version_tmp.split("\\.");
                    if (versionParts != null && versionParts.length > 0) {
                        if (versionParts.length == 1) {
                            version = Float.parseFloat(versionParts[0]);
                        } else {
                            version = Float.parseFloat(versionParts[0] + "." + versionParts[1]);
                        }
                    }
                }
            }
        } catch (Exception e) {}
        return version;
    }

    /**
     * 判断荣耀
     */
    public static boolean isHonor() {
        String emuiProp = getSystemProperty(EMUI_VERSION_PROP, "");
        if (!Build.MANUFACTURER.toLowerCase().contains("honor")) {
            return false;
        }
        if (emuiProp.startsWith("MagicUI_")) {
            return true;
        }
        return (PushSdkUtils.isHonorRomVersion(emuiProp));
    }

    /**
     * 判断是否为小米MIUI
     */
    public static boolean isMiui() {
        String miuiProp=getSystemProperty(MIUI_VERSION_NAME_PROP, "");
        return !TextUtils.isEmpty(miuiProp);
    }

    /**
     * 获取property
     *
     * @param name the key to lookup
     * @param defaultValue the value to return if the key does not exist
     * @return the value of the system property, or the default value if it does not exist
     */

    public static String getSystemProperty(final String name, final String defaultValue) {
        try {
            // SystemProperties.get is static, so the receiver passed to invoke is ignored; each
            // reflective failure caught below is printed and defaultValue is returned.
            final Class clazz = Class.forName("android.os.SystemProperties");
            final Method method = clazz.getMethod("get", String.class, String.class);

            return (String) method.invoke(clazz, name, defaultValue);

        } catch (final ClassNotFoundException e) {
            e.printStackTrace();
        } catch (final NoSuchMethodException e) {
            e.printStackTrace();
        } catch (final IllegalAccessException e) {
            e.printStackTrace();
        } catch (final IllegalArgumentException e) {
            e.printStackTrace();
        } catch (final InvocationTargetException e) {
            e.printStackTrace();
        } catch (final SecurityException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }
}
