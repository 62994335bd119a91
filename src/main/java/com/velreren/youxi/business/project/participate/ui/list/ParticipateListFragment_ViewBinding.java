/*
 * Links the fragment's list and gap fields to the views with matching ids in its inflated layout
 * and clears them on unbind. Each lookup fails if the view is missing or has another type. unbind
 * works once; a second call throws IllegalStateException because target was already cleared.
 */
package com.velreren.youxi.business.project.participate.ui.list;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class ParticipateListFragment_ViewBinding implements Unbinder {
  private ParticipateListFragment target;

  @UiThread
  public ParticipateListFragment_ViewBinding(ParticipateListFragment target, View source) {
    this.target = target;

    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv_project_participate_user, "field 'mRv'", RecyclerView.class);
    target.mLlParticipantListAboveGap = Utils.findRequiredViewAsType(source, R.id.ll_participant_list_above_gap, "field 'mLlParticipantListAboveGap'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ParticipateListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRv = null;
    target.mLlParticipantListAboveGap = null;
  }
}
