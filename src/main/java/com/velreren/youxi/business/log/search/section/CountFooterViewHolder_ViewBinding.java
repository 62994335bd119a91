/*
 * Assigns CountFooterViewHolder's container, title text and two image fields from the views with
 * the matching ids under source, and unbind sets all four back to null.
 * Utils.findRequiredViewAsType throws when a view is missing or has another type, so the footer
 * layout must contain all four ids with these widget types.
 */
package com.velreren.youxi.business.log.search.section;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class CountFooterViewHolder_ViewBinding implements Unbinder {
  private CountFooterViewHolder target;

  @UiThread
  public CountFooterViewHolder_ViewBinding(CountFooterViewHolder target, View source) {
    this.target = target;

    target.footContainer = Utils.findRequiredViewAsType(source, R.id.footContainer, "field 'footContainer'", ConstraintLayout.class);
    target.textView = Utils.findRequiredViewAsType(source, R.id.footerTitle, "field 'textView'", TextView.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.searchImage, "field 'imageView'", ImageView.class);
    target.gotoView = Utils.findRequiredViewAsType(source, R.id.gotoView, "field 'gotoView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountFooterViewHolder target = this.target;
    // A second unbind throws, because the first call has already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so any later call sees the
    // cleared state.
    this.target = null;

    target.footContainer = null;
    target.textView = null;
    target.imageView = null;
    target.gotoView = null;
  }
}
