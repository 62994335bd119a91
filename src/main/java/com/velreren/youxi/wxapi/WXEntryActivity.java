/*
 * Handles WeChat SDK callbacks that arrive in its intent, and also starts WeChat login. An intent
 * with loginType "1" or "2" sends an auth request carrying a random state, which is stored in a
 * static field. The SDK then calls onResp, which sends the response to the login or share handler,
 * chosen by the static loginFlow flag, and finishes the activity. EventBus events posted from
 * elsewhere, or by the login handler itself, close any running instance.
 */
package com.velreren.youxi.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velreren.share.model.ShareResultTransfer;
import com.velreren.youxi.R;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.event.HintEvent;
import com.velreren.youxi.common.event.ImageEvent;
import com.velreren.youxi.common.login.LoginType;
import com.velreren.youxi.common.utils.AppIdConfig;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.RouterNavigator;
import com.velreren.youxi.common.utils.LogUtils2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXEntryActivity: ";

    /**
     * Static, so it outlives single activity instances; registerWxApi replaces it on every intent.
     */
    private static IWXAPI wxApi;

    private boolean exitRequested = false;
    private boolean finishRequested = false;
    /**
     * loginFlow and authState are static so the instance that receives the auth response sees what
     * the requesting instance stored.
     */
    private static boolean loginFlow;
    private static String authState;
    private String loginType;
    protected long lastEventTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // finish() only marks the activity to close, so EventBus registration and intent handling
        // below still run in this call.
        if (AppManager.getInstance().isExitAppFlag() || finishRequested) {
            finish();
        }
        //注册eventBus
        EventBus.getDefault().register(this);

        // The launch intent goes through the same path as intents delivered later.
        onNewIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销eventBus
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitAppEvent(HintEvent event) {
        // Recorded so that a later onNewIntent on this instance also finishes.
        exitRequested = true;
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishWXEntryActivityEvent(ImageEvent event) {
        finishRequested = true;
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        if (exitRequested) {
            finish();
        }

        // Creates and registers the API again, then hands the activity's intent to the SDK, which
        // calls onReq or onResp when that intent carries a result.
        registerWxApi();

        if (intent != null) {
            loginType = intent.getStringExtra("loginType");
            // Login types "1" and "2" start an auth request; any other value, including null,
            // clears loginFlow, so the next auth response is handled as a share result.
            if ("1".equalsIgnoreCase(loginType) || "2".equalsIgnoreCase(loginType)) {
                loginFlow = true;
                sendAuthRequest();
            } else {
                loginFlow = false;
            }
        }
    }

    private void registerWxApi() {
        String appId = AppIdConfig.getInstance().getWeiXinAppId();
        wxApi = WXAPIFactory.createWXAPI(this, appId, true);
        wxApi.registerApp(appId);
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            // SDK exceptions are printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Only auth and share responses are dispatched, but every response of any type finishes
        // the activity.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // loginFlow is cleared before handling, so each request has only one auth response
            // treated as a login.
            if (loginFlow) {
                loginFlow = false;
                handleLoginResp(baseResp);
            } else {
                handleShareResp(baseResp);	//分享回调
            }
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            handleShareResp(baseResp);	//分享回调
        }
        finish();
    }

    //分享回调
    private void handleShareResp(BaseResp baseResp) {
        int tips = R.string.sns_share_fail;
        String result = "failed";

        // Any error code other than OK or user cancel keeps the failure text and the "failed"
        // result.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                tips = R.string.sns_share_success;
                result = "success";
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                tips = R.string.sns_share_cancel;
                result = "cancel";
                break;
        }

        showShareTip(this, result, getString(tips));
        ShareResultTransfer.getInstance().finishWithStatus(result);
    }

    //登录回调
    private void handleLoginResp(BaseResp baseResp) {
        int tips = R.string.errcode_unknown_login;
        boolean hadFail = false;
        // The stored state is taken and cleared together, so it can match at most one response.
        String expectedState = authState;
        authState = null;

        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                tips = R.string.errcode_deny_login;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                tips = R.string.errcode_cancel_login;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                tips = R.string.errcode_unsupported;
                break;
            case BaseResp.ErrCode.ERR_OK:
                SendAuth.Resp authResp = (SendAuth.Resp) baseResp;
                // An OK response whose state is missing or differs from the one sendAuthRequest
                // stored is dropped and reported with the unknown-login text.
                if (expectedState == null || !expectedState.equals(authResp.state)) {
                    break;
                }
                tips = R.string.errcode_success_login;
                // hadFail becomes true only on this path, which skips the toast below; every other
                // outcome shows its text with state false.
                hadFail = true;
                String wxCode = authResp.code;
                LogUtils2.log("/n ErrCode.ERR_OK wxCode=" + wxCode);
                // The authorization code goes to the /login/Authorized route together with the
                // current login type.
                RouterNavigator.navigateWithLogin("/login/Authorized", wxCode, LoginType.getLoginType());
                break;
        }

        if (!hadFail) {
            ToastUtils.showMessageWithState(this, ResourceUtils.getStringValue(this, tips), hadFail);
        }

        if ("2" == LoginType.getLoginType() || "1" == LoginType.getLoginType()) {
            postFinishEvent();
        }
    }

    private boolean isRapidRepeat() {
        long currentEventTime = System.currentTimeMillis();
        if (currentEventTime - lastEventTime >= 0 && currentEventTime - lastEventTime <= 4) {
            return true;
        } else {
            lastEventTime = currentEventTime;
        }
        return false;
    }

    /**
     * Every registered instance, this one included, receives the event through
     * onFinishWXEntryActivityEvent and finishes.
     */
    private void postFinishEvent() {
        ImageEvent event = new ImageEvent("");
        EventBus.getDefault().post(event);
    }

    private void showShareTip(Context context, String shareTitle, String tips) {
        // Failure and cancel always show their text; success shows it only when compareVersion
        // returns a positive value, meaning the installed WeChat version is below 6.7.2.
        if ("failed".equals(shareTitle) || "cancel".equals(shareTitle)) {
            ToastUtils.showSuccessMessage(context, tips);
        } else {
            //判断微信版本
            if (compareVersion("6.7.2", getAppVersionName(context, "com.tencent.mm")) > 0) {
                ToastUtils.showSuccessMessage(context, tips);
            }
        }
    }

    /**
     * Returns the installed versionName, or an empty string when the package is missing or the
     * lookup throws.
     */
    public static String getAppVersionName(@NonNull Context context, String packageName) {
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageinfo != null) {
                return packageinfo.versionName;
            }
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Positive when versionA is newer, negative when it is older, 0 when equal. Two nulls count as
     * equal, and a lone null is the older one. Dotted versions are compared segment by segment,
     * with a longer segment counting as larger before any text comparison: 6.7.2 against 6.7.10
     * stops at the third segment with gap 1 - 2 = -1.
     */
    public static int compareVersion(String versionA, String versionB) {
        if (TextUtils.equals(versionA, versionB)) return 0;
        if (versionA == null) return -1;
        if (versionB == null) return 1;
        // If either side lacks a dot, this falls back to plain String order, so "9" against "10"
        // is positive.
        if (!versionA.contains(".") || !versionB.contains(".")) {
            return versionA.compareTo(versionB);
        } else {
            String[] first = versionA.split("\\.");
            String[] second = versionB.split("\\.");
            int min = Math.min(first.length, second.length);
            int gap = 0, index = 0;
            while (index < min) {
                gap = first[index].length() - second[index].length();
                if (gap == 0) {
                    gap = first[index].compareTo(second[index]);
                }
                if (gap != 0) {// 不为零，说明不相等，比出胜负，终止比较。
                    break;
                } else {
                    index++;
                }
            }// 如果上面已经比较出胜负，则直接返回胜负结果，否则较短者向较长者看齐，长者为大。
            return (gap != 0) ? gap : first.length - second.length;
        }
    }

    private void sendAuthRequest() {
        // When the app is not installed, a toast is shown and the method returns before any state
        // is stored.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), "未安装微信客户端，请先下载", false);
            return;
        }
        final SendAuth.Req req = new SendAuth.Req();
        // A fresh random state for each request; handleLoginResp accepts an OK response only if it
        // echoes this value.
        final String state = UUID.randomUUID().toString();
        req.scope = "snsapi_userinfo";
        req.state = state;
        // Stored before sending, so the response can be checked even if a different instance
        // receives it.
        authState = state;
        wxApi.sendReq(req);
    }
}
