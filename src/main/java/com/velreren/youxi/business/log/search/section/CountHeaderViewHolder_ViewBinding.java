/*
 * Assigns CountHeaderViewHolder's title TextView from the headtitle view under source, and unbind
 * nulls it again. Utils.findRequiredViewAsType throws when the view is missing or is not a
 * TextView.
 */
package com.velreren.youxi.business.log.search.section;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class CountHeaderViewHolder_ViewBinding implements Unbinder {
  private CountHeaderViewHolder target;

  @UiThread
  public CountHeaderViewHolder_ViewBinding(CountHeaderViewHolder target, View source) {
    this.target = target;

    target.textView = Utils.findRequiredViewAsType(source, R.id.headtitle, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountHeaderViewHolder target = this.target;
    // A second unbind throws, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
