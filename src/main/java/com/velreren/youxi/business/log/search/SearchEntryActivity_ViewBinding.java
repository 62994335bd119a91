/*
 * Connects SearchEntryActivity's annotated view fields to views found under a root view, and
 * releases them again. The one-argument constructor uses the window's decor view as the root. The
 * two-argument one looks up each field by id and type, and the quoted field name identifies a
 * failed lookup. unbind may run only once: it forgets the activity, then nulls the same seven
 * fields; mSearchEditText is not bound here.
 */
package com.velreren.youxi.business.log.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class SearchEntryActivity_ViewBinding implements Unbinder {
  private SearchEntryActivity boundTarget;

  @UiThread
  public SearchEntryActivity_ViewBinding(SearchEntryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchEntryActivity_ViewBinding(SearchEntryActivity target, View source) {
    boundTarget = target;
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_search, "field 'mTb'", CommonTitleBar.class);
    target.mHistory = Utils.findRequiredViewAsType(source, R.id.history, "field 'mHistory'", TextView.class);
    target.mClearTextView = Utils.findRequiredViewAsType(source, R.id.clear, "field 'mClearTextView'", ImageView.class);
    target.mHistoryRecord = Utils.findRequiredViewAsType(source, R.id.historyRecord, "field 'mHistoryRecord'", ListView.class);
    target.mSearchRecycler = Utils.findRequiredViewAsType(source, R.id.searchRecycler, "field 'mSearchRecycler'", RecyclerView.class);
    target.hint = Utils.findRequiredViewAsType(source, R.id.hint, "field 'hint'", TextView.class);
    target.hintImage = Utils.findRequiredViewAsType(source, R.id.hintImage, "field 'hintImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchEntryActivity target = boundTarget;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    boundTarget = null;

    target.mTb = null;
    target.mHistory = null;
    target.mClearTextView = null;
    target.mHistoryRecord = null;
    target.mSearchRecycler = null;
    target.hint = null;
    target.hintImage = null;
  }
}
