/*
 * Reuses MsgPresenter unchanged except that getTypesString returns the inherited excludedType
 * field.
 */
package com.velreren.youxi.business.main.approve;

import com.velreren.youxi.business.main.msg.MsgPresenter;
import com.velreren.youxi.common.base.BaseActivity;

public class ApprovePresenter extends MsgPresenter {

    public ApprovePresenter(BaseActivity activity, GotDataListener backMessageListener) {
        super(activity, backMessageListener);
    }

    @Override
    public String getTypesString() {

        return excludedType;
    }

}
