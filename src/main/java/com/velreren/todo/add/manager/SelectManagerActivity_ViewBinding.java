/*
 * Fills the manager screen's two ButterKnife-bound views from a view tree and clears them on
 * unbind. The one-argument constructor searches under the window's decor view. Unbind may run
 * once; a second call throws IllegalStateException.
 */
package com.velreren.todo.add.manager;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.todo.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class SelectManagerActivity_ViewBinding implements Unbinder {
  private SelectManagerActivity activity;

  @UiThread
  public SelectManagerActivity_ViewBinding(SelectManagerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectManagerActivity_ViewBinding(SelectManagerActivity target, View source) {
    this.activity = target;

    // findRequiredViewAsType fails if the id is missing or the view has the wrong type; the quoted
    // field name is used in that error.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_select_manager, "field 'mTb'", CommonTitleBar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_manager, "field 'mRv'", RecyclerView.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    SelectManagerActivity target = this.activity;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so a repeated unbind hits the null check above.
    this.activity = null;

    target.mTb = null;
    target.mRv = null;
  }
}
