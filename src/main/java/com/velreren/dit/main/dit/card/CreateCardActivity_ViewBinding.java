/*
 * View binding for CreateCardActivity. The constructor looks up the four views by id in the decor
 * view or a given root and assigns them to the activity's fields. It also wires the date row to
 * the activity's onClick through a debouncing listener. unbind clears those fields and the
 * listener; calling it a second time throws IllegalStateException.
 */
package com.velreren.dit.main.dit.card;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.dit.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class CreateCardActivity_ViewBinding implements Unbinder {
  private CreateCardActivity target;

  private View dateClickView;

  @UiThread
  public CreateCardActivity_ViewBinding(CreateCardActivity target) {
    // Uses the decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateCardActivity_ViewBinding(final CreateCardActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // text names the field in that error.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_create_card, "field 'mTb'", CommonTitleBar.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_rev_card_date, "field 'mTvDate'", TextView.class);
    target.mEtContent = Utils.findRequiredViewAsType(source, R.id.et_rev_card_photo_content, "field 'mEtContent'", EditText.class);
    target.mEtPlace = Utils.findRequiredViewAsType(source, R.id.et_rev_card_place, "field 'mEtPlace'", EditText.class);
    View view;
    dateClickView = Utils.findRequiredView(source, R.id.rl_rev_card_date, "method 'onClick'");
    view = dateClickView;
    // The debouncing listener ignores repeat clicks until the main thread enables it again, so a
    // fast double tap opens the date picker once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateCardActivity target = this.target;
    // Clearing target first makes a second unbind fail at once instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTb = null;
    target.mTvDate = null;
    target.mEtContent = null;
    target.mEtPlace = null;

    dateClickView.setOnClickListener(null);
    dateClickView = null;
  }
}
