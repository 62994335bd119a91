/*
 * Collects device, CPU, memory, storage, display, theme and notification facts into one JSON
 * string through buildParams, which reads each value from helper utilities and the application
 * context. The optional Bundle adds only the two dark-mode flags, each normalized to "1" or "0".
 * Display metrics are fetched lazily and cached in a static field read by getDisplayMetrics and
 * getDensity. An exception while building discards the whole object and yields an empty string.
 */
package org.velreren.context.terminal;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationManagerCompat;

import com.velreren.baselib.utils.device.AbiUtils;
import com.velreren.baselib.utils.device.CpuUtils;
import com.velreren.baselib.utils.device.DeviceUtil;
import com.velreren.baselib.utils.device.MemoryUtils;
import com.velreren.baselib.utils.device.RomUtils;
import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.ui.ScreenUtils;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.storage.StorageUtils;
import org.velreren.basecore.utils.ExceptionUtils;
import org.velreren.context.QyContext;
import org.velreren.context.theme.ThemeManager;
import org.velreren.context.utils.CpuFreqUtils;

public class TerminalParam {
    private static final String TAG = "TerminalParam-AppLaunchPingback";
    private static final String SYS_DARK_KEY = "sys_dark";
    private static final String APP_DARK_KEY = "app_dark_setting";
    /**
     * Shared cache for system display metrics, filled by getDisplayMetrics.
     */
    private static DisplayMetrics displayMetrics;

    private TerminalParam() {
        //stub
    }

    /**
     * Truncating division to whole megabytes: 1,610,612,736 bytes gives 1536, and anything under
     * 1,048,576 gives 0.
     */
    private static long bytesToMb(long byteSize) {
        return byteSize / 1024 / 1024;
    }

    /**
     * Returns -1 when the context is null or the configuration cannot be read, so -1 marks a
     * missing value, distinct from a real scale such as 1.0.
     */
    private static float getFontScale(Context context) {
        if (context == null) {
            return -1;
        }

        float result = -1;
        try {
            result = context.getResources().getConfiguration().fontScale;
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        return result;
    }

    /**
     * If the system read throws, the field stays null, the next call tries again, and callers get
     * null meanwhile.
     */
    public static DisplayMetrics getDisplayMetrics() {
        if (displayMetrics == null) {
            try {
                displayMetrics = Resources.getSystem().getDisplayMetrics();
            } catch (Exception e) {
                ExceptionUtils.logException(e);
            }
        }
        return displayMetrics;
    }

    /**
     * Reports the telephony service's phone type, not the data network. PHONE_TYPE_NONE, any other
     * type and a missing service all give "NONE".
     */
    private static String getPhoneNetworkType(Context context) {
        String networkType = "NONE";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            switch (telephonyManager.getPhoneType()) {
                case TelephonyManager.PHONE_TYPE_GSM:
                    networkType = "GSM";
                    break;
                case TelephonyManager.PHONE_TYPE_CDMA:
                    networkType = "CDMA";
                    break;
                case TelephonyManager.PHONE_TYPE_SIP:
                    networkType = "SIP";
                    break;
            }
        }
        return networkType;
    }

    public static float getDensity() {
        DisplayMetrics displayMetrics = getDisplayMetrics();
        if (displayMetrics != null) {
            return displayMetrics.density;
        }
        //default value is 2.f
        return 2.f;
    }

    /**
     * Fields go into one JSONObject in a fixed order, and the string is produced only after every
     * put succeeds. A throw anywhere outside the guarded helpers leaves terminal as "", and only
     * the exception is logged.
     */
    public static String buildParams(Bundle pprInfo) {
        String terminal = "";
        try {
            Context context = QyContext.getAppContext();
            // ram_capa divides total memory by 1024, truncates to int and adds 1, so 3,000,000
            // gives 2930. The storage fields pass through bytesToMb.
            JSONObject terminalObj = new JSONObject();
            //ua
            terminalObj.put("ua", StringUtils.toSafeString(DeviceUtil.getDeviceModel()));
            //bran
            terminalObj.put("bran", StringUtils.toSafeString(Build.BRAND));
            //factory
            terminalObj.put("factory", StringUtils.toSafeString(Build.MANUFACTURER));
            //zs
            terminalObj.put("zs", getPhoneNetworkType(context));
            //core_num
            terminalObj.put("core_num", String.valueOf(CpuUtils.getCpuCount()));
            //cpu_freq
            terminalObj.put("cpu_freq", String.valueOf(CpuFreqUtils.getCpuFrequency() / 1024));
            //cpu_bran
            terminalObj.put("cpu_bran", StringUtils.toSafeString(CpuUtils.readCpuHardware()));
            //screen_reso
            terminalObj.put("screen_reso", QyContext.getResolution(context));
            //screen_size
            terminalObj.put("screen_size", String.valueOf(ScreenUtils.getScreenSize(context)));
            //ram_capa
            terminalObj.put("ram_capa", String.valueOf((int) (MemoryUtils.getTotalMemory() / 1024) + 1));
            //sdcard_num
            terminalObj.put("sdcard_num", StorageUtils.getSdCardCount(QyContext.getAppContext()));
            //store_capa
            terminalObj.put("store_capa", String.valueOf(bytesToMb(StorageUtils.getTotalStorage(QyContext.getAppContext()))));
            //store_capa2
            terminalObj.put("store_capa2", String.valueOf(bytesToMb(StorageUtils.getExternalTotalStorage(QyContext.getAppContext()))));
            //store_free
            terminalObj.put("store_free", String.valueOf(bytesToMb(StorageUtils.getFreeStorage(QyContext.getAppContext()))));
            //store_free2
            terminalObj.put("store_free2", String.valueOf(bytesToMb(StorageUtils.getExternalFreeStorage(QyContext.getAppContext()))));
            //os_version
            terminalObj.put("os_version", StringUtils.toSafeString(DeviceUtil.getOsRelease()));
            //supp64
            terminalObj.put("supp64", AbiUtils.getSupport64());
            //prabi
            terminalObj.put("prabi", AbiUtils.getPrimaryAbi(context));
            //scabi
            terminalObj.put("scabi", AbiUtils.getSecondaryAbi(context));
            //instr_set
            terminalObj.put("instr_set", AbiUtils.getInstructionSet());
            //is64bit
            terminalObj.put("is64bit", AbiUtils.is64Bit() ? "1" : "0");
            //isLowDevice
            terminalObj.put("isLowDevice", DeviceUtil.isLowEndDevice(context));
            //dark_theme
            terminalObj.put("dark_theme", ThemeManager.isDarkTheme(context) ? "1" : "0");
            //is_skin
            terminalObj.put("is_skin", ThemeManager.isSkinApplied() ? "1" : "0");
            //sys_dark
            if (pprInfo != null && pprInfo.containsKey(SYS_DARK_KEY)) {
                // The key is written only when the Bundle carries it. Appending "" turns any
                // stored value, even null, into text, and only an exact "1" survives: an Integer 1
                // stays "1", while a Boolean true or null becomes "0".
                String value = pprInfo.get(SYS_DARK_KEY) + "";
                if(!"1".equals(value)){
                    value = "0";
                }
                terminalObj.put(SYS_DARK_KEY, value);
            }
            //app_dark_setting
            if (pprInfo != null && pprInfo.containsKey(APP_DARK_KEY)) {
                // Same presence check and normalization for the app dark setting.
                String value = pprInfo.get(APP_DARK_KEY) + "";
                if(!"1".equals(value)){
                    value = "0";
                }
                terminalObj.put(APP_DARK_KEY, value);
            }
            //wide_color
            terminalObj.put("wide_color", String.valueOf(DeviceUtil.getDisplayWideColorGamut(context)));
            //screen_wide_color
            terminalObj.put("screen_wide_color", String.valueOf(DeviceUtil.getColorGamutState(context)));
            //isSupport5G
            int isSupport5G = 0;
            // Stays 0 unless a ROM check and its paired 5G check both pass. A throw from any check
            // that runs is logged and also leaves 0.
            try {
                if ((RomUtils.isVivoRom() && RomUtils.isVivoFiveG())
                        || (RomUtils.isHuaweiRom() && RomUtils.hasHwNr())
                        ||
                        (RomUtils.isXiaomiRom() && RomUtils.isXiaomi5GCached())) {
                    isSupport5G = 1;
                }
            } catch (Exception e5G) {
                ExceptionUtils.logException(e5G);
            }
            terminalObj.put("isSupport5G", String.valueOf(isSupport5G));
            //fontscale
            terminalObj.put("fontscale", String.valueOf(getFontScale(context)));
            //density
            terminalObj.put("density", String.valueOf(getDensity()));
            //notification
            terminalObj.put("notification", isNotificationEnabled(context) ? "1" : "0");
            //xdpi
            terminalObj.put("xdpi", String.valueOf(ScreenUtils.getXdpi(context)));
            //ydpi
            terminalObj.put("ydpi", String.valueOf(ScreenUtils.getYdpi(context)));
            terminal = terminalObj.toString();
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        // Logged whether or not building succeeded, so an empty result also appears in the debug
        // log.
        DebugLog.logMessages(TAG, "terminal:", terminal);
        return terminal;
    }

    /**
     * Returns false when the check throws, the same as notifications being off.
     */
    private static boolean isNotificationEnabled(Context context) {
        boolean isNotifyEnabled = false;
        try {
            isNotifyEnabled = NotificationManagerCompat.from(context)
                               .areNotificationsEnabled();
        } catch (Exception e) {
            ExceptionUtils.logException(e);
        }
        return isNotifyEnabled;
    }

}
