/*
 * Binds the activity's bottom bar views and pager to its fields by id, and clears them again. Each
 * findRequiredViewAsType call fails when the view is missing or has the wrong type, and names the
 * field in its message. unbind nulls every bound field and then the stored target.
 */
package com.velreren.dit.main;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.dit.R;
import com.velreren.youxi.common.ui.custom.CustomViewPager;

public class DitMainActivity_ViewBinding implements Unbinder {
    private DitMainActivity target;

    @UiThread
    public DitMainActivity_ViewBinding(DitMainActivity target) {
        // Searches from the window's decor view, so it needs the content layout already set, or
        // the required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DitMainActivity_ViewBinding(DitMainActivity target, View source) {
        this.target = target;

        target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vpContent, "field 'mVpContent'", CustomViewPager.class);
        target.mRlDit = Utils.findRequiredViewAsType(source, R.id.rl_home_dit_dit, "field 'mRlDit'", RelativeLayout.class);
        target.mIvDit = Utils.findRequiredViewAsType(source, R.id.iv_home_dit, "field 'mIvDit'", ImageView.class);
        target.mTvDit = Utils.findRequiredViewAsType(source, R.id.tv_home_dit, "field 'mTvDit'", TextView.class);
        target.mRlMemory = Utils.findRequiredViewAsType(source, R.id.rl_home_memory, "field 'mRlMemory'", RelativeLayout.class);
        target.mIvMemory = Utils.findRequiredViewAsType(source, R.id.iv_home_memory, "field 'mIvMemory'", ImageView.class);
        target.mTvMemory = Utils.findRequiredViewAsType(source, R.id.tv_home_memory, "field 'mTvMemory'", TextView.class);
        target.mRlTodo = Utils.findRequiredViewAsType(source, R.id.rl_home_todo, "field 'mRlTodo'", RelativeLayout.class);
        target.mIvTodo = Utils.findRequiredViewAsType(source, R.id.iv_home_todo, "field 'mIvTodo'", ImageView.class);
        target.mTvTodo = Utils.findRequiredViewAsType(source, R.id.tv_home_todo, "field 'mTvTodo'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DitMainActivity target = this.target;
        // target is nulled just below, so a second unbind call reaches this throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVpContent = null;
        target.mRlDit = null;
        target.mIvDit = null;
        target.mTvDit = null;
        target.mRlMemory = null;
        target.mIvMemory = null;
        target.mTvMemory = null;
        target.mRlTodo = null;
        target.mIvTodo = null;
        target.mTvTodo = null;
    }
}
