/*
 * Presenter for an IMyFgView. It logs out by clearing all registered message handlers, opens the
 * chat session screen, and reports errors by logging and toasting their localized message.
 * Refresh, show and hide do nothing.
 */
package com.velreren.youxi.presenter;

import android.content.Intent;

import com.velreren.youxi.business.chat.SessionActivity;
import com.velreren.youxi.business.my.LoginChecker;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.business.message.MessageHandlerRegistry;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.ui.view.IMyFgView;

public class MyFragmentPresenter extends BasePresenter<IMyFgView> {
    private LoginChecker myModel;
    private boolean enabled;

    public MyFragmentPresenter(BaseActivity context) {
        super(context);
        this.enabled = true;
        this.myModel = new LoginChecker();
    }

    private void showError(Throwable e) {
        LogUtils2.log(e.getLocalizedMessage());
        AppUtils2.showShortToast(e.getLocalizedMessage());
    }

    public void logout() {
        // myModel is set in the constructor, so the handler registry is cleared whenever logout is
        // called on a constructed presenter.
        if (this.myModel != null) {
            User user = LoginManager.getLoginedUser();
            if (user != null) {
                user.getUserId();
            }
            MessageHandlerRegistry.clearAll();
        }
    }

    public void onRefresh() {
    }

    public void openChat() {
        // Navigation goes through the activity's jumpToActivity rather than a direct
        // startActivity.
        Intent intent = new Intent(mContext, SessionActivity.class);
        mContext.jumpToActivity(intent);
    }

    public void onShow() {
    }

    public void onHide() {
    }
}
