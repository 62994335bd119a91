/*
 * A centered popup that shows the result of a project join request and decides where the user goes
 * after they tap its acknowledge button. The constructor stores the message text, a success flag
 * and a weak reference to the activity that opened the popup. onCreate attaches the button
 * listener and then fills the result views from those fields. A tap closes the popup. If the
 * activity is a BaseMainActivity and the request failed while the user has no projects, the app
 * navigates to the project entry route. If the activity is any other kind, that activity is
 * finished.
 */
package com.velreren.youxi.common.project.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.common.R;
import com.velreren.youxi.common.base.BaseMainActivity;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.RouterNavigator;

import java.lang.ref.WeakReference;

public class JoinProjectPopup extends CenterPopupView {
    private Context context;
    private String resultStr;
    /**
     * Held weakly so the popup does not keep the activity alive; when the reference is cleared, a
     * tap only closes the popup.
     */
    private WeakReference<Activity> activityRef;
    private boolean isSuccess = false;

    public JoinProjectPopup(@NonNull Context context, @NonNull String result, boolean isSuccess, @NonNull Activity activity) {
        super(context);
        this.resultStr = result;
        this.isSuccess = isSuccess;
        this.activityRef = new WeakReference<>(activity);
        this.context = context;
    }

    private void initResultViews() {
        ImageView iv_icon = findViewById(R.id.iv_project_pop_image);
        TextView tv_title = findViewById(R.id.tv_project_pop_result);
        TextView tv_desc = findViewById(R.id.tv_project_pop_result_desc);

        // Only a failure changes the icon and title; on success the layout's own icon and title
        // stay as they are.
        if (!isSuccess) {
            ImageLoaderUtils.showResourceImage(R.drawable.apply_project_fail, iv_icon);
            tv_title.setText(R.string.join_project_submit_fail);
        }
        tv_desc.setText(resultStr);
    }

    private void openActivity(Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.join_project_popup;
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.btn_apply_project_i_know).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // This check runs after dismiss, so a popup whose activity is gone still closes.
                if (activityRef == null || activityRef.get() == null) {
                    return;
                }
                if (activityRef.get() instanceof BaseMainActivity) {
                    if (isSuccess) {

                        dismiss();
                    } else {
                        dismiss();
                        // The project count is read when the user taps. With zero projects, the
                        // user is sent to the project entry route.
                        if (ProjectServiceImpl.getInstance().getProjectCount() == 0) {
                            RouterNavigator.navigateTo("/app/Project/enter");
                        }
                    }
                } else {//非主页面则关闭该页面
                    activityRef.get().finish();
                }
            }
        });
        // Runs after super.onCreate has inflated the layout, so initResultViews can find its
        // views.
        initResultViews();
    }


}
