/*
 * Connects PhotographerFragment's annotated fields and click handler to the views in its inflated
 * layout. The constructor looks up each view by id, assigns it to the matching fragment field, and
 * installs debouncing click listeners that all forward to btnClick. It keeps its own references to
 * the four clickable views so unbind can detach their listeners. unbind clears the fragment's
 * fields and those listeners, and a second call throws IllegalStateException.
 */
package com.velreren.youxi.business.photographer.main.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

import de.hdodenhof.circleimageview.CircleImageView;

public class PhotographerFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind; unbind treats null as "already cleared".
   */
  private PhotographerFragment target;

  /**
   * Kept only so unbind can remove this view's click listener.
   */
  private View rlDitMainAddView;

  private View rlWeiXinView;

  private View rlSaveToAlbumView;

  /**
   * rl_tb_left has no fragment field, so this is the only reference to it that unbind can reach.
   */
  private View rlTbLeftView;

  @UiThread
  public PhotographerFragment_ViewBinding(final PhotographerFragment target, View source) {
    this.target = target;

    // The optional lookup returns null instead of failing when the id is absent, which matches the
    // @Nullable field.
    target.ivProjectIcon = Utils.findOptionalViewAsType(source, R.id.iv_project_icon, "field 'ivProjectIcon'", CircleImageView.class);
    // A required lookup fails when the view is missing or has another type, and the quoted
    // description names the field in the error.
    target.mTvProjectName = Utils.findRequiredViewAsType(source, R.id.tvProjectName, "field 'mTvProjectName'", TextView.class);
    target.mTvUsageTips = Utils.findRequiredViewAsType(source, R.id.tv_photographer_usage, "field 'mTvUsageTips'", TextView.class);
    target.mIvDitAdd = Utils.findRequiredViewAsType(source, R.id.iv_dit_main_add_menu, "field 'mIvDitAdd'", ImageView.class);
    View view;
    // One lookup serves both the field and the click listener, which is why the description names
    // both.
    view = Utils.findRequiredView(source, R.id.rl_dit_main_add, "field 'mRlDitMainAdd' and method 'btnClick'");
    target.mRlDitMainAdd = Utils.castView(view, R.id.rl_dit_main_add, "field 'mRlDitMainAdd'", RelativeLayout.class);
    rlDitMainAddView = view;
    // The debouncing listener swallows a rapid repeat tap; the clicked view itself is passed on so
    // btnClick can branch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_photographer_main, "field 'mTb'", CommonTitleBar.class);
    view = Utils.findRequiredView(source, R.id.rl_photographer_share_to_weixin, "field 'mRlWeiXin' and method 'btnClick'");
    target.mRlWeiXin = Utils.castView(view, R.id.rl_photographer_share_to_weixin, "field 'mRlWeiXin'", RelativeLayout.class);
    rlWeiXinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_photographer_save_to_album, "field 'mRlSaveToAlbum' and method 'btnClick'");
    target.mRlSaveToAlbum = Utils.castView(view, R.id.rl_photographer_save_to_album, "field 'mRlSaveToAlbum'", RelativeLayout.class);
    rlSaveToAlbumView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    target.mIvPhotographerUsage = Utils.findRequiredViewAsType(source, R.id.iv_photographer_usage, "field 'mIvPhotographerUsage'", ImageView.class);
    target.mTvMyDepartment = Utils.findRequiredViewAsType(source, R.id.tvMyDepartment, "field 'mTvMyDepartment'", TextView.class);
    // Only the click method is bound here, with no field assignment.
    view = Utils.findRequiredView(source, R.id.rl_tb_left, "method 'btnClick'");
    rlTbLeftView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotographerFragment target = this.target;
    // Reading and clearing target first makes a second unbind fail fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivProjectIcon = null;
    target.mTvProjectName = null;
    target.mTvUsageTips = null;
    target.mIvDitAdd = null;
    target.mRlDitMainAdd = null;
    target.mTb = null;
    target.mRlWeiXin = null;
    target.mRlSaveToAlbum = null;
    target.mIvPhotographerUsage = null;
    target.mTvMyDepartment = null;

    // Removing the listeners breaks the link from these views back to the fragment held by the
    // anonymous listeners.
    rlDitMainAddView.setOnClickListener(null);
    rlDitMainAddView = null;
    rlWeiXinView.setOnClickListener(null);
    rlWeiXinView = null;
    rlSaveToAlbumView.setOnClickListener(null);
    rlSaveToAlbumView = null;
    rlTbLeftView.setOnClickListener(null);
    rlTbLeftView = null;
  }
}
