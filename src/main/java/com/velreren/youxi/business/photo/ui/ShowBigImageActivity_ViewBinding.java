/*
 * Binds the activity's three view fields to their layout ids under a root view, and clears them
 * again on unbind. The one-argument constructor searches the window decor view, so it must run
 * after the content view is set. findRequiredViewAsType throws if an id is missing or the view has
 * another type.
 */
package com.velreren.youxi.business.photo.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bm.library.PhotoView;
import com.velreren.youxi.R;

public class ShowBigImageActivity_ViewBinding implements Unbinder {
  private ShowBigImageActivity target;

  @UiThread
  public ShowBigImageActivity_ViewBinding(ShowBigImageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShowBigImageActivity_ViewBinding(ShowBigImageActivity target, View source) {
    this.target = target;

    target.mPv = Utils.findRequiredViewAsType(source, R.id.pv, "field 'mPv'", PhotoView.class);
    target.mPb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mPb'", ProgressBar.class);
    target.ivSaveAlbum = Utils.findRequiredViewAsType(source, R.id.ivSaveAlbum, "field 'ivSaveAlbum'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShowBigImageActivity target = this.target;
    // A second unbind fails fast, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPv = null;
    target.mPb = null;
    target.ivSaveAlbum = null;
  }
}
