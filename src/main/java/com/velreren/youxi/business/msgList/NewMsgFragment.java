package com.velreren.youxi.business.msgList;

import com.velreren.youxi.business.msgList.base.BaseMsgFragment;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;

@PageViewPingBack(rpage = "pc")
@StayingTimePingBack(rpage = "pc")
public class NewMsgFragment extends BaseMsgFragment {

    @Override
    public void initListener() {
        super.initListener();
    }

    @Override
    public void initData() {
        super.initData();
        requestData();
    }

    @Override
    public void refreshUI() {
        requestData();
    }
}
