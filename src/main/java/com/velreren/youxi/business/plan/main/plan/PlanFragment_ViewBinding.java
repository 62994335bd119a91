/*
 * Connects PlanFragment's fields to views looked up by id under a source view, and sends clicks on
 * four of them to btnClick, which switches on the clicked view's id. The constructor needs the
 * inflated layout. unbind undoes all of this exactly once. Each clickable view is also held in its
 * own field so unbind can remove its listener.
 */
package com.velreren.youxi.business.plan.main.plan;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class PlanFragment_ViewBinding implements Unbinder {
/**
 * Non-null from construction until unbind, which treats null as "already cleared".
 */
private PlanFragment target;

private View viewTbLeft;

private View viewCalendar;

private View viewPlanNewCreat;

private View viewDitMainAdd;

@UiThread
public PlanFragment_ViewBinding(final PlanFragment target, View source) {
    this.target = target;

    // The optional lookup leaves null when the id is absent, matching the @Nullable field. The
    // required lookups below throw IllegalStateException that names the field.
    target.ivProjectIcon = Utils.findOptionalViewAsType(source, R.id.iv_project_icon, "field 'ivProjectIcon'", CircleImageView.class);
    View view;
    // Looked up once as a plain view, then cast, because it serves both as the field and as the
    // listener host.
    view = Utils.findRequiredView(source, R.id.iv_calendar, "field 'mIvCalendar' and method 'btnClick'");
    target.mIvCalendar = Utils.castView(view, R.id.iv_calendar, "field 'mIvCalendar'", ImageView.class);
    viewCalendar = view;
    // The debouncing listener filters repeated clicks before forwarding the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.btnClick(p0);
        }
    });
    target.mTvProjectName = Utils.findRequiredViewAsType(source, R.id.tvProjectName, "field 'mTvProjectName'", TextView.class);
    target.mTvMyDepartment = Utils.findRequiredViewAsType(source, R.id.tvMyDepartment, "field 'mTvMyDepartment'", TextView.class);
    target.mRlEmptyTips = Utils.findRequiredViewAsType(source, R.id.rl_no_dit_tips, "field 'mRlEmptyTips'", RelativeLayout.class);
    target.mIvDitAdd = Utils.findRequiredViewAsType(source, R.id.iv_dit_main_add_menu, "field 'mIvDitAdd'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_dit_main_add, "field 'mRlDitMainAdd' and method 'btnClick'");
    target.mRlDitMainAdd = Utils.castView(view, R.id.rl_dit_main_add, "field 'mRlDitMainAdd'", RelativeLayout.class);
    viewDitMainAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.btnClick(p0);
        }
    });
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_plan_main, "field 'mTb'", CommonTitleBar.class);
    target.mRvMonth = Utils.findRequiredViewAsType(source, R.id.rv_month_plan, "field 'mRvMonth'", RecyclerView.class);
    target.mRvPlan = Utils.findRequiredViewAsType(source, R.id.rv_plan, "field 'mRvPlan'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rl_refresh_plan, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // rl_tb_left and iv_plan_new_creat have no fragment fields; they are held here only so their
    // listeners can be removed.
    view = Utils.findRequiredView(source, R.id.rl_tb_left, "method 'btnClick'");
    viewTbLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.btnClick(p0);
        }
    });
    view = Utils.findRequiredView(source, R.id.iv_plan_new_creat, "method 'btnClick'");
    viewPlanNewCreat = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
            target.btnClick(p0);
        }
    });
}

@Override
@CallSuper
public void unbind() {
    PlanFragment target = this.target;
    // A second unbind fails here instead of hitting the already-nulled view fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the fragment sees null for every bound view.
    target.ivProjectIcon = null;
    target.mIvCalendar = null;
    target.mTvProjectName = null;
    target.mTvMyDepartment = null;
    target.mRlEmptyTips = null;
    target.mIvDitAdd = null;
    target.mRlDitMainAdd = null;
    target.mTb = null;
    target.mRvMonth = null;
    target.mRvPlan = null;
    target.mRefreshLayout = null;

    // Removing the listeners stops these views from calling into the fragment after unbinding.
    viewCalendar.setOnClickListener(null);
    viewCalendar = null;
    viewDitMainAdd.setOnClickListener(null);
    viewDitMainAdd = null;
    viewTbLeft.setOnClickListener(null);
    viewTbLeft = null;
    viewPlanNewCreat.setOnClickListener(null);
    viewPlanNewCreat = null;
}
}
