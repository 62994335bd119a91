package com.velreren.youxi.business.chat.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

import java.util.List;

/**
 * One page of a group's history messages, as the server sends it.
 */
public class MessagesBean implements NotConfuseBean {

    private List<MessageBean> list;

    public List<MessageBean> getList() {
        return list;
    }

    public void setList(List<MessageBean> list) {
        this.list = list;
    }
}
