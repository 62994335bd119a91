package com.velreren.todo;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.common.ui.custom.CustomViewPager;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class TodoFragment_ViewBinding implements Unbinder {
  private TodoFragment target;

  @UiThread
  public TodoFragment_ViewBinding(TodoFragment target, View source) {
    this.target = target;

    target.ivProjectIcon = Utils.findOptionalViewAsType(source, R.id.iv_project_icon, "field 'ivProjectIcon'", CircleImageView.class);
    target.mMagicIndicator = Utils.findRequiredViewAsType(source, R.id.magic_indicator, "field 'mMagicIndicator'", MagicIndicator.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.view_pager_todo_list, "field 'mViewPager'", CustomViewPager.class);
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_dit_todo, "field 'mTb'", CommonTitleBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TodoFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before its fields, so the binding no longer holds the
    // fragment.
    this.target = null;

    target.ivProjectIcon = null;
    target.mMagicIndicator = null;
    target.mViewPager = null;
    target.mTb = null;
  }
}
