/*
 * Presenter for the day picker that only hands the activity to BasePresenter and adds nothing
 * else.
 */
package com.velreren.dit.main.dit.date.ui;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;

public class SelectDitDayPresenter extends BasePresenter<ISelectDitDayView> {

    public SelectDitDayPresenter(final BaseActivity context) {
        super(context);
    }
}
