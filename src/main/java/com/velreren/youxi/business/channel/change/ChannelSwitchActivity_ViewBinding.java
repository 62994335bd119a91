/*
 * Looks up the activity's title bar and RecyclerView by id and stores them in its fields, then
 * sets both fields back to null on unbind. With the one-argument constructor, the search starts at
 * the window's decor view, so the activity's content must already be set. unbind works only once
 * per binding.
 */
package com.velreren.youxi.business.channel.change;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ChannelSwitchActivity_ViewBinding implements Unbinder {
  private ChannelSwitchActivity target;

  @UiThread
  public ChannelSwitchActivity_ViewBinding(ChannelSwitchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChannelSwitchActivity_ViewBinding(ChannelSwitchActivity target, View source) {
    this.target = target;

    // A missing view or a view of the wrong type makes the lookup fail instead of leaving the
    // field null.
    target.mTbSwitch = Utils.findRequiredViewAsType(source, R.id.tb_channel_switch, "field 'mTbSwitch'", CommonTitleBar.class);
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_channel_switch, "field 'mRv'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is cleared, so a second unbind throws
    // IllegalStateException.
    ChannelSwitchActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mTbSwitch = null;
    target.mRv = null;
  }
}
