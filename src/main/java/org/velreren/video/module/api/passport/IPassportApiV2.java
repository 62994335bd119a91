package org.velreren.video.module.api.passport;

import android.content.Context;
import android.os.Bundle;

import com.iqiyi.passportsdk.model.UserInfo;

import org.velreren.video.module.icommunication.Callback;

/**
 * The passport module ("passport"): the signed-in user, its VIP state, and sign-in calls whose
 * answers come back as text.
 */
public interface IPassportApiV2 {

    boolean isLogin();

    UserInfo getCurrentUser();

    String getUserId();

    String getUserName();

    String getUserIcon();

    String getAuthcookie();

    boolean isVipValid();

    boolean isVipSuspended();

    boolean isHuangjinVip();

    boolean isBaijinVip();

    boolean isBaiyinVip();

    String getAllVipTypes();

    String getVipLevel();

    void logout(boolean clearCookie);

    /**
     * Opens the light sign-in page; the callback gets "success" or "cancel".
     */
    void openLiteWithSuccessCancelCallback(Context context, Bundle params, Callback<String> callback);

    void checkWebviewCookie(String webviewCookie, Callback<String> callback);

    void obtainSimRealPhonePreMsg(Callback<String> callback);

    void obtainWxAuthInfo(Callback<String> callback);

    void obtainQqAuthInfo(Callback<String> callback);

    void launchWXSubscription(String params, Callback<String> callback);
}
