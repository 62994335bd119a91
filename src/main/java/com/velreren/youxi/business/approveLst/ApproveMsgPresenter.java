/*
 * MsgPresenter variant for the approval list. Its only change is that getTypesString returns
 * MsgPresenter.excludedType; paging, refresh and mark-read logic all come from MsgPresenter.
 */
package com.velreren.youxi.business.approveLst;

import com.velreren.youxi.business.main.msg.MsgPresenter;
import com.velreren.youxi.common.base.BaseActivity;

public class ApproveMsgPresenter extends MsgPresenter {
    public ApproveMsgPresenter(BaseActivity context, GotDataListener dataListener) {
        super(context, dataListener);
    }

    @Override
    public String getTypesString() {
        return MsgPresenter.excludedType;
    }
}
