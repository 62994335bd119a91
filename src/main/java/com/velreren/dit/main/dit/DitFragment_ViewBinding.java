/*
 * Connects DitFragment's annotated fields to the views of its layout, looking each one up by id in
 * the root view passed to the constructor. The four clickable views get a debouncing listener that
 * forwards to btnClick. Only iv_project_icon is looked up as optional and may stay null; each
 * other lookup uses the required form, which fails when the id is absent. unbind reverses
 * everything by nulling the fields, detaching each listener and dropping the target, so a second
 * call throws IllegalStateException.
 */
package com.velreren.dit.main.dit;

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

import com.velreren.dit.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class DitFragment_ViewBinding implements Unbinder {
  private DitFragment target;

  /**
   * The clicked views are kept so unbind can detach their listeners; two of them have no field on
   * the fragment.
   */
  private View viewIvCalendar;

  private View viewRlDitMainAdd;

  private View viewIvDitAddCard;

  private View viewRlTbLeft;

  @UiThread
  public DitFragment_ViewBinding(final DitFragment target, View source) {
    this.target = target;

    target.ivProjectIcon = Utils.findOptionalViewAsType(source, R.id.iv_project_icon, "field 'ivProjectIcon'", CircleImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.iv_calendar, "field 'mIvCalendar' and method 'btnClick'");
    target.mIvCalendar = Utils.castView(view, R.id.iv_calendar, "field 'mIvCalendar'", ImageView.class);
    viewIvCalendar = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, before btnClick
    // applies its own fast-click check.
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
    viewRlDitMainAdd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_dit_main, "field 'mTb'", CommonTitleBar.class);
    target.mRvMonth = Utils.findRequiredViewAsType(source, R.id.rv_month_dit, "field 'mRvMonth'", RecyclerView.class);
    target.mRvDit = Utils.findRequiredViewAsType(source, R.id.rv_dit, "field 'mRvDit'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.rl_refresh_dit, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    // rl_tb_left and iv_dit_add_card only route clicks, so they are stored here and not on the
    // fragment.
    view = Utils.findRequiredView(source, R.id.rl_tb_left, "method 'btnClick'");
    viewRlTbLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_dit_add_card, "method 'btnClick'");
    viewIvDitAddCard = view;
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
    DitFragment target = this.target;
    // target is set to null just below, so this check makes a repeated unbind fail instead of
    // silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivProjectIcon = null;
    target.mIvCalendar = null;
    target.mTvProjectName = null;
    target.mTvMyDepartment = null;
    target.mRlEmptyTips = null;
    target.mIvDitAdd = null;
    target.mRlDitMainAdd = null;
    target.mTb = null;
    target.mRvMonth = null;
    target.mRvDit = null;
    target.mRefreshLayout = null;

    // Detaching the listeners releases their anonymous classes, which hold a reference to the
    // fragment.
    viewIvCalendar.setOnClickListener(null);
    viewIvCalendar = null;
    viewRlDitMainAdd.setOnClickListener(null);
    viewRlDitMainAdd = null;
    viewRlTbLeft.setOnClickListener(null);
    viewRlTbLeft = null;
    viewIvDitAddCard.setOnClickListener(null);
    viewIvDitAddCard = null;
  }
}
