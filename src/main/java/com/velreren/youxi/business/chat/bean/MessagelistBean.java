/*
 * Response wrapper that types the shared BaseBean with MessagesBean as its payload.
 */
package com.velreren.youxi.business.chat.bean;

import com.velreren.youxi.common.bean.BaseBean;

public class MessagelistBean extends BaseBean<MessagesBean> {

    public  MessagelistBean() {

    }
}
