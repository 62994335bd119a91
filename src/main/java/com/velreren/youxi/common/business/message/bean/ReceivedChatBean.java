package com.velreren.youxi.common.business.message.bean;

import com.velreren.youxi.business.chat.bean.MessageBean;

/**
 * A chat message as it arrives over MQTT: a MessageBean that also names its sender and group.
 * transType tells its kind (2 is a recall, 100 and above business notices); contentType 2 is an
 * image, whose content is its URL.
 */
public class ReceivedChatBean extends MessageBean {
    private String fromId;
    private String groupId;

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
