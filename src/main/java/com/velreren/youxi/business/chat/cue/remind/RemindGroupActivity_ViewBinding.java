/*
 * Connects the activity's title bar and member list fields to views looked up by id under a root
 * view, and clears them again on unbind. unbind may run only once per binding.
 */
package com.velreren.youxi.business.chat.cue.remind;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class RemindGroupActivity_ViewBinding implements Unbinder {
  private RemindGroupActivity target;

  @UiThread
  public RemindGroupActivity_ViewBinding(RemindGroupActivity target) {
    // Without an explicit root, the window's decor view is searched, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemindGroupActivity_ViewBinding(RemindGroupActivity target, View source) {
    this.target = target;

    // Butterknife's findRequiredViewAsType throws if the id is absent or the view is of another
    // type, naming the field in the message.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_remind_people, "field 'mTb'", CommonTitleBar.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_group_member, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemindGroupActivity target = this.target;
    // A second unbind throws, since target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mListView = null;
  }
}
