/*
 * Static helpers that read telephony and build details of the device and launch the dialer or SMS
 * composer. The launchers and most reads use the application object held by ApplicationHolder.
 * Identifier reads go through PrivacyApi, while carrier, SIM and phone-type reads query
 * TelephonyManager directly. Each query fetches the service afresh and returns a fallback ("",
 * null, -1 or false) when the service is absent. The class holds no state and cannot be
 * instantiated.
 */
package com.velreren.baselib.utils.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresPermission;

import com.velreren.baselib.privacy.PrivacyApi;
import com.velreren.baselib.utils.app.ApplicationHolder;

/**
 * 设备操作类
 */
public final class DeviceUtils {

    private static final String unknownValue = "unknown";

    /**
     * Throws even when reached through reflection, so the class stays a purely static holder.
     */
    private DeviceUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * Call dial number.
     *
     * @param phoneNumber The phone number.
     */
    public static void dialNumber(String phoneNumber) {
        // ACTION_DIAL only fills the dialer with the number and the user still places the call, so
        // no call permission is needed; an input of "123" gives the URI tel:123.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        // Starting an activity from the application context rather than an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, and Android throws at this call without it.
        ApplicationHolder.getApp().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Return the unique device ID.
     * <p>Must hold {@code <uses-permission android:name="android.permission.READ_PHONE_STATE" />}</p>
     *
     * @param context the context
     * @return the unique device ID
     */
    @SuppressLint("MissingPermission")
    public static String getImei(@NonNull Context context) {
        // Uses the caller's context rather than the application object; the lint warning is
        // suppressed because holding the permission is the caller's duty.
        return PrivacyApi.getDevId(context);
    }

    /**
     * Return the unique subscriber ID.
     *
     * @return the unique subscriber ID
     */
    @Deprecated
    @SuppressLint("HardwareIds")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getSubscriberId() {
        // Passes the application object as context, so callers need none.
        return getSubscriberId(ApplicationHolder.getApp());
    }

    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getSubscriberId(Context context) {
        return PrivacyApi.getSubId(context);
    }

    @SuppressLint("HardwareIds")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getImeiCompat() {
        // The service is fetched only as a guard: with no telephony service the method returns the
        // empty string without asking PrivacyApi.
        TelephonyManager tm = (TelephonyManager) ApplicationHolder.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        String rst = "";
        if (tm != null) {
            try {
                // From API 26 (Android O) the identifier comes from getMei, and on older releases
                // from getDevId.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    rst = PrivacyApi.getMei(ApplicationHolder.getApp());
                } else {
                    rst = PrivacyApi.getDevId(ApplicationHolder.getApp());
                }
            } catch (Exception e) {
            }
        }
        // An exception from either call is caught and ignored, leaving the empty string.
        return rst;
    }

    /** Brand, model and Android release of this device for reports: "brand_model_release". */
    public static String getDeviceInfo(Context context) {
        return android.os.Build.BRAND + "_" + android.os.Build.MODEL + "_" + android.os.Build.VERSION.RELEASE;
    }

    @SuppressLint("HardwareIds")
    @RequiresPermission(Manifest.permission.READ_PHONE_STATE)
    public static String getPhoneInfo() {
        TelephonyManager tm = (TelephonyManager) ApplicationHolder.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        String rst = "";
        // A missing telephony service yields an empty string rather than a partial report.
        if (tm == null) return rst;
        try {
            // built separately so that a failure returns an empty result
            String info = "";
            // Each entry is one "Name = value" line ending in a newline; through string
            // concatenation a null value appears as the text null.
            info += "DeviceId(IMEI) = " + PrivacyApi.getDevId(ApplicationHolder.getApp()) + "\n";
            info += "DeviceSoftwareVersion = " + PrivacyApi.getSoftwareVersion(ApplicationHolder.getApp()) + "\n";
            // Country, operator, phone-type and SIM-state values are read straight from
            // TelephonyManager, while identifiers, software version, network type and voicemail
            // number go through PrivacyApi with the application object.
            info += "NetworkCountryIso = " + tm.getNetworkCountryIso() + "\n";
            info += "NetworkOperator = " + tm.getNetworkOperator() + "\n";
            info += "NetworkOperatorName = " + tm.getNetworkOperatorName() + "\n";
            info += "NetworkType = " + PrivacyApi.getNetType(ApplicationHolder.getApp()) + "\n";
            info += "PhoneType = " + tm.getPhoneType() + "\n";
            info += "SimCountryIso = " + tm.getSimCountryIso() + "\n";
            info += "SimOperator = " + tm.getSimOperator() + "\n";
            info += "SimOperatorName = " + tm.getSimOperatorName() + "\n";
            info += "SimSerialNumber = " + PrivacyApi.getSimSerialNumber(ApplicationHolder.getApp()) + "\n";
            info += "SimState = " + tm.getSimState() + "\n";
            info += "SubscriberId(IMSI) = " + PrivacyApi.getSubId(ApplicationHolder.getApp()) + "\n";
            info += "VoiceMailNumber = " + PrivacyApi.getVoiceMailNumber(ApplicationHolder.getApp()) + "\n";
            rst = info;
        } catch (Exception e) {
        }
        return rst;
    }

    /**
     * 获取手机 电话服务类型
     *
     * @return 电话服务类型
     */
    public static int getPhoneType() {
        TelephonyManager telephonyManager = (TelephonyManager) ApplicationHolder.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getPhoneType();
        }
        // -1 marks a missing service and cannot be confused with PHONE_TYPE_NONE, which is 0.
        return -1;
    }

    /**
     * 获取SIM卡运营商
     *
     * @return 运营商描述
     */
    public static String getCarrierName() {
        String providerName = null;
        TelephonyManager telephonyManager = (TelephonyManager) ApplicationHolder.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        String simOperator = null;
        if (telephonyManager != null) {
            // getSimOperator gives the MCC+MNC code of the SIM as a string of digits.
            simOperator = telephonyManager.getSimOperator();
        }
        if (simOperator == null) {
            // Null only when the service is absent or the code is null; an empty code falls
            // through to default and comes back as an empty string.
            return null;
        }
        // Listed codes map to a fixed carrier label, three of them sharing one label; any other
        // code, for example "31026", is returned unchanged as its own name.
        switch (simOperator) {
            case "46000":
            case "46002":
            case "46007":
                providerName = "中国移动";
                break;
            case "46001":
                providerName = "中国联通";
                break;
            case "46003":
                providerName = "中国电信";
                break;
            default:
                providerName = simOperator;
                break;
        }
        return providerName;
    }

    public static String getSimOperatorName() {
        TelephonyManager telephonyManager = (TelephonyManager) ApplicationHolder.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            return telephonyManager.getSimOperatorName();
        }
        // Returns an empty string, not null, when the service is absent, unlike getCarrierName.
        return "";
    }

    /**
     * 检测设备是否有 SIM卡 和 电话功能
     *
     * @return 是否有SIM卡和 电话功能
     */
    public static boolean hasTelephony() {
        TelephonyManager telephonyManager = (TelephonyManager) ApplicationHolder.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        // False both when the service is missing and when the phone type is PHONE_TYPE_NONE.
        return telephonyManager != null && telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * 检测SIM 卡状态是否准备就绪
     *
     * @return 是否可使用
     */
    public static boolean isSimReady() {
        TelephonyManager telephonyManager = (TelephonyManager) ApplicationHolder.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY counts, so absent, PIN-locked or unknown states all give false.
        return telephonyManager != null && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /**
     * 启动短信
     *
     * @param phoneNumber 收信号码
     * @param content     短信内容
     */
    public static void sendSms(String phoneNumber, String content) {
        // 用intent启动短信

        Uri uri = Uri.parse("smsto:" + phoneNumber);
        // ACTION_SENDTO with an smsto: URI opens a messaging app addressed to phoneNumber, and the
        // sms_body extra pre-fills the text.
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO, uri);
        sendIntent.putExtra("sms_body", content);
        // Needs the same new-task flag as dialNumber, since the launch comes from the application
        // context.
        ApplicationHolder.getApp().startActivity(sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
