/*
 * Binds the activity's annotated view fields and connects its three click targets to onClick, then
 * undoes both in unbind. The constructor resolves each id inside the source view; ButterKnife's
 * findRequired methods throw if an id is missing from the layout. Each listener forwards to the
 * activity's single onClick, which branches on the view id. unbind clears the target reference
 * first, so a second call is detected and rejected.
 */
package com.velreren.youxi.business.features;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ProjectQRCodeActivity_ViewBinding implements Unbinder {
  private ProjectQRCodeActivity target;

  /**
   * Kept so that unbind can detach the listener from this view.
   */
  private View viewSaveAlbum;

  private View viewCopy;

  private View viewShare;

  @UiThread
  public ProjectQRCodeActivity_ViewBinding(ProjectQRCodeActivity target) {
    // Uses the window's decor view as the search root, so any view in the inflated content layout
    // resolves.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectQRCodeActivity_ViewBinding(final ProjectQRCodeActivity target, View source) {
    this.target = target;

    View view;
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_invite_people, "field 'mTb'", CommonTitleBar.class);
    target.mIvProjectIcon = Utils.findRequiredViewAsType(source, R.id.iv_qrcode_project_icon, "field 'mIvProjectIcon'", ImageView.class);
    target.mIvQrcode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode_project_qrcode, "field 'mIvQrcode'", ImageView.class);
    target.mTvProjectName = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_project_name, "field 'mTvProjectName'", TextView.class);
    target.mTvInviteCode = Utils.findRequiredViewAsType(source, R.id.tv_invite_code, "field 'mTvInviteCode'", TextView.class);
    target.mTvValidDuration = Utils.findRequiredViewAsType(source, R.id.tv_qrcode_valid_duration, "field 'mTvValidDuration'", TextView.class);
    view = Utils.findRequiredView(source, R.id.rl_qrcode_save_album, "method 'onClick'");
    viewSaveAlbum = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, and doClick
    // forwards to the activity.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_qrcode_copy, "method 'onClick'");
    viewCopy = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_qrcode_share_to_weixin, "method 'onClick'");
    viewShare = view;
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
    ProjectQRCodeActivity target = this.target;
    // Fails fast on a second unbind, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the view fields so the activity no longer references the views after unbinding.
    target.mTb = null;
    target.mIvProjectIcon = null;
    target.mIvQrcode = null;
    target.mTvProjectName = null;
    target.mTvInviteCode = null;
    target.mTvValidDuration = null;

    // Removing the listeners drops the anonymous classes that capture the activity.
    viewSaveAlbum.setOnClickListener(null);
    viewSaveAlbum = null;
    viewCopy.setOnClickListener(null);
    viewCopy = null;
    viewShare.setOnClickListener(null);
    viewShare = null;
  }
}
