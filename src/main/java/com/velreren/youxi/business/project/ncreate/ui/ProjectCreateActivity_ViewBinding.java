/*
 * Binds the activity's mVpContent field to the vpContent view and clears it again on unbind. The
 * one-argument constructor searches the window's decor view.
 */
package com.velreren.youxi.business.project.ncreate.ui;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.velreren.youxi.common.ui.custom.CustomViewPager;

public class ProjectCreateActivity_ViewBinding implements Unbinder {
    private ProjectCreateActivity target;

    @UiThread
    public ProjectCreateActivity_ViewBinding(ProjectCreateActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ProjectCreateActivity_ViewBinding(ProjectCreateActivity target, View source) {
        this.target = target;

        // Throws if the layout has no vpContent view or it is not a CustomViewPager, so a layout
        // mismatch fails at bind time.
        target.mVpContent = Utils.findRequiredViewAsType(source, R.id.vpContent, "field 'mVpContent'", CustomViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProjectCreateActivity target = this.target;
        // A second unbind throws, because the first call nulls target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVpContent = null;
    }
}
