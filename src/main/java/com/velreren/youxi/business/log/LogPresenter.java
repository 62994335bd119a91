package com.velreren.youxi.business.log;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;

/**
 * The presenter type of the log screens that need no presenter logic of their own.
 */
public class LogPresenter extends BasePresenter<Object> {

    public LogPresenter(BaseActivity context) {
        super(context);
    }
}
