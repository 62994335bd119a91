/*
 * Shows the logged-in user's WeChat binding state and sends the user to binding, unbinding,
 * account log-off or app-data deletion. The drawn state always comes from LoginManager's logged-in
 * user. It is drawn in initData, redrawn when the presenter reports an unbind result through
 * updateWeiXinStatus, and redrawn after a ContentEvent starts a fresh user-info fetch whose
 * callback is onGotUserInfo. The activity stays registered on the default EventBus from init until
 * onDestroy, and a progress dialog is opened before each fetch or unbind request and closed by its
 * callback.
 */
package com.velreren.youxi.business.personal.safe;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.personal.logoff.AccountLogOffActivity;
import com.velreren.youxi.business.personal.safe.delete.DeleteAppDataActivity;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.business.login.GotUserInfoListener;
import com.velreren.youxi.common.business.login.UserInfoLoader;
import com.velreren.youxi.common.business.login.bean.RegisterUserBean;
import com.velreren.youxi.common.event.ContentEvent;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.weixinauth.WeiXinAuthHelper;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能描述:安全中心界面
 */

public class SafeCenterActivity extends BaseActivity<ISafeCenterView, SafeCenterPresenter> implements ISafeCenterView, GotUserInfoListener {


    /**
     * The fields below are filled by SafeCenterActivity_ViewBinding by resource id, and they
     * become null again when that binding is unbound.
     */
    @BindView(R.id.tb_safe_center)
    CommonTitleBar mTb;
    @BindView(R.id.tv_person_weixin_bind)
    TextView mTvBind;
    @BindView(R.id.tv_person_weixin_unbind)
    TextView mTvUnbind;
    @BindView(R.id.tv_person_weixin_nickname)
    TextView mTvNickName;
    @BindView(R.id.rl_account_log_off)
    RelativeLayout mRlLogOff;
    @BindView(R.id.rl_delete_current_data)
    RelativeLayout mRlDeleteCurrentData;

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_safe_center;
    }

    @Override
    public void init() {
        //注册事件监听
        EventBus.getDefault().register(this);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initData() {
        displayWeiXinStatus();
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);
        // All four clickable views share btnClick, which dispatches on the view id, so a view
        // added here also needs a case there or its clicks do nothing.
        mTvUnbind.setOnClickListener(v -> btnClick(v));
        mTvBind.setOnClickListener(v -> btnClick(v));
        mRlLogOff.setOnClickListener(v -> btnClick(v));
        mRlDeleteCurrentData.setOnClickListener(v -> btnClick(v));
    }

    private void btnClick(View v) {
        switch (v.getId()) {
            case R.id.tv_person_weixin_bind:
                //绑定微信简单流程
                WeiXinAuthHelper.launchWeiXinAuthSecondary(this, SafeCenterActivity.class);
                break;
            case R.id.tv_person_weixin_unbind:
                // 解绑微信
                mPresenter.unbindWeiXin();
                break;
            case R.id.rl_account_log_off:
                jumpToActivity(AccountLogOffActivity.class);
                break;
            case R.id.rl_delete_current_data:
                jumpToActivity(DeleteAppDataActivity.class);
                break;
        }
    }

    /**
     * Runs on the main thread so the dialog and view changes happen on the UI thread. Any non-null
     * ContentEvent posted to the default bus starts the refetch, not only a bind result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBindWeiXinSucEvent(ContentEvent event) {
        if (event != null) {
            if (mPresenter != null) {
                mPresenter.showProgressDialog();
            }
            //重新获取用户信息，从而获取微信绑定的基本信息
            UserInfoLoader.fetchUserInfo(AppConfig.sign, this);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops the default EventBus from keeping this destroyed activity and
        // delivering events to it.
        super.onDestroy();
        //反注册事件监听
        EventBus.getDefault().unregister(this);
    }

    /**
     * Callback of fetchUserInfo. The status is redrawn from LoginManager's logged-in user, not
     * from the bean passed in.
     */
    @Override
    public void onGotUserInfo(RegisterUserBean registerUserBean) {
        // Closes the dialog opened in onBindWeiXinSucEvent before the fetch started.
        if (mPresenter != null) {
            mPresenter.dismissProgressDialog();
        }
        displayWeiXinStatus();
    }

    @Override
    public void updateWeiXinStatus() {
        displayWeiXinStatus();
    }

    private void displayWeiXinStatus() {
        // Assumes a user is logged in, because a null result would throw on getBindThirdApp.
        User loginedUser = LoginManager.getLoginedUser();
        // All three views are hidden first, so only the branch below decides what is shown,
        // whatever state was drawn before.
        mTvBind.setVisibility(View.GONE);
        mTvUnbind.setVisibility(View.GONE);
        mTvNickName.setVisibility(View.GONE);
        // Example: bindThirdApp 0 shows only the bind link, while any other value, such as 1,
        // shows the unbind link and the nickname text.
        if (loginedUser.getBindThirdApp() == 0) {
            mTvBind.setVisibility(View.VISIBLE);
        } else {
            mTvUnbind.setVisibility(View.VISIBLE);
            mTvNickName.setVisibility(View.VISIBLE);
            mTvNickName.setText(loginedUser.getNickname());
        }
    }

    @Override
    protected SafeCenterPresenter createPresenter() {
        return new SafeCenterPresenter(this);
    }
}
