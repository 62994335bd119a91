package com.velreren.youxi.business.msgList;

import com.velreren.youxi.business.msgList.ui.IMsgListView;
import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;

public class MsgListPresenter extends BasePresenter<IMsgListView> {
    public MsgListPresenter(BaseActivity context) {
        super(context);
    }
}
