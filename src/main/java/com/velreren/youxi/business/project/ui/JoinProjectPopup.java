/*
 * Centered XPopup that shows a join result chosen by the caller as success or failure, together
 * with the caller's message text. bindViews changes the icon and title only for failure, so
 * success keeps the layout's defaults. The description always shows the caller's text. The single
 * button closes the popup and then acts on the weakly held activity. On a BaseMainActivity, a
 * failed result can open ProjectEnterActivity; on any other activity, the activity is finished.
 */
package com.velreren.youxi.business.project.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.business.project.enter.ProjectEnterActivity;
import com.velreren.youxi.common.base.BaseMainActivity;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.ImageLoaderUtils;

import java.lang.ref.WeakReference;

public class JoinProjectPopup extends CenterPopupView {
    /**
     * Held weakly so that an open popup does not stop the activity from being collected.
     */
    private WeakReference<Activity> activityRef;
    private boolean isSuccess = false;
    private String resultText;
    /**
     * The context given to the constructor. It is used to start ProjectEnterActivity rather than
     * the weakly held activity.
     */
    private Context appContext;

    public JoinProjectPopup(@NonNull Context context,
                            @NonNull String result,
                            boolean isSuccess,
                            @NonNull Activity activity) {
        super(context);
        this.resultText = result;
        this.isSuccess = isSuccess;
        this.activityRef = new WeakReference<>(activity);
        this.appContext = context;
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.join_project_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        findViewById(R.id.btn_apply_project_i_know).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                // If the activity has already been collected, the click goes no further than the
                // first dismiss().
                if (activityRef != null && activityRef.get() != null) {
                    Activity activity = activityRef.get();
                    if (activity instanceof BaseMainActivity) {
                        if (isSuccess) {
                            dismiss();
                        } else {
                            dismiss();

                            //项目数量为负时跳转到项目承接页
                            int projectCount = ProjectServiceImpl.getInstance().getProjectCount();
                            if (projectCount < 0) {
                                jumpToActivity(ProjectEnterActivity.class);
                            }
                        }
                    } else {
                        // Outside a BaseMainActivity the button also finishes the hosting
                        // activity, for both success and failure.
                        activity.finish();
                    }
                }
            }
        });

        bindViews();
    }

    private void bindViews() {
        ImageView ivIcon = findViewById(R.id.iv_project_pop_image);
        TextView tvResult = findViewById(R.id.tv_project_pop_result);
        TextView tvResultDesc = findViewById(R.id.tv_project_pop_result_desc);

        // On success the icon and title come from join_project_popup unchanged; only on failure
        // are the fail image and the fail string swapped in.
        if (!isSuccess) {
            ImageLoaderUtils.showResourceImage(
                    R.drawable.apply_project_fail, ivIcon);

            tvResult.setText(R.string.join_project_submit_fail);
        }

        tvResultDesc.setText(resultText);
    }

    private void jumpToActivity(Class<?> intoActivityCls) {
        Intent intent = new Intent(appContext, intoActivityCls);
        appContext.startActivity(intent);
    }
}
