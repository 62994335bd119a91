/*
 * Binds SearchMessageActivity's title bar and RecyclerView fields to the views with the matching
 * ids, and unbind clears them again. Utils.findRequiredViewAsType throws when a view is missing or
 * has another type, so both ids must exist in the layout.
 */
package com.velreren.youxi.business.log.search.searchmessage;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class SearchMessageActivity_ViewBinding implements Unbinder {
  private SearchMessageActivity target;

  @UiThread
  public SearchMessageActivity_ViewBinding(SearchMessageActivity target) {
    // Without an explicit root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchMessageActivity_ViewBinding(SearchMessageActivity target, View source) {
    this.target = target;

    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_search_msg, "field 'mTb'", CommonTitleBar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.searchRecyclerMessage, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchMessageActivity target = this.target;
    // Unbinding twice throws, because the first call has already dropped the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.recyclerView = null;
  }
}
