/*
 * Runs the SMS login screen's logic, from requesting a code to routing the signed-in user.
 * handleToken stores the token in AppConfig.sign and defers loginWithSavedToken, which calls
 * loginByToken. On success that builds the User, hands it to LoginManager, and defers
 * registerUser. When registration succeeds, fetchUserGuide runs; its success callback calls
 * navigateByProjectCondition (which may call fetchUserConfig) and, after 200 ms, posts
 * CloseInputSmsEvent. The steps share global state in AppConfig and LoginManager's logged-in user,
 * so registerUser, fetchUserGuide and fetchUserConfig only work once loginByToken has set that
 * user.
 */
package com.velreren.login.inputsms;

import android.widget.Toast;

import com.velreren.login.R;
import com.velreren.login.constants.ApiUrls;
import com.velreren.login.event.CloseInputSmsEvent;
import com.velreren.login.inputsms.bean.AppJobBean;
import com.velreren.login.inputsms.bean.UserConfigBean;
import com.velreren.login.inputsms.bean.UserConfigDataBean;
import com.velreren.login.verify.VerifyTokenManager;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.bean.GuideDataBean;
import com.velreren.youxi.common.bean.UserGuideBean;
import com.velreren.youxi.common.business.kvconfig.ConfigServiceImpl;
import com.velreren.youxi.common.business.kvconfig.KeyValueServiceImpl;
import com.velreren.youxi.common.business.login.UserInfoLoader;
import com.velreren.youxi.common.db.bean.TBKeyValueBean;
import com.velreren.youxi.common.business.login.bean.LoginUserInfoBean;
import com.velreren.youxi.common.business.login.bean.RegisterUserBean;
import com.velreren.youxi.common.business.login.bean.UserInfoDataBean;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.constants.ApiEndpoints;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.event.LinkEvent;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.mypingback.PingbackReporter;
import com.velreren.youxi.common.project.ProjectService;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.guide.ProjectRouter;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.GuideUtils2;
import com.velreren.youxi.common.utils.KeyboardUtils2;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.RouterNavigator;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.ToastUtils;

import org.greenrobot.eventbus.EventBus;

public class InputSmsPresenter2 extends BasePresenter<IInputSmsView> {

    /**
     * The given activity goes to BasePresenter; mContext, used below for the keyboard, toasts and
     * loginByToken, comes from there.
     */
    public InputSmsPresenter2(BaseActivity context) {
        super(context);
    }

    /**
     *  请求用户引导信息后延迟200发送关闭事件
     */
    private void postLoginEventDelayed() {
        // The 200 ms wait happens in fetchUserGuide's posted runnable, so by the time this runs,
        // navigateByProjectCondition has already been called.
        postLoginEvent();
    }

    private void postLoginEvent() {
        // Any subscriber on the default EventBus receives this; the empty string is the only value
        // it carries.
        CloseInputSmsEvent event = new CloseInputSmsEvent("");
        EventBus.getDefault().post(event);
    }

    /**
     *  根据配置来加载用户项目
     */
    private void navigateByProjectCondition() {
        // fetchUserGuide copies this value from the guide data just before calling here. If that
        // request gave no data, the value is whatever was stored earlier. A value other than 0, 1
        // or 2 does nothing.
        final int projectCondition = AppConfig.platformType;

        if (projectCondition == 1) {
            // 进入项目管理
            RouterNavigator.navigateTo("/app/Project/enter");
        } else if(projectCondition == 2) {
            RouterNavigator.navigateToSwitch(1);
        }else if(projectCondition == 0){

            // Passing true makes fetchUserConfig also route to the saved job once it has stored
            // the project.
            fetchUserConfig(true);
        }
    }

    /**
     * 使用sign登录
     */
    private void loginWithSavedToken() {
        // Reads the token from AppConfig.sign when it runs, not from handleToken's argument, so a
        // newer handleToken call made before this runs changes which token is used.
        loginByToken(AppConfig.sign, mContext);
    }

    private void registerUser(final BaseActivity activity) {
        // Sends the id, nickname, head image and phone of the user that loginByToken gave to
        // LoginManager.initUser. The chain only goes on to fetchUserGuide when the response is
        // successful. An unsuccessful bean stops it silently, and a failed request stops it with a
        // toast.
        RequestParams2 params = new RequestParams2();
        User loginedUser = LoginManager.getLoginedUser();
        params.add("uid", loginedUser.getUserId());
        params.add("nickName", loginedUser.getNickname());
        params.add("headImg", loginedUser.getHeadImage());
        params.add("phone", loginedUser.getPhone());
        HttpClient2.getInstance().post(ApiUrls.sdkBackupHost, params, new HttpResponseHandler<RegisterUserBean>() {
            @Override
            public void onSuccess(final RegisterUserBean bean) {
                if (bean != null && bean.isSuccessful()) {
                    UserInfoLoader.saveRegisterUserProfile(bean);

                    fetchUserGuide();
                }
            }

            @Override
            public void onFailure(int errCode, String eresp) {
                Toast.makeText(AppManager.getInstance().getContext(), "服务器端登记用户信息失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void showLoginError(final String code, final String msg) {
        // Puts the view back into its get-SMS state before showing the message.
        if (getView() != null) {
            getView().displayGetSms();
        }

        // 登录失败
        StringBuffer buffer = new StringBuffer();
        buffer.append("登录失败 ");

        // Example: code "500" with msg null builds "登录失败  错误信息Code=500", with two spaces because
        // both appended pieces carry one.
        if (!CommonUtils.isNullOrEmpty(code)) {
            buffer.append(" 错误信息Code=");
            buffer.append(code);
        }

        if (!CommonUtils.isNullOrEmpty(msg)) {
            buffer.append(" 错误信息=");
            buffer.append(msg);
        }

        ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), buffer.toString(), false);
    }

    /**
     * A null or empty token shows the generic error with no code. Otherwise login is deferred by 1
     * ms through AppUtils2.postDelayed.
     */
    public void handleToken(final String token) {
        // Stays true unless the token is null or empty; that case shows the bare "登录失败 " message.
        boolean result = true;

        if (getView() != null) {
            // The keyboard is hidden even when the token is empty.
            KeyboardUtils2.hideSoftInput(mContext, getView().getInpuSmsView());
        }

        /**保存sign*/
        AppConfig.sign = token;

        // 获取用户信息
        if (!CommonUtils.isNullOrEmpty(token)) {
            // The runnable runs only after handleToken has returned.
            AppUtils2.postDelayed(new Runnable() {
                @Override
                public void run() {
                    loginWithSavedToken();
                }
            }, 1);
        } else {
            result = false;
        }

        if (!result) {
            showLoginError(null, null);
        }
    }

    public void fetchUserGuide() {
        //请求前显示Dialog
        showProgressDialog();

        RequestParams2 params = new RequestParams2();
        // Needs the user that loginByToken set; it is only reached from registerUser's success
        // callback.
        params.add("uid", LoginManager.getLoginedUser().getUserId());

        HttpClient2.getInstance().post(ApiUrls.userGuideUrl, params, new HttpResponseHandler<UserGuideBean>() {
            @Override
            public void onSuccess(final UserGuideBean bean) {
                dismissProgressDialog();

                // A null bean shows the no-response tip, and an unsuccessful one shows its
                // message. In both cases navigation and the close event below still run.
                if(bean != null) {
                    if(bean.isSuccessful() && bean.getData() != null) {
                        final GuideDataBean data = bean.getData();
                        // 加载完数据后保存为全局变量
                        GuideUtils2.guideData = data;

                        if (data != null) {
                            // navigateByProjectCondition reads this field right after this
                            // callback's branches finish.
                            AppConfig.platformType = data.getProjectCondition();

                            // String.valueOf makes the check match whether getIsNewbie gives a
                            // number or the text "1".
                            if ("1".equals(String.valueOf(data.getIsNewbie()))) {

                                // 服务器返回此信息，是新用户
                                TBKeyValueBean profession_group = KeyValueServiceImpl.getInstance().getKeyValueWithUserIdSuffix(
                                        "profession_group");

                                // firstLaunch is only ever set to true here, when the server marks
                                // a new user and no "profession_group" entry exists under the
                                // user-suffixed key; otherwise it keeps its earlier value.
                                if (profession_group == null) {
                                    // 本地没有记录此内容
                                    AppConfig.firstLaunch = true;
                                }
                            }
                        }
                    } else {
                        ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), bean.getMsg(), false);
                    }
                } else {
                    ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
                }

                // 根据项目条件，按需加载用户项目
                navigateByProjectCondition();
                // Every onSuccess outcome reaches this navigation and delayed close, but onFailure
                // does not, so a failed request leaves the screen open with no route taken.
                AppUtils2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        postLoginEventDelayed();
                    }
                },
                200);
            }

            @Override
            public void onFailure(int errCode, String eresp) {
                dismissProgressDialog();
            }
        });
    }

    public void sendSmsCode(final String mobile) {
        // If the mobile number or the verify-center token is missing, it returns with no request,
        // dialog or message.
        if (CommonUtils.hasEmptyValue(mobile, VerifyTokenManager.getInstance().getToken())) {
            return;
        }

        //请求前显示Dialog
        showProgressDialog();

        RequestParams2 params = new RequestParams2();
        params.add("phoneNo", mobile);
        params.add("verifyCenterToken", VerifyTokenManager.getInstance().getToken());

        // Sent as a GET with the phone number and verify token as parameters.
        HttpClient2.getInstance().getWithParams(ApiUrls.smsCodeUrl, params, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int errCode, String eresp) {
                // Restoring the get-SMS state lets the user ask for a code again after a failed
                // request.
                if (getView() != null) {
                    getView().displayGetSms();
                }

                //获取短信验证码失败后取消显示Dialog
                dismissProgressDialog();

                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }

            @Override
            public void onSuccess(final CommonBean bean) {
                //请求返回后取消显示Dialog
                dismissProgressDialog();

                // Only a successful bean starts the countdown. A null bean shows the no-response
                // tip, and an unsuccessful one shows the server's message.
                boolean result = false;

                if(bean != null) {
                    if(bean.isSuccessful()) {
                        result = true;
                        if (getView() != null) {
                            getView().displayCountDown();
                        }

                    }
                }

                if(!result) {
                    if (bean != null) {
                        ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), bean.getMsg(), false);
                    } else {
                        ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
                    }
                }
            }
        });
    }

    /**
     * 有了sign之后才能登录
     * 登录
     */
    public void loginByToken(final String token, final BaseActivity baseActivity) {
        // handleToken already filters empty tokens; a direct call with one returns silently, with
        // no dialog.
        if (CommonUtils.isNullOrEmpty(token)) {
            return;
        }

        //请求前显示Dialog
        showProgressDialog();

        RequestParams2 params = new RequestParams2();
        params.add("access_token", token);
        // Both flags go as strings, "0" and "2", through intToString.
        params.add("hiddenSensitiveInfo", CommonUtils.intToString(0));
        params.add("sourceType", CommonUtils.intToString(2));
        HttpClient2.getInstance().getWithParams(ApiUrls.sdkHost, params, new HttpResponseHandler<LoginUserInfoBean>() {
            @Override
            public void onSuccess(final LoginUserInfoBean bean) {
                //数据请求成功后取消显示Dialog
                dismissProgressDialog();

                boolean result = false;
                // Shown when the bean is null; an unsuccessful bean replaces it with its own
                // message.
                String errorMessage = "获取UAC用户信息失败";

                if (bean != null) {
                    if (bean.isSuccessful() && bean.getData() != null) {
                        result = true;

                        UserInfoDataBean data = bean.getData();
                        // The user id from the response is stored in AppConfig.imei as well as in
                        // the User.
                        AppConfig.imei = data.getId();
                        User user = new User();
                        user.setHeadImage(data.getHeadImg());
                        user.setUserName(data.getUserName());
                        user.setUserId(data.getId());
                        user.setPhone(data.getPhoneNo());
                        user.setHeadImage(data.getHeadImg());
                        user.setNickname(data.getNickname());
                        user.setBindThirdApp(data.getBindThirdApp());
                        // The stored token is AppConfig.sign, which matches the argument when
                        // reached through loginWithSavedToken.
                        user.setToken(AppConfig.sign);

                        //最近用过的用户id
                        LoginManager.saveUserIdFromSP(user.getUserId());

                        AppConfig.currentUser = user;

                        LinkEvent linkEvent = new LinkEvent("");
                        EventBus.getDefault().post(linkEvent);

                        // initUser runs before the deferred registration is posted, so
                        // registerUser's LoginManager.getLoginedUser reads this user.
                        LoginManager.initUser(user);

                        ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), "登录成功！", true);

                        // 登录完成，下面登记用户信息到服务器
                        AppUtils2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Posted with a 1 ms delay, so registration starts only after this
                                // success callback has finished.
                                registerUserAfterLogin(baseActivity);
                            }
                        }, 1);
                    } else {
                        errorMessage = bean.getMsg();
                    }
                }

                if (!result) {
                    ToastUtils.showMessageWithState(AppManager.getInstance().getContext(),
                            errorMessage, false);
                }
            }

            @Override
            public void onFailure(int errCode, String eresp) {
                //数据请求失败后取消显示Dialog
                dismissProgressDialog();

                // Any request failure shows this fixed message; nothing else changes.
                ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), "获取用户信息失败", false);
            }
        });
    }

    private void registerUserAfterLogin(BaseActivity activity) {
        // The activity is passed on, but registerUser builds its request only from the logged-in
        // user.
        registerUser(activity);
    }

    /**
     * @param navigateToJob 是否需要跳转到目标jobId
     */
    public void fetchUserConfig(final boolean navigateToJob) {
        RequestParams2 params = new RequestParams2();
        // Relies on the user that loginByToken set; here it is only reached from
        // navigateByProjectCondition.
        params.add("uid", LoginManager.getLoginedUser().getUserId());

        HttpClient2.getInstance().post(ApiEndpoints.GET_CONFIG_URL, params, new HttpResponseHandler<UserConfigBean>() {
            @Override
            public void onSuccess(final UserConfigBean bean) {
                ProjectService projectService = ProjectServiceImpl.getInstance();

                if(bean != null) {
                    if(bean.isSuccessful() && bean.getData() != null) {
                        // The project list reload starts before any field is read, so it happens
                        // even when the checks below end early.
                        projectService.loadProjectsFromHttpAndSavedb();

                        UserConfigDataBean data = bean.getData();
                        if(data != null) {
                            //数据返回成功之后保存项目ID
                            Long projectId = data.getCurProjectId();
                            if(projectId != null) {
                                // The current project id is stored as text in AppConfig.userId and
                                // then used to set the TB config.
                                AppConfig.userId = CommonUtils.positiveLongToString(projectId);

                                //设置TB信息
                                projectService.setTBConfigBean(projectId);
                            }

                            //数据返回成功之后保存exportName
                            String exportName = data.getExportName();
                            // An empty export name leaves any value saved before unchanged.
                            if(StringUtils.isStringNotEmpty(exportName)) {
                                ConfigServiceImpl.getInstance().addConfigWithUserIdSuffix("export_show_user_name", exportName);
                            }
                            //数据直接在本地保存
                            AppProject project = data.getAppProject();
                            AppJobBean jobBean = data.getAppJob();
                            //如果为空直接返回
                            if(project == null || jobBean == null) {
                                ToastUtils.showMessageWithState(mContext, ResourceUtils.getStringValue(mContext, R.string.get_user_cur_project_failed), false);
                                return;
                            }

                            // The job's id and name are copied onto the project before saving, so
                            // the stored current project carries its job.
                            project.setJobId(jobBean.getId());
                            project.setJobName(jobBean.getName());

                            projectService.saveCurrentProject(project);

                            AppJobBean appJob = data.getAppJob();
                            if(appJob != null && navigateToJob) {
                                // The job id is cast to int and turned into a string before
                                // routing.
                                int jobId = (int)appJob.getId();
                                ProjectRouter.getInstance().navigateToJobId(CommonUtils.intToString(jobId));
                            }
                        }
                    } else {
                        // A null bean reaches neither branch, so it ends with no message.
                        ToastUtils.showMessageWithState(AppManager.getInstance().getContext(), bean.getMsg(), false);
                    }
                }

            }

            @Override
            public void onFailure(int errCode, String eresp) {
                ToastUtils.showNoResponseTip(AppManager.getInstance().getContext());
            }
        });
    }

    public void sendPingback(){
        // Only reports through PingbackReporter; no request or view state here is touched.
        PingbackReporter.reportGotMobile(mContext);
    }
}
