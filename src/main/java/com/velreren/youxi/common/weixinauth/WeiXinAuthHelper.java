package com.velreren.youxi.common.weixinauth;

import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.event.JumpToWeiXinAuthEvent;
import com.velreren.youxi.common.event.WeiXinAuthDataBean;
import com.velreren.youxi.common.guide.GuidePrefs;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.LoginType;
import com.velreren.youxi.common.utils.CommonUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * Starts WeiXin authorization by posting a JumpToWeiXinAuthEvent. Login types "1" and "2" are the
 * primary and secondary flows.
 */
public class WeiXinAuthHelper {

    private static final String LOGIN_TYPE_PRIMARY = "1";

    private static final String LOGIN_TYPE_SECONDARY = "2";

    public static void launchWeiXinAuthPrimary(BaseActivity activity, Class<?> srcClass) {

        // With a null activity, nothing is posted and the global LoginType is left unchanged.
        if (activity == null) {
            return;
        }
        WeiXinAuthDataBean bean = new WeiXinAuthDataBean();
        bean.setActivity(activity);
        bean.setSrcClass(srcClass);
        bean.setLoginType(LOGIN_TYPE_PRIMARY);
        // The global login type is set before the event is posted, so it already holds this value
        // when the event goes out.
        LoginType.setLoginType(LOGIN_TYPE_PRIMARY);
        JumpToWeiXinAuthEvent jumpToWeiXinAuthEvent = new JumpToWeiXinAuthEvent(bean);
        EventBus.getDefault().post(jumpToWeiXinAuthEvent);
    }

    public static void launchWeiXinAuthSecondary(BaseActivity activity, Class<?> srcClass) {

        if (activity == null) {
            return;
        }
        WeiXinAuthDataBean bean = new WeiXinAuthDataBean();
        bean.setActivity(activity);
        bean.setSrcClass(srcClass);
        bean.setLoginType(LOGIN_TYPE_SECONDARY);
        LoginType.setLoginType(LOGIN_TYPE_SECONDARY);
        JumpToWeiXinAuthEvent jumpToWeiXinAuthEvent = new JumpToWeiXinAuthEvent(bean);
        EventBus.getDefault().post(jumpToWeiXinAuthEvent);
    }

    public static boolean shouldShowGuide() {

        // This is true only for a user with no third-party account bound (0), login type "3" or "2", and an expired
        // "GuideCommonMain" time key. The constant sits on the left of equalsIgnoreCase, so a null
        // login type gives false.
        return LoginManager.getLoginedUser().getBindThirdApp() == 0 && ("3".equalsIgnoreCase(LoginType.getLoginType()) || LOGIN_TYPE_SECONDARY.equalsIgnoreCase(LoginType.getLoginType())) && GuidePrefs.isExpired(AppManager.getInstance().getContext(), "GuideCommonMain", "GuideCommonTimeKey", CommonUtils.currentMillis());
    }

    public static boolean isPrimaryLogin() {
        // Either a primary login type or a bound third-party account (1) counts as primary.
        return LOGIN_TYPE_PRIMARY.equalsIgnoreCase(LoginType.getLoginType()) || 1 == LoginManager.getLoginedUser().getBindThirdApp();
    }
}
