package com.velreren.youxi.common.business.message.service;

/**
 * The unread count of a conversation or notice group.
 */
public interface UnReadMessageService {
    /**
     * The member (uid) has seen everything in the group.
     */
    void clear(String groupId, String uid);
}
