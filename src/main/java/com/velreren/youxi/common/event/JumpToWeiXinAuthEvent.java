/*
 * Event carrying a WeiXinAuthDataBean passed to its constructor; it also implements
 * NotConfuseBean.
 */
package com.velreren.youxi.common.event;

import com.velreren.youxi.common.bean.NotConfuseBean;
import com.velreren.youxi.common.eventbus.BaseEvent;

public class JumpToWeiXinAuthEvent extends BaseEvent<WeiXinAuthDataBean> implements NotConfuseBean {
    public JumpToWeiXinAuthEvent(WeiXinAuthDataBean data_) {
        data = data_;
    }
}
