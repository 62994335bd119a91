/*
 * Centre popup that asks for a scene's password and checks it with the server. When the code input
 * reports completion, the text is sent after a short delay to the verify endpoint along with the
 * user id and scene id. A data value of "1" marks the scene as verified locally, posts a
 * TitleHolder event, joins the group if asked, opens the session screen and closes the popup. Any
 * other reply, or a network failure, shows an error line, clears the input and refocuses it. Views
 * are bound in onCreate, so the error helpers rely on initViews having run.
 */
package com.velreren.youxi.business.log.loglist.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lwjfork.code.CodeEditText;
import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.business.addlog.Log;
import com.velreren.youxi.business.log.group.GroupJoinManager;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.common.bean.CommonBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.AppUtils2;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.holder.TitleHolder;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * 输入场记单密码弹窗
 */
public class InputPwdPopup extends CenterPopupView {
    private TextView resultText;
    private CodeEditText passwordInput;
    /**
     * Held weakly, so get() may return null once the Activity is gone; focusInput checks for that
     * before touching the window.
     */
    private WeakReference<Activity> activityRef;
    private String logId;
    private String logName;
    private Context context;
    private Log log;
    /**
     * When true, a correct password also joins the scene's group before the session opens.
     */
    private boolean joinFlag = false;
    private String projectId;

    /**
     * A null log leaves logId and logName null, so the description falls back to the unformatted
     * tip text.
     */
    public InputPwdPopup(@NonNull Activity context,final Log log, String projectId, boolean joinFlag) {
        super(context);
        this.log = log;
        if(log != null){
            this.logId = log.getLogid();
            this.logName = log.getLogName();
        }
        this.context = context;
        this.activityRef = new WeakReference<>(context);
        this.joinFlag = joinFlag;
        this.projectId = projectId;
    }

    /**
     * 验证场记单密码
     */
    private void verifyPassword(final String sceneId, final String password, final Log log, final String projectId) {
        // Returns without a request or an error message when CommonUtils.hasEmptyValue reports the
        // scene id or the password as empty.
        if (CommonUtils.hasEmptyValue(sceneId, password)) {
            return;
        }
        RequestParams2 requestParams = new RequestParams2();
        requestParams.add("uid", LoginManager.getLoginedUser().getUserId());
        requestParams.add("sceneId", sceneId);
        if (!CommonUtils.isNullOrEmpty(password)) {
            requestParams.add("password", password);
        }
        HttpClient2.getInstance().post(ApiUrls.URL_SCENE_VERIFY_PASSWORD, requestParams, new HttpResponseHandler<CommonBean>() {
            @Override
            public void onFailure(int statusCode, String errorResponse) {
                showPwdError(null);
            }

            @Override
            public void onSuccess(CommonBean commonBean) {
                if (commonBean != null && commonBean.isSuccessful()) {
                    String pwdValidity = commonBean.getData();
                    // Only the string "1", in any case, counts as a correct password; null data or
                    // any other value falls through to the error below.
                    if (pwdValidity != null && pwdValidity.equalsIgnoreCase("1")) { // 密码正确
                        LogGroupUtil.setPwdVerified(sceneId);
                        // Posted on the default EventBus with the scene id, so subscribers learn
                        // which scene has just been verified.
                        TitleHolder titleHolder = new TitleHolder(sceneId);
                        EventBus.getDefault().post(titleHolder);
                        if(joinFlag){
                            // Joins using the Activity from the weak reference and the scene id,
                            // passing null as the third argument.
                            GroupJoinManager.getInstance().joinGroupWithPwd(activityRef.get(),logId,null);
                        }
                        LogNavigator.openSession(context,log,projectId,false);
                        // The return skips the error display. Dismissal follows openSession, which
                        // may itself do nothing when throttled or when log or projectId is null.
                        dismiss();
                        return;
                    }
                }
                showPwdError(null);
            }
        });
    }

    private void showPwdError(String errorMeg) {
        // A null or empty message falls back to the pwd_error string resource; every call here
        // passes null, so the resource text is shown.
        String validTips = CommonUtils.isNullOrEmpty(errorMeg) ? StringUtils.getStringRes(context,R.string.pwd_error):errorMeg;
        resultText.setVisibility(View.VISIBLE);
        resultText.setText(validTips);
        // Clearing the code input lets the user type a fresh code, and focusInput brings the
        // keyboard back.
        passwordInput.clearContent();
        focusInput(passwordInput);
    }

    private void initViews() {
        TextView desc = findViewById(R.id.tv_input_pwd_desc);
        resultText = findViewById(R.id.tv_input_pwd_result);
        passwordInput = findViewById(R.id.et_input_pwd);

        String originDesc = StringUtils.getStringRes(context,R.string.input_log_pwd_tips);
        ImageView closeIv = findViewById(R.id.iv_input_pwd_close);

        // With a scene name, the tip resource is used as a format string; without one it is shown
        // as it stands.
        desc.setText(CommonUtils.isNullOrEmpty(logName)?originDesc:String.format(originDesc,logName));
        closeIv.setOnClickListener(this::onCloseClicked);
        passwordInput.setOnTextChangedListener(new CodeEditText.OnTextChangedListener() {
            private void verifyInput(CharSequence input) {
                verifyPassword(logId, input.toString(),log,projectId);
            }
            @Override
            public void onCodeChanged(CharSequence changeText) {
                // Any non-empty edit hides the previous error line, so it does not stay visible
                // while the user retypes.
                if (changeText != null && changeText.length() > 0) {
                    resultText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onInputCompleted(CharSequence completeText) {
                if (completeText != null) {
                    // Verification is posted to run 20 ms later instead of running inside the
                    // completion callback.
                    AppUtils2.postDelayed(()->verifyInput(completeText),  20);
                }
            }
        });
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void focusInput(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        if (activityRef != null && activityRef.get() != null) {
            // Asks the window to keep the soft keyboard visible, but only while the Activity is
            // still reachable.
            activityRef.get().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        initViews();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.input_pwd_popup;
    }
}
