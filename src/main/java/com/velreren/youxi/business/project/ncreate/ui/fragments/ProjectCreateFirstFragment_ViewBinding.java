/*
 * Extends the title bar binding with the project name field and the next-step text. Unbind clears
 * these fields before delegating to the base unbind.
 */
package com.velreren.youxi.business.project.ncreate.ui.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.velreren.youxi.R;

public class ProjectCreateFirstFragment_ViewBinding extends ProjectCreateBaseFragment_ViewBinding {
    private ProjectCreateFirstFragment target;

    @UiThread
    public ProjectCreateFirstFragment_ViewBinding(ProjectCreateFirstFragment target, View source) {
        // super binds mTb first, so the title bar is ready alongside these fields.
        super(target, source);

        this.target = target;

        target.mEtProjectName = Utils.findRequiredViewAsType(source, R.id.ed_create_project_name, "field 'mEtProjectName'", EditText.class);
        target.mTvNextStep = Utils.findRequiredViewAsType(source, R.id.tv_create_project_next_step, "field 'mTvNextStep'", TextView.class);
    }

    @Override
    public void unbind() {
        ProjectCreateFirstFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Own fields are cleared before super.unbind, so this binder's double-unbind check runs
        // before the base class's.
        target.mEtProjectName = null;
        target.mTvNextStep = null;

        super.unbind();
    }
}
