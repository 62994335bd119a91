/*
 * Looks up each required view of the add-log screen inside a root view, casts it to the declared
 * type and stores it in the matching field of an AddLogActivity. unbind later sets every one of
 * those fields back to null, so the activity's fields are only valid between construction of this
 * binder and its unbind call.
 */
package com.velreren.youxi.business.addlog;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.ui.flowlayout.TagFlowLayout;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class AddLogActivity_ViewBinding implements Unbinder {
  private AddLogActivity target;

  @UiThread
  public AddLogActivity_ViewBinding(AddLogActivity target) {
    // Uses the window's decor view as the search root, so this constructor is only useful after
    // the activity has set its content view; otherwise the required lookups below fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddLogActivity_ViewBinding(AddLogActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the quoted text
    // names the field in that error.
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_create_log, "field 'mTb'", CommonTitleBar.class);
    target.mEtTitle = Utils.findRequiredViewAsType(source, R.id.et_create_log_title, "field 'mEtTitle'", EditText.class);
    target.mEtPass = Utils.findRequiredViewAsType(source, R.id.et_add_log_pass, "field 'mEtPass'", EditText.class);
    target.mDownArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow_down, "field 'mDownArrow'", ImageView.class);
    target.mRlData = Utils.findRequiredViewAsType(source, R.id.rl_use_date, "field 'mRlData'", RelativeLayout.class);
    target.mUpArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow_up, "field 'mUpArrow'", ImageView.class);
    target.mShEncrpt = Utils.findRequiredViewAsType(source, R.id.sh_encrypt, "field 'mShEncrpt'", Switch.class);
    target.mUseDate = Utils.findRequiredViewAsType(source, R.id.tv_use_date, "field 'mUseDate'", TextView.class);
    target.mllPass = Utils.findRequiredViewAsType(source, R.id.ll_pass, "field 'mllPass'", LinearLayout.class);
    target.mFlPeople = Utils.findRequiredViewAsType(source, R.id.fl_create_log_people, "field 'mFlPeople'", TagFlowLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddLogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind hit the check above and throw.
    this.target = null;

    target.mTb = null;
    target.mEtTitle = null;
    target.mEtPass = null;
    target.mDownArrow = null;
    target.mRlData = null;
    target.mUpArrow = null;
    target.mShEncrpt = null;
    target.mUseDate = null;
    target.mllPass = null;
    target.mFlPeople = null;
  }
}
