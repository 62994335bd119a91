package com.velreren.youxi.common.business.message.bean;

/**
 * One log's unread state as the server reports it: the group, its highest message index, the
 * index read on any device, the unread count and the time of the last message.
 */
public class SceneUnreadItem {
    private String groupId;
    private long maxIndex;
    private long readIndex;
    private long unreadCount;
    private String sendTime;

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public long getMaxIndex() {
        return maxIndex;
    }

    public void setMaxIndex(long maxIndex) {
        this.maxIndex = maxIndex;
    }

    public long getReadIndex() {
        return readIndex;
    }

    public void setReadIndex(long readIndex) {
        this.readIndex = readIndex;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }
}
