/*
 * Presenter for the main screen; it adds nothing to what BasePresenter provides for the given
 * activity.
 */
package com.velreren.dit.main;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;

public class DitMainPresenter extends BasePresenter<IDitMainView> {

    public DitMainPresenter(BaseActivity context) {
        super(context);
    }
}
