/*
 * A thin static facade over the passport module obtained from ModuleManager. Each method builds a
 * PassportExBean for one fixed action code, then either asks the module for a value and casts it
 * to the expected type, or sends the bean as a command. Boolean and int getters unbox the reply,
 * so a null or differently typed answer throws instead of yielding a default. Two getters go
 * through getDataFromHostProcessModule rather than getDataFromModule. getDeviceInfoString is the
 * only method that assembles its result locally, joining fixed codes with one module-supplied
 * value and some platform checks.
 */
package com.iqiyi.webcontainer.utils;

import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.context.QyContext;
import org.velreren.context.mode.ModeContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.context.utils.PlatformUtil;
import org.velreren.video.module.icommunication.Callback;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;

public class PassportDataUtils {
    public static boolean isSmsLoginEnabled() {
        // The module's Object reply is cast to Boolean and unboxed, so a null reply throws
        // NullPointerException here.
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(228));
    }

    public static boolean isFaceLoginEnabled() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(230));
    }

    public static boolean isQrLoginEnabled() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(232));
    }

    public static boolean isPasswordLoginEnabled() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(231));
    }

    public static boolean isOneKeyLoginEnabled() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(227));
    }

    public static boolean isAgreementAccepted() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(116));
    }

    public static boolean isUserLoggedIn() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(113));
    }

    public static boolean isVip() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(115));
    }

    public static boolean isAutoLogin() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(114));
    }

    public static boolean isSwitchAccountEnabled() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(107));
    }

    public static void requestLogout() {
        // Sent as a command with no callback, so this method gives the caller nothing from which
        // to learn the outcome.
        ModuleManager.getInstance().getPassportModule().sendDataToModule(PassportExBean.obtain(307));
    }

    public static void sendUserInfo(UserInfo userinfo) {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        // The user info travels in the bean's userInfo field, which must be set before
        // sendDataToModule hands the bean over.
        PassportExBean exBean = PassportExBean.obtain(300);
        exBean.userInfo = userinfo;
        passportModule.sendDataToModule(exBean);
    }

    public static String getUserId() {
        // String getters cast the reply without unboxing, so a null reply passes through to the
        // caller as null.
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(102));
    }

    public static String getPassportToken() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(243));
    }

    public static int getHostProcessCode() {
        // Reads through the host-process path, and the Integer cast is unboxed to int, so a null
        // reply throws NullPointerException.
        return (Integer) ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(PassportExBean.obtain(122));

    }

    public static String getDeviceInfoString() {
        // The result is laid out in this order: client type (03 on a secondary platform, else 02),
        // app type, ptid, version code, guest code, sub type and function code.
        String clientTypeCode = PlatformUtil.isSecondaryPlatform() ? "03" : "02";
        String ptid = "200";
        String APP_TYPE = "02";
        String APP_VERCODE = "101";
        String GUEST_TYPE_COCE = "00";
        String SUBV_TYPE = "00";
        String FUNCTION_TYPE_CODE = "000000";

        PassportExBean bean = PassportExBean.obtain(314);
        // A non-empty module value replaces the default ptid; TextUtils.isEmpty treats null as
        // empty, so a missing reply keeps 200.
        String ret = (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(bean);
        if (!TextUtils.isEmpty(ret)) {
            ptid = ret;
        }

        // When the app context's package fails the ApkInfoUtil package check, the version code
        // becomes 102 instead of 101.
        if (!ApkInfoUtil.isQiyiPackage(QyContext.getAppContext())) {
            APP_VERCODE = "102";
        }

        if (ModeContext.isGuestMode()) {
            GUEST_TYPE_COCE = "10";
        }

        // With the defaults on a primary platform, the package check passing and no guest mode,
        // this yields 02 + 02 + 200 + 101 + 00 + 00 + 000000 = 02022001010000000000, twenty
        // characters; a longer or shorter module ptid shifts every later field.
        return new StringBuilder().append(clientTypeCode).
                append(APP_TYPE)
                .append(ptid).append(APP_VERCODE).append(GUEST_TYPE_COCE).
                        append(SUBV_TYPE).append(FUNCTION_TYPE_CODE).toString();
    }

    public static String getDeviceId() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(229));
    }

    public static String getAreaCode() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(105));
    }

    public static String getUserAuthCookie() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(103));
    }

    public static UserInfo getCurrentUserInfo() {
        // Returns the module's UserInfo object as it is; a reference cast lets null through, so
        // callers must handle a null result.
        return (UserInfo) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(101));
    }

    public static String getUserNickname() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(104));
    }

    public static String getDeviceToken() {
        return (String) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(119));
    }

    /**
     * Unlike the getters, the answer arrives through the callback from the module; when
     * check_cache is true the bean's useCache flag is set to false, and otherwise it keeps
     * whatever obtain gave it.
     */
    public static void requestAccountInfo(Callback<Object> callback, boolean check_cache) {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean bean = PassportExBean.obtain(222);
        if (check_cache)
            bean.useCache = false;
        passportModule.sendDataToModule(bean, callback);
    }

    public static boolean isPhoneBound() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(112));
    }

    public static boolean isEmailBound() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(111));
    }

    public static boolean isProtocolSigned() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(117));
    }

    public static boolean isHostProcessReady() {
        // Like getHostProcessCode, this reads through the host-process path instead of
        // getDataFromModule.
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromHostProcessModule(PassportExBean.obtain(118));
    }

    public static boolean isSessionValid() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(242));
    }

    public static boolean isPasswordSet() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(244));
    }

    public static boolean isRealNameVerified() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(246));
    }

    public static boolean isAgeVerified() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(245));
    }

    public static boolean isAdultVerified() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(241));
    }

    public static boolean isQqBound() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(233));
    }

    public static boolean isSsoEnabled() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(108));
    }

    public static boolean isPassportLoggedIn() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(100));
    }

    public static boolean isAccountActive() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(110));
    }

    public static boolean isNewUserGuideShown() {
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(133));
    }

    public static boolean isThirdPartyLinked() {
        // As with the other boolean getters, a reply that is not a Boolean makes the cast throw
        // ClassCastException.
        return (boolean) ModuleManager.getInstance().getPassportModule().getDataFromModule(PassportExBean.obtain(109));
    }
}
