/*
 * Confirmation popup drawn from project_delete_popup. Confirming closes the popup and then asks
 * the weakly held ProjectManagerPresenter to delete the project by its ID; cancelling only closes
 * it. The request is skipped when the presenter has been collected or no project was given.
 */
package com.velreren.youxi.business.project.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lxj.xpopup.core.CenterPopupView;
import com.velreren.youxi.R;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.presenter.ProjectManagerPresenter;

import java.lang.ref.WeakReference;

public class ProjectDeletePopup extends CenterPopupView {
    /**
     * Held weakly so that an open popup does not stop the presenter from being collected.
     */
    private WeakReference<ProjectManagerPresenter> presenterRef;
    private AppProject project;
    private Context context;

    public ProjectDeletePopup(@NonNull Context context,
                              @NonNull ProjectManagerPresenter presenter,
                              AppProject project) {
        super(context);
        this.presenterRef = new WeakReference<>(presenter);
        this.context = context;
        // The project may be null. In that case confirming calls only dismiss() and sends no delete.
        this.project = project;
    }

    @Override
    protected void onShow() {
        super.onShow();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.project_delete_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        bindClickListeners();
    }

    private void bindClickListeners() {
        // tv_privacy_think_latter is also the id of the cancel view in exit_project_popup.
        TextView tvThinkLatter = findViewById(R.id.tv_privacy_think_latter);
        TextView tvDeleteProject = findViewById(R.id.tv_project_delete);

        tvDeleteProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismiss runs before the request, so the popup closes even when the delete is
                // skipped.
                dismiss();

                if (presenterRef != null && presenterRef.get() != null && project != null) {
                    // Only the project's ID is passed on, read at the moment of the click.
                    presenterRef.get().deleteProject(project.getId());
                }
            }
        });

        // The "think later" button only calls dismiss() and sends nothing.
        tvThinkLatter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }
}
