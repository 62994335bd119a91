/*
 * Shows a centered popup with a result message supplied by the caller, and its single button
 * closes the popup and ends the activity that opened it. The constructor stores the text and a
 * weak reference to that activity. The popup library inflates the layout named by getImplLayoutId
 * and then calls onCreate, which wires the button and fills the description view.
 */
package com.velreren.youxi.business.project.add.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.R;

import java.lang.ref.WeakReference;

public class InviteOrScanAddProjectPopup extends CenterPopupView {

    /**
     * Held weakly so the popup does not keep a finished activity reachable, and the click handler
     * checks it before calling finish.
     */
    private WeakReference<Activity> activityRef;
    private String resultStr;
    private Context context;

    public InviteOrScanAddProjectPopup(@NonNull Context context,
                                       @NonNull String resultStr, @NonNull Activity activity) {
        super(context);
        this.resultStr = resultStr;
        activityRef = new WeakReference<>(activity);
        this.context = context;

    }

    /**
     * Needs the inflated layout to find its view, so it is called only from onCreate, after
     * super.onCreate.
     */
    private void showResultDesc() {
        TextView descTv = findViewById(R.id.tv_project_pop_result_desc);
        descTv.setText(resultStr);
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
        // Closes the popup and finishes the hosting activity if it is still alive
        findViewById(R.id.btn_apply_project_i_know).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (activityRef != null && activityRef.get() != null) {
                    activityRef.get().finish();
                }
            }
        });


        showResultDesc();
    }

}
