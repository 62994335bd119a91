/*
 * Presenter for the date-selection screen that adds no behaviour beyond passing the activity to
 * BasePresenter.
 */
package com.velreren.youxi.business.plan.main.plan.date;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;

public class SelectPlanPresenter extends BasePresenter<ISelectPlanDayView> {

    public SelectPlanPresenter(final BaseActivity context) {
        super(context);
    }
}
