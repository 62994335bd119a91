/*
 * Screen opened at /login/Authorized with a WeChat code. Once its data is initialised, it asks
 * WeiXinAuthPresenter either to log in with the code or to bind it to the current account. The
 * presenter finishes the screen when its request ends. The screen also finishes when a
 * CloseInputSmsEvent arrives on EventBus. It implements IInputSmsView as the presenter's view type
 * but has no code input, so those methods return null or do nothing.
 */
package com.velreren.login.auth;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.velreren.login.R;
import com.velreren.login.event.CloseInputSmsEvent;
import com.velreren.login.inputsms.IInputSmsView;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.login.LoginType;
import com.wynsbin.vciv.VerificationCodeInputView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/login/Authorized")
public class WeiXinAuthorizedActivity extends BaseActivity<IInputSmsView, WeiXinAuthPresenter>
        implements IInputSmsView {
    final String TAG = WeiXinAuthorizedActivity.class.getSimpleName();

    @Autowired(name = "wxCode") String mWxCode = "";
    @Autowired(name = "loginType") String mLoginType = "2";

    @Override public void init() {
        super.init();
        // Injection must come before initData, which reads mWxCode. Registering here is paired
        // with unregistering in onDestroy.
        ARouter.getInstance().inject(this);
        EventBus.getDefault().register(this);
    }

    @Override public void initData() {
        super.initData();

        // The injected loginType is overwritten by LoginType.getLoginType(). Only "1", in any
        // case, selects login, and any other value, null included, binds.
        mLoginType = LoginType.getLoginType();
        if ("1".equalsIgnoreCase(mLoginType)) {
            mPresenter.loginThirdApp(mWxCode);
        } else {
            // 这种情况下是，已经是登录状态，进行微信绑定，绑定完成后，调用获取用户信息，刷新界面，再关闭该页面
            mPresenter.bindWeiXin(mWxCode);
        }
    }

    /**
     * 收到关闭事件时关闭当前页面
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseInputSmsActivityEvent(CloseInputSmsEvent event) {
        if (null != event) {
            finish();
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override protected void onResume() {
        super.onResume();
    }

    @Override protected int provideContentViewId() {
        return R.layout.activity_weixin_authorized;
    }

    @Override protected WeiXinAuthPresenter createPresenter() {
        return new WeiXinAuthPresenter(this);
    }

    @Override public VerificationCodeInputView getInpuSmsView() {
        return null;
    }

    @Override public void displayCountDown() {

    }

    @Override public void displayGetSms() {

    }
}
