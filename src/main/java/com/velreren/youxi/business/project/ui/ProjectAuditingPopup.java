/*
 * Inflates the project_auditing_popup layout inside an XPopup centered popup and keeps the
 * activity passed in only through a weak reference.
 */
package com.velreren.youxi.business.project.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.R;

import java.lang.ref.WeakReference;

/**
 * Notice popup shown while a project is under review. Its single button handler calls dismiss() and does
 * nothing else.
 */
public class ProjectAuditingPopup extends CenterPopupView {
    /**
     * Held weakly so that a popup still on screen does not stop the activity from being collected.
     */
    private WeakReference<Activity> activityRef;
    private Context context;

    public ProjectAuditingPopup(@NonNull Context context,
                                @NonNull Activity activity) {
        super(context);
        this.activityRef = new WeakReference<>(activity);
        this.context = context;
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.project_auditing_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        // The button id btn_apply_project_i_know is the same one JoinProjectPopup looks up in its
        // own layout.
        findViewById(R.id.btn_apply_project_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        initAuditingViews();
    }

    private void initAuditingViews() {

    }
}
