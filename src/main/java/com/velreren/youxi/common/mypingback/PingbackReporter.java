/*
 * Builds analytics pingbacks and posts them. report fills a CommonPingbackBean with the device id,
 * the token from AppConfig.sign when it is set, and the event name when it is non-empty. send then
 * serializes the bean to JSON and posts it to ApiUrls.PINGBACK_URL through HttpClient2. The two
 * event helpers do not send at once; they schedule report through AppUtils2.postDelayed, so the
 * pingback goes out only after the delay.
 */
package com.velreren.youxi.common.mypingback;

import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.constants.ApiUrls;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.json.JsonUtils;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.DeviceStore;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class PingbackReporter {

    /**
     * When AppConfig.sign is null, or the method string is null or empty, the token and method
     * fields are left unset rather than given null or empty values.
     */
    public static void report(RxAppCompatActivity activity, String method) {
        String deviceId = DeviceStore.getInstance().getOrLoadDeviceId(activity);

        CommonPingbackBean bean = new CommonPingbackBean();
        bean.setDeviceId(deviceId);

        if (AppConfig.sign != null) {
            bean.setToken(AppConfig.sign);
        }

        if (!CommonUtils.isNullOrEmpty(method)) {
            bean.setMethod(method);
        }

        send(bean, activity);
    }

    public static void reportGotMobile(RxAppCompatActivity activity) {
        // 延迟 N 毫秒后投递
        final int N = 1000 * 10;

        // N is 1000 * 10 = 10,000 ms, so the mobile pingback fires ten seconds after this call,
        // with the activity held by the lambda until then.
        AppUtils2.postDelayed(
                () -> report(activity, PingbackEvents.loginGotMobile), N
        );
    }

    public static void send(final CommonPingbackBean bean, RxAppCompatActivity activity) {
        // A null bean is dropped silently and no request is made.
        if (bean == null) {
            return;
        }

        final String jsonStr = JsonUtils.toJsonString(bean);
        HttpClient2.getInstance().postJson(ApiUrls.PINGBACK_URL, jsonStr, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onSuccess(final CommonBean commonBean) {
            }

            @Override
            public void onFailure(int errCode, String eresp) {

                StringBuffer sb = new StringBuffer();
                sb.append("投递").append(eresp);
            }
        });
    }


    public static void reportPrivacyAgree(boolean agreeFlag, RxAppCompatActivity activity) {
        // Only an agreement is reported; with agreeFlag false nothing is scheduled.
        if (!agreeFlag) {
            return;
        }

        // 延迟 N 毫秒后投递
        final int N = 70 * 1000;

        // The delay is 70 * 1000 = 70,000 ms, seventy seconds after the agreement.
        AppUtils2.postDelayed(
                () -> report(activity, PingbackEvents.privacyAgree), N
        );
    }
}
