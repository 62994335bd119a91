/*
 * Holds one chat conversation's summary as a mutable bean: its type and target id, title and
 * portrait, pin flag, draft, unread and mention counts, and notification setting. It also holds
 * the sender, status, times, object name and id of a latest message. create sets only type, target
 * id and title, and every other field stays at its Java default (null, 0 or false) until its
 * setter runs. The nested enums turn stored integer codes back into constants, and each lookup
 * falls back to a fixed constant instead of failing on an unknown code.
 */
package com.velreren.youxi.business.chat.ui.bean;

public class Conversation {

    private ConversationType conversationType;
    private String objectName;
    private String targetId;
    private boolean top;
    private String senderUserName;
    private String senderUserId;
    private long sentTime;
    private int unreadMessageCount;
    private int mentionCount;
    private long receivedTime;
    private String draft;
    private Message.SentStatus sentStatus;
    private Message.ReceivedStatus receivedStatus;
    private String portraitUrl;
    /**
     * This is an int here, while Message keeps its messageId as a String, so the two ids cannot be
     * compared directly.
     */
    private int latestMessageId;
    private String title;
    private ConversationNotificationStatus notificationStatus;

    /**
     * Builds a conversation from the three values that identify and label it. No argument is
     * checked, so null or empty values are stored as given.
     */
    public static Conversation create(ConversationType conversationType, String targetId, String title) {
        Conversation conversation = new Conversation();
        conversation.setConversationType(conversationType);
        conversation.setTargetId(targetId);
        conversation.setTitle(title);
        return conversation;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setReceivedStatus(Message.ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }

    public void setSenderUserId(String senderUserId) {
        this.senderUserId = senderUserId;
    }

    public void setSenderUserName(String senderUserName) {
        this.senderUserName = senderUserName;
    }

    public void setSentStatus(Message.SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public void setUnreadMessageCount(int unreadMessageCount) {
        this.unreadMessageCount = unreadMessageCount;
    }
    public String getTitle() {
        return title;
    }

    public ConversationType getConversationType() {
        return conversationType;
    }

    public String getDraft() {
        return draft;
    }

    public int getLatestMessageId() {
        return latestMessageId;
    }

    public int getMentionCount() {
        return mentionCount;
    }

    public ConversationNotificationStatus getNotificationStatus() {
        return notificationStatus;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public Message.ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public String getSenderUserId() {
        return senderUserId;
    }

    public String getSenderUserName() {
        return senderUserName;
    }

    public Message.SentStatus getSentStatus() {
        return sentStatus;
    }

    public long getSentTime() {
        return sentTime;
    }

    public String getTargetId() {
        return targetId;
    }

    /**
     * Always returns 0, whatever the conversation type. ImageMessage, Message and UserInfo2 have
     * the same constant method.
     */
    public int getTypeCode() {
        return 0;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    public boolean isTop() {
        return top;
    }

    public void setTitle(String conversationTitle) {
        this.title = conversationTitle;
    }

    public void setConversationType(ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setDraft(String draft) {
        this.draft = draft;
    }

    public void setLatestMessageId(int latestMessageId) {
        this.latestMessageId = latestMessageId;
    }

    public void setMentionCount(int id) {
        this.mentionCount = id;
    }

    public void setNotificationStatus(ConversationNotificationStatus notificationStatus) {
        this.notificationStatus = notificationStatus;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    /**
     * Conversation kinds, each with an integer code and a lowercase name. The codes run 0 to 9 in
     * declaration order, but lookups go by getValue, not by ordinal().
     */
    public enum ConversationType {
        NONE(0, "none"),
        PRIVATE(1, "private"),
        DISCUSSION(2, "discussion"),
        GROUP(3, "group"),
        CHATROOM(4, "chatroom"),
        CUSTOMER_SERVICE(5, "customer_service"),
        SYSTEM(6, "system"),
        APP_PUBLIC_SERVICE(7, "app_public_service"),
        PUBLIC_SERVICE(8, "public_service"),
        PUSH_SERVICE(9, "push_service");

        /**
         * The constructor always overwrites both initial values, so they never show in a constant.
         */
        private String name = "";
        private int value = 1;

        /**
         * Looks up a constant by code with a linear scan over values(). setValue(3) returns GROUP
         * and setValue(0) returns NONE. Any unknown code, such as 42 or -1, returns PRIVATE rather
         * than null or an exception, so a bad code is read as a private chat.
         */
        public static ConversationType setValue(int value) {
            for (ConversationType state : ConversationType.values()) {
                if (value == state.getValue()) {
                    return state;
                }
            }

            return PRIVATE;
        }

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Repeats the codes and names of the two public-service constants of ConversationType (7 and
     * 8) as a separate type. It has no reverse lookup, so converting a code goes through
     * ConversationType.setValue.
     */
    public enum PublicServiceType {
        APP_PUBLIC_SERVICE(7, "app_public_service"),
        PUBLIC_SERVICE(8, "public_service");

        private String name = "";
        private int value = 1;
        PublicServiceType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public String getName() {
            return this.name;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Per-conversation notification setting: code 0 silences the conversation and code 1 notifies.
     */
    public enum ConversationNotificationStatus {
        DO_NOT_DISTURB(0), NOTIFY(1);

        private int value = 1;

        /**
         * Looks up a constant by code: 0 gives DO_NOT_DISTURB and 1 gives NOTIFY. Any other code
         * also gives NOTIFY, so unknown input turns notifications on rather than off.
         */
        public static ConversationNotificationStatus setValue(int value) {
            for (ConversationNotificationStatus state : ConversationNotificationStatus.values()) {
                if (value == state.getValue()) {
                    return state;
                }
            }

            return NOTIFY;
        }

        ConversationNotificationStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

}
