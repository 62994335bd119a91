/*
 * Presenter for the project list view that adds nothing to BasePresenter beyond binding its view
 * type.
 */
package com.velreren.youxi.presenter;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;
import com.velreren.youxi.ui.view.IProjectListFgView;

public class ProjectListPresenter extends BasePresenter<IProjectListFgView> {
    public ProjectListPresenter(BaseActivity context) {
        super(context);
    }
}
