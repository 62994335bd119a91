/*
 * Groups the presenter, view and callback interfaces of a multi-account login flow. The presenter
 * logs in by auth cookie, verifies logins, switches accounts, calls disableTip and checks
 * isMultiAccount. The view and the callback both receive MultiAccountInfo, and both declare
 * onSwitchLogin with the same uid, mobile and password parameters.
 */
package com.iqiyi.passportsdk.multiaccount;

import com.iqiyi.passportsdk.external.http.ICallback;
import com.iqiyi.passportsdk.register.RequestCallback;

public interface IMultiAccountContract {
    interface IPresenter {
        void loginbyAuth(String authcookie, RequestCallback calback);

        void verifyLogin(String authcookie, String mn, String pwd, String captchaKey, ICallback callback);

        void switchAccount(String nickname);

        void disableTip();

        void isMultiAccount();
    }

    interface IView {
        void popSelectBox(MultiAccountInfo multiAccountInfo);

        void onSwitchLogin(String uid, String mobile, String pwd);
    }

    interface MultiAccountCallback {
        /**
         * 是否符合多账号弹窗条件
         */
        void onSatisfyMultiAccount(MultiAccountInfo multiAccountInfo);

        void onSwitchLogin(String uid, String mobile, String pwd);
    }
}
