/*
 * Presenter for the project detail screen; it adds nothing to BasePresenter beyond the
 * constructor.
 */
package com.velreren.youxi.business.projectedit;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;

public class ProjectPreEditPresenter extends BasePresenter<IProjectPreEditView> {

    public ProjectPreEditPresenter(BaseActivity context) {
        super(context);
    }
}
