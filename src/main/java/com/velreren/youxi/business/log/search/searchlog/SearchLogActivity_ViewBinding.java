/*
 * Connects four SearchLogActivity fields to views found by id under a root view, which by default
 * is the window's decor view, and clears them again on unbind. The search field and back button
 * are not bound here; initView looks them up instead.
 */
package com.velreren.youxi.business.log.search.searchlog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class SearchLogActivity_ViewBinding implements Unbinder {
  private SearchLogActivity target;

  @UiThread
  public SearchLogActivity_ViewBinding(SearchLogActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchLogActivity_ViewBinding(SearchLogActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, and the message names
    // the field.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_search, "field 'mTb'", CommonTitleBar.class);
    target.mSearchRecyclerLog = Utils.findRequiredViewAsType(source, R.id.searchRecyclerLog, "field 'mSearchRecyclerLog'", RecyclerView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.hintImage = Utils.findRequiredViewAsType(source, R.id.hintImage, "field 'hintImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchLogActivity target = this.target;
    // Because the target is cleared on the first unbind, a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mSearchRecyclerLog = null;
    target.hint = null;
    target.hintImage = null;
  }
}
