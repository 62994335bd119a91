/*
 * Binds the shared tb_create_project title bar into mTb and clears it on unbind. Each step's
 * binder extends this one, so the title bar is bound before the step's own fields.
 */
package com.velreren.youxi.business.project.ncreate.ui.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velreren.youxi.R;
import com.wuhenzhizao.titlebar.widget.CommonTitleBar;

public class ProjectCreateBaseFragment_ViewBinding implements Unbinder {
    private ProjectCreateBaseFragment target;

    @UiThread
    public ProjectCreateBaseFragment_ViewBinding(ProjectCreateBaseFragment target, View source) {
        this.target = target;

        // Throws at bind time if the layout lacks a CommonTitleBar with this id, so every step
        // layout needs one.
        target.mTb = Utils.findRequiredViewAsType(source, R.id.tb_create_project, "field 'mTb'", CommonTitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ProjectCreateBaseFragment target = this.target;
        // A second unbind throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTb = null;
    }
}
