/*
 * Binds the second step's three button layouts, the next-step label and the recycler view, on top
 * of the base binder's title bar. Each button gets a DebouncingOnClickListener that forwards to
 * the fragment's single onClick, which tells the buttons apart by view id. The button views are
 * also kept in their own fields so unbind can detach the listeners, then clear everything and
 * delegate to the base unbind.
 */
package com.velreren.youxi.business.project.ncreate.ui.fragments;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class ProjectCreateSecondFragment_ViewBinding extends ProjectCreateBaseFragment_ViewBinding {
    private ProjectCreateSecondFragment target;

    /**
     * Kept only so unbind can remove the click listeners, because the fragment's matching fields
     * are nulled first.
     */
    private View viewLeftBtn;
    private View viewNextStep;
    private View viewCreate;

    @UiThread
    public ProjectCreateSecondFragment_ViewBinding(final ProjectCreateSecondFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Throws if the id is missing. The description names both the field and the method, so the
        // error says what needed the view.
        view = Utils.findRequiredView(source, R.id.rl_project_create_step_left_btn, "field 'mRlLeftBtn' and method 'onClick'");
        target.mRlLeftBtn = Utils.castView(view, R.id.rl_project_create_step_left_btn, "field 'mRlLeftBtn'", RelativeLayout.class);
        viewLeftBtn = view;
        // The anonymous listener holds the final target and passes the clicked view on, so onClick
        // can switch on its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_project_create_next_step_btn, "field 'mRlNextStep' and method 'onClick'");
        target.mRlNextStep = Utils.castView(view, R.id.rl_project_create_next_step_btn, "field 'mRlNextStep'", RelativeLayout.class);
        viewNextStep = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_project_create_step_right_btn, "field 'mRlCreate' and method 'onClick'");
        target.mRlCreate = Utils.castView(view, R.id.rl_project_create_step_right_btn, "field 'mRlCreate'", RelativeLayout.class);
        viewCreate = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        // These two views have no click handling, so each is found and type-checked in one call.
        target.mTvRightBtn = Utils.findRequiredViewAsType(source, R.id.tv_project_create_next_step_btn, "field 'mTvRightBtn'", TextView.class);
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_use_scene, "field 'mRv'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ProjectCreateSecondFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRlLeftBtn = null;
        target.mRlNextStep = null;
        target.mRlCreate = null;
        target.mTvRightBtn = null;
        target.mRv = null;

        // Detaching the listeners means the views no longer reach the fragment through the
        // anonymous listeners that capture it.
        viewLeftBtn.setOnClickListener(null);
        viewLeftBtn = null;
        viewNextStep.setOnClickListener(null);
        viewNextStep = null;
        viewCreate.setOnClickListener(null);
        viewCreate = null;

        // super.unbind runs last and clears mTb.
        super.unbind();
    }
}
