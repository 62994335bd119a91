/*
 * Static helpers that gather values for pingback parameters from several sources: the passport and
 * fingerprint modules found through ModuleManager, stored preferences, the mode context, package
 * checks and the device model. Most of them turn a missing module, a null result or a failure into
 * a fixed non-null default, such as an empty string or "-1". The class holds no state and has a
 * private constructor, so the methods are only called statically.
 */
package org.velreren.android.pingback.context;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.baselib.utils.device.DeviceUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.api.IFingerPrintApi;
import org.velreren.video.module.api.passport.IPassportApiV2;
import org.velreren.video.module.v2.ModuleManager;

/**
 * Parameter related utils for preparing pingback parameters.
 */
public class PingbackParameters {

    private PingbackParameters() {
    }

    /**
     * This helper and the three after it ignore the context, which may be null, and return a
     * constant; of the four, only the separator helper returns a non-empty value.
     */
    public static String getPlaceholder(Context context) {
        return "";
    }

    public static String getFallback(Context context) {
        return "";
    }

    public static String getSeparator(Context context) {
        return ",";
    }

    public static String getSpacer(Context context) {
        return "";
    }

    @NonNull
    public static String getDfp(@Nullable Context context) {
        // The module is looked up by name on every call. When no fingerprint module is registered,
        // the result is an empty string rather than null, which keeps the @NonNull contract.
        IFingerPrintApi fingerPrintApi = ModuleManager.getModule("fingerprint", IFingerPrintApi.class);
        if (fingerPrintApi == null) {
            return "";
        }

        final String result = fingerPrintApi.getCachedDfp();
        // prevent result from being null;
        return result == null ? "" : result;
    }

    /**
     * 获取当前用户的vip类型。
     * 优先级为 vip有效 > vip暂停 > not_vip
     * 若当前用户vip有效, 有两种情况：
     * 1. 当前用户为黄金、白金或白银vip时，按此顺序返回第一个匹配的vip类型
     * 2. 当前用户只有普通vip时，返回VIP_NORMAL(1)
     * <p>
     * 若当前用户vip被暂停，返回VIP_PENDING(0).
     * <p>
     * 若当前用户的vip均已过期，返回VIP_NOT_VIP(-1)
     *
     * @return vip 类型。不会为null
     */
    @NonNull
    public static String getVipType() {
        // Starts at "-1" and only changes when the passport module exists. A valid VIP yields "1"
        // unless one of the three tier checks matches, tried in the order shown. For example, a
        // user for whom both isHuangjinVip and isBaiyinVip are true gets "3". The suspended check
        // is only reached when isVipValid is false.
        IPassportApiV2 passportApi = ModuleManager.getModule("passport", IPassportApiV2.class);
        String vipType = "-1";

        if (passportApi != null) {
            if (passportApi.isVipValid()) {
                vipType = "1";
                if (passportApi.isHuangjinVip()) {
                    vipType = "3";
                } else if (passportApi.isBaijinVip()) {
                    vipType = "4";
                } else if (passportApi.isBaiyinVip()) {
                    vipType = "2";
                }


            } else if (passportApi.isVipSuspended()) {
                vipType = "0";
            }
        }

        return vipType;
    }

    public static String getAllVipTypes() {
        // Falls back to "-1" when the passport module is absent and also when it reports null or
        // an empty string, so callers never see an empty value.
        String str = "-1";
        IPassportApiV2 passportApi = ModuleManager.getModule("passport", IPassportApiV2.class);
        if (passportApi != null) {
            str = passportApi.getAllVipTypes();
        }
        if (TextUtils.isEmpty(str)) {
            str = "-1";
        }
        return str;
    }

    public static final String AREA_LOCAL_KEY = "SP_AREA_LOCAL_STRING";

    public static String getLocalArea(Context context) {
        // Reads the string stored under AREA_LOCAL_KEY, with an empty default. A null result stays
        // empty, and any other value goes through StringUtils.normalize.
        String address = PreferenceUtils.getString(context, AREA_LOCAL_KEY, "");
        return address == null ? "" : StringUtils.normalize(address);
    }

    /**
     * 获得当前Mode的字符串表示.
     *
     * @return 当前Mode的字符串描述. 不会为null
     */
    @NonNull
    public static String getMode() {
        String modeString = ModeContext.getModeString();
        return modeString == null ? "" : modeString;
    }

    /**
     * 返回当前应用的产品线建议代码。
     *
     * @return 当前应用建议的产品线代码
     */
    @NonNull
    public static String getPackageCode(@Nullable Context context) {
        // The HD package check always uses the application context, even when a context is passed.
        // Only the second check uses the argument, falling back to the application context when it
        // is null. An HD package takes precedence over the other two codes.
        if (ApkInfoUtil.isQiyiHdPackage(QyContext.getAppContext())) {
            return "2_21_212";
        }
        return ApkInfoUtil.isQiyiPackage(context == null ? QyContext.getAppContext() : context) ?
                "2_22_222" : "202_22_222";

    }

    /**
     * 获取URL编码后的设备型号。
     *
     * @return 已编码的设备型号。
     */
    @NonNull
    public static String getEncodedDeviceModel() {
        String encode;
        try {
            // The model is URL-encoded so it can be placed in a query string. Every Java platform
            // must support UTF-8, so the catch branch, which logs and returns an empty string, is
            // only a formality.
            encode = URLEncoder.encode(DeviceUtil.getDeviceModel(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            DebugLog.logException("PingbackParameters", e);
            encode = "";
        }

        return encode;
    }

    /**
     * 返回当前用户的uid。获取不到时将会返回空字符串. 不会为null.
     *
     * @return User's passport id.
     */
    @NonNull
    public static String getUserId() {
        // Returns an empty string both when the passport module is missing and when it reports a
        // null id.
        IPassportApiV2 passportApi = ModuleManager.getModule("passport", IPassportApiV2.class);
        String userId = "";
        if (passportApi != null) {
            userId = passportApi.getUserId();
            if (userId == null) {
                userId = "";
            }
        }

        return userId;
    }

}
