/*
 * Finds the activity's nine annotated views in a root view and assigns them to its fields, then
 * clears those fields on unbind. The one-argument constructor uses the window's decor view as the
 * root, so it needs the content view to be set first. findRequiredViewAsType throws when an id is
 * missing or has the wrong type, and puts the field description in the message.
 */
package com.velreren.youxi.business.project.add.invite;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class InviteCodeAddUserActivity_ViewBinding implements Unbinder {
  private InviteCodeAddUserActivity target;

  @UiThread
  public InviteCodeAddUserActivity_ViewBinding(InviteCodeAddUserActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteCodeAddUserActivity_ViewBinding(InviteCodeAddUserActivity target, View source) {
    this.target = target;

    target.mTbInviteCode = Utils.findRequiredViewAsType(source, R.id.tb_project_invite_code_add_user, "field 'mTbInviteCode'", CommonTitleBar.class);
    target.mTvRoleTips = Utils.findRequiredViewAsType(source, R.id.tv_can_not_change_role_after_select_photographer, "field 'mTvRoleTips'", TextView.class);
    target.mTvRealNameTips = Utils.findRequiredViewAsType(source, R.id.tv_project_user_real_name_tips, "field 'mTvRealNameTips'", TextView.class);
    target.mTvSelectProfession = Utils.findRequiredViewAsType(source, R.id.tv_project_invite_code_add_user_profession_confirm_select, "field 'mTvSelectProfession'", TextView.class);
    target.mEtInviteCode = Utils.findRequiredViewAsType(source, R.id.ed_project_invite_code_add_user, "field 'mEtInviteCode'", EditText.class);
    target.mEtRealName = Utils.findRequiredViewAsType(source, R.id.ed_project_user_real_name, "field 'mEtRealName'", EditText.class);
    target.mRlProfession = Utils.findRequiredViewAsType(source, R.id.rl_profession, "field 'mRlProfession'", RelativeLayout.class);
    target.mTvApply = Utils.findRequiredViewAsType(source, R.id.tv_project_invite_code_add_user_apply, "field 'mTvApply'", TextView.class);
    target.mTvInviteCodeTips = Utils.findRequiredViewAsType(source, R.id.tv_project_invite_code_add_user_tips, "field 'mTvInviteCodeTips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InviteCodeAddUserActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field drops the activity's references to its views after unbinding.
    target.mTbInviteCode = null;
    target.mTvRoleTips = null;
    target.mTvRealNameTips = null;
    target.mTvSelectProfession = null;
    target.mEtInviteCode = null;
    target.mEtRealName = null;
    target.mRlProfession = null;
    target.mTvApply = null;
    target.mTvInviteCodeTips = null;
  }
}
