/*
 * About screen. It shows the app version label and opens the business-license image, the privacy
 * policy or the user-agreement page when a row is tapped. On start it requests the current user's
 * account-cancellation text and stores it in mCancelTips. Views and the click handler are wired by
 * the Butter Knife binding, and the base activity receives no presenter.
 */
package com.velreren.youxi.business.about;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.business.about.bean.UserLogOffBean;
import com.velreren.youxi.business.about.bean.UserLogOffDataBean;
import com.velreren.youxi.business.guide.newuser.SeePicActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.privacy.PrivacyPolicyNavigator;
import com.velreren.baselib.utils.app.AppUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.TitleBarUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

/**
 * @description: 关于 界面
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.tb_about)
    CommonTitleBar mTb;

    @BindView(R.id.tvAboutPxb)
    TextView tvAboutVersion;
    @BindView(R.id.tvAppVersion)
    TextView tvAppVersion;
    @BindView(R.id.tvCompany)
    TextView tvCompany;

    @BindView(R.id.rl_about_business_license)
    RelativeLayout mRlBusinessLicense;
    @BindView(R.id.rl_about_user_handbook)
    RelativeLayout mRlBusinessHandbook;

    /**
     * Stays null until a successful response with a data object arrives. onFailure leaves it
     * untouched.
     */
    private String mCancelTips;
    final String TAG = AboutActivity.class.getSimpleName();

    /**
     * Sends the logged-in uid as a request parameter. The handler fills mCancelTips only when the
     * response is non-null, reports success and carries data.
     */
    private void getCancelTips() {
        String url = ApiUrls.URL_USER_CANCELLATION;
        RequestParams2 params = new RequestParams2();
        params.add("uid", LoginManager.getUserId());
        HttpClient2.getInstance().getWithParams(url, params,
                new HttpResponseHandler<UserLogOffBean>() {
                    @Override
                    public void onFailure(int errCode, String eresp) {

                    }

                    @Override
                    public void onSuccess(UserLogOffBean userLogOffBean) {
                        if (userLogOffBean != null && userLogOffBean.isSuccessful()) {
                            UserLogOffDataBean dataBean = userLogOffBean.getData();
                            if (dataBean != null) {
                                mCancelTips = dataBean.getCancellationContent();
                            }
                        }
                    }
                });
    }

    @Override
    protected BasePresenter createPresenter() {
        // This screen has no presenter, so BaseActivity gets null.
        return null;
    }

    @Override
    protected int provideContentViewId() {
        return R.layout.activity_about;
    }

    @Override
    public void initData() {
        // Catches only exceptions raised while starting the request. Response errors reach the
        // handler's onFailure instead.
        try {
            getCancelTips();
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    @Override
    public void initListener() {
        TitleBarUtils.initTitleBar(mTb, this);
    }

    @Override
    public void initView() {
        //app版本
        StringBuffer buffer = new StringBuffer();
        String version = AppUtils.getVersionName(this);
        if (!CommonUtils.isNullOrEmpty(version)) {
            buffer.append("v");
            buffer.append(version);
        }
        tvAppVersion.setText(buffer);
    }

    /**
     * 跳转到查看图片界面
     */
    public void jumpToSeePicActivity(Class clazz) {
        // Sends the license title and drawable as the navTitle and picResId extras, whatever class
        // is passed in.
        Intent intent = new Intent(this, clazz);
        intent.putExtra("navTitle", "营业执照");
        intent.putExtra("picResId", R.drawable.business_license_new);
        startActivity(intent);
    }

    @OnClick({R.id.rl_about_business_license, R.id.rl_about_user_handbook, R.id.rl_about_privacy_policy})
    void onClick(View view) {
        // Returns early when isFastDoubleClick reports a repeated tap, so one tap opens one
        // screen.
        if (isFastDoubleClick()) return;
        // The handled ids match the three listed in @OnClick; any other id falls to default and
        // does nothing.
        switch (view.getId()) {
            case R.id.rl_about_business_license: {
                jumpToSeePicActivity(SeePicActivity.class);
                break;
            }
            case R.id.rl_about_privacy_policy: {
                PrivacyPolicyNavigator.openPolicy(this);
                break;
            }
            case R.id.rl_about_user_handbook: {
                // The user agreement opens by fixed URL in the web view, while the privacy row
                // goes through openPolicy.
                String url = "https://portal.example/privacy_v2/agreement";
                PrivacyPolicyNavigator.openWebView(url, this);
                break;
            }
            default:
                break;

        }
    }
}
