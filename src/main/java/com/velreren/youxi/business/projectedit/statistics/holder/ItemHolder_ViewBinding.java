/*
 * Connects ItemHolder's five view fields to the views with matching ids inside a row, and clears
 * them again on unbind. The constructor looks each view up by id and type, and unbind nulls the
 * same five fields and drops the holder reference.
 */
package com.velreren.youxi.business.projectedit.statistics.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.business.addlog.CircleImageView;
import com.velreren.youxi.business.log.search.SignKeyWordTextView;

public class ItemHolder_ViewBinding implements Unbinder {
  private ItemHolder target;

  /**
   * Each lookup requires a view with that id and type, and the quoted field name labels the error
   * when one is missing. It must run before bindData, which uses all five fields.
   */
  @UiThread
  public ItemHolder_ViewBinding(ItemHolder target, View source) {
    this.target = target;

    target.selectLogImage = Utils.findRequiredViewAsType(source, R.id.select_log_image, "field 'selectLogImage'", CircleImageView.class);
    target.selectLogTypeImage = Utils.findRequiredViewAsType(source, R.id.select_log_type_image, "field 'selectLogTypeImage'", ImageView.class);
    target.selectLogName = Utils.findRequiredViewAsType(source, R.id.select_log_name, "field 'selectLogName'", TextView.class);
    target.selectLogPeople = Utils.findRequiredViewAsType(source, R.id.select_log_people, "field 'selectLogPeople'", TextView.class);
    target.selectUpdateTime = Utils.findRequiredViewAsType(source, R.id.select_update_time, "field 'selectUpdateTime'", SignKeyWordTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectLogImage = null;
    target.selectLogTypeImage = null;
    target.selectLogName = null;
    target.selectLogPeople = null;
    target.selectUpdateTime = null;
  }
}
