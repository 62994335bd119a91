/*
 * Wires TagPersonEditFragment to its layout. The constructor looks up the bottom bar, title bar,
 * grid and the two action texts inside source and stores them in the fragment's fields; it fails
 * if any view is missing or has the wrong type. Both action texts get debounced click listeners
 * that forward to btnClick, which tells them apart by view id. The two clickable views are kept in
 * fields so that unbind, which may run only once, can detach their listeners after clearing every
 * bound field.
 */
package com.velreren.youxi.business.tag.person.newmanage.fragment;

import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class TagPersonEditFragment_ViewBinding implements Unbinder {
  private TagPersonEditFragment mTarget;

  private View mMoveFirstView;

  private View mDeleteView;

  @UiThread
  public TagPersonEditFragment_ViewBinding(final TagPersonEditFragment target, View source) {
    mTarget = target;

    View view;
    target.mRlBottomBtn = Utils.findRequiredViewAsType(source, R.id.rl_bottom_btn, "field 'mRlBottomBtn'", RelativeLayout.class);
    target.mTbEdit = Utils.findRequiredViewAsType(source, R.id.tb_tag_edit, "field 'mTbEdit'", CommonTitleBar.class);
    target.mGvEditTag = Utils.findRequiredViewAsType(source, R.id.gv_edit_tag, "field 'mGvEditTag'", GridView.class);
    // Looked up as a plain View first because the same view is also the click source; the cast to
    // TextView follows.
    view = Utils.findRequiredView(source, R.id.tv_move_first, "field 'mTvMoveFirst' and method 'btnClick'");
    target.mTvMoveFirst = Utils.castView(view, R.id.tv_move_first, "field 'mTvMoveFirst'", TextView.class);
    mMoveFirstView = view;
    // DebouncingOnClickListener drops repeated clicks that come in quick succession, and btnClick
    // adds its own isFastClick check on top of that.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.btnClick(p0);
      }
    });
    // The delete text is bound the same way and shares btnClick, which runs deleteTags for this
    // id.
    view = Utils.findRequiredView(source, R.id.tv_scene_tag_delete, "field 'mDelete' and method 'btnClick'");
    target.mDelete = Utils.castView(view, R.id.tv_scene_tag_delete, "field 'mDelete'", TextView.class);
    mDeleteView = view;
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
    TagPersonEditFragment target = mTarget;
    // Calling unbind twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    mTarget = null;

    target.mRlBottomBtn = null;
    target.mTbEdit = null;
    target.mGvEditTag = null;
    target.mTvMoveFirst = null;
    target.mDelete = null;

    // The listeners are removed so these views no longer refer to the fragment.
    mMoveFirstView.setOnClickListener(null);
    mMoveFirstView = null;
    mDeleteView.setOnClickListener(null);
    mDeleteView = null;
  }
}
