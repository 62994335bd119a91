/*
 * Sends the logged-in user's real name to the user-update endpoint and runs the caller's callback
 * only when the server reports success. The first-real-name flag is set in the session before the
 * request is sent, so it stays set even if the request fails.
 */
package com.velreren.youxi.business.my;

import android.widget.Toast;

import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.ToastUtils;
import com.velreren.youxi.common.utils.UserSession;

public class RealNameVerifier {
    public static void verifyRealName(String realName, final Runnable callback) {
        UserSession.getInstance().setFirstSetRealName(true);

        RequestParams2 params = new RequestParams2();
        params.add("uid", LoginManager.getUserId());
        params.add("realName", realName);
        // A transport failure shows a network-failure toast, and a null or unsuccessful body shows
        // the no-response tip; in both cases the callback is not run, and it may also be null.
        HttpClient2.getInstance().post(ApiEndpoints.UPDATE_USER_URL,
                params,
                new HttpResponseHandler<CommonBean>() {
                    @Override
                    public void onFailure(int errCode, String eResp) {
                        Toast.makeText(BaseApp.getContext(), "网络连接失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onSuccess(CommonBean obj) {
                        if (obj == null || !obj.isSuccessful()) {
                            ToastUtils.showNoResponseTip(BaseApp.getContext());
                            return;
                        }

                        if (callback != null) {
                            callback.run();
                        }
                    }
                });
    }
}
