/*
 * Binds the title bar and member grid views into a ParticipantsActivity and clears them again on
 * unbind. The one-argument constructor searches the window's decor view. Each lookup fails at bind
 * time if the view is missing or has the wrong type. unbind may run only once per binding.
 */
package com.velreren.youxi.business.chat.loginfo.participants;

import android.view.View;
import android.widget.GridView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ParticipantsActivity_ViewBinding implements Unbinder {
  private ParticipantsActivity target;

  @UiThread
  public ParticipantsActivity_ViewBinding(ParticipantsActivity target) {
    // The activity's whole window is used as the root to search for the bound views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ParticipantsActivity_ViewBinding(ParticipantsActivity target, View source) {
    this.target = target;

    // Butter Knife throws here if the id is missing or the view is not a CommonTitleBar. The
    // quoted field name appears in that error message.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_chat_participants, "field 'mTb'", CommonTitleBar.class);
    target.mGvLogMember = Utils.findRequiredViewAsType(source, R.id.gv_log_member, "field 'mGvLogMember'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipantsActivity target = this.target;
    // A second unbind call throws instead of silently nulling fields that may have been rebound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mGvLogMember = null;
  }
}
