/*
 * Presenter typed to IApproveLstView that only forwards the activity to BasePresenter.
 */
package com.velreren.youxi.business.approveLst;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;

public class ApproveLstPresenter extends BasePresenter<IApproveLstView> {
    public ApproveLstPresenter(BaseActivity context) {
        super(context);
    }
}
