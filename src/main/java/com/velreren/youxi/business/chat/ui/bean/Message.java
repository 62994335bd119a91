/*
 * Models one chat message as a mutable bean. It holds routing data (target id, conversation type,
 * direction, group id), the payload as a MessageContent subclass, send and receive state, recall
 * status, sender details and file-transfer fields. It also holds view flags for selection, time
 * display, keyword highlighting and upload completion. create fills in the target, conversation
 * type and content; everything else comes from setters or Java defaults, except msgType, which
 * starts at 1. isSameMessage matches messages by their string messageId. The nested types decode
 * stored integers: three enums with fallback lookups, and a ReceivedStatus that keeps a bitmask
 * and one boolean per bit in step.
 */
package com.velreren.youxi.business.chat.ui.bean;

public class Message {

    private SentStatus sentStatus;
    private Conversation.ConversationType conversationType;
    private String objectName;
    private String messageId;
    private String extra;
    private MessageDirection direction;
    private String targetId;
    private ReceivedStatus receivedStatus;
    private String userId;
    /**
     * Any MessageContent subclass, such as TextMessage or ImageMessage; create stores it without a
     * check.
     */
    private MessageContent content;
    /**
     * A plain int code that no method in this class interprets.
     */
    private int  recallStatus;
    private String msgSendId;
    private boolean selected;
    private String headImg;
    private String originalContent;
    private boolean showTime = false;
    private String realName;
    private String groupId;
    private String nickName;
    private String time;
    private boolean uploadOk = false;
    private String filePath;
    /**
     * Only the value 3 has a meaning here, through isTransTypeThree. Other codes are stored and
     * returned as they are.
     */
    private int transType;
    private String fileId;

    public int getTransType() {
        return transType;
    }

    public String getUserId() {

        return userId;
    }

    public boolean isTransTypeThree(){
       return transType == 3;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setContent(MessageContent content) {
        this.content = content;
    }

    public void setConversationType(Conversation.ConversationType conversationType) {
        this.conversationType = conversationType;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setHighLightKeyWords(boolean highLightKeyWords) {
        this.highLightKeyWords = highLightKeyWords;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public void setUploadOk(boolean uploadOk) {
        this.uploadOk = uploadOk;
    }

    public void setDirection(MessageDirection direction) {
        this.direction = direction;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setMsgSendId(String msgSendId) {
        this.msgSendId = msgSendId;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRecallStatus(int recallStatus) {
        this.recallStatus = recallStatus;
    }

    public void setReceivedStatus(Message.ReceivedStatus receivedStatus) {
        this.receivedStatus = receivedStatus;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }


    /**
     * Compares messageId values ignoring case, so "AB1" matches "ab1". A null argument gives
     * false, and so does an argument whose id is null. This message's own messageId must be set,
     * or the call throws NullPointerException.
     */
    public boolean isSameMessage(Message message) {
        if (message == null) {
            return false;
        } else {
            return this.messageId.equalsIgnoreCase(message.getMessageId());
        }
    }

    public void setSentStatus(SentStatus sentStatus) {
        this.sentStatus = sentStatus;
    }

    public MessageContent getContent() {
        return content;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getExtra() {
        return extra;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public String getFileId() {
        return fileId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getHeadImg() {
        return headImg;
    }

    public long getIndex() {
        return index;
    }

    public boolean isHighLightKeyWords() {
        return highLightKeyWords;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public boolean isUploadOk() {
        return uploadOk;
    }

    public MessageDirection getDirection() {
        return direction;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getMsgSendId() {
        return msgSendId;
    }

    public int getMsgType() {
        return msgType;
    }

    public String getNickName() {
        return nickName;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public String getRealName() {
        return realName;
    }

    public int getRecallStatus() {
        return recallStatus;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    public SentStatus getSentStatus() {
        return sentStatus;
    }

    public String getTargetId() {
        return targetId;
    }

    public int getTypeCode() {
        return 0;
    }

    public String getTime() {
        return time;
    }

    /**
     * Builds a message addressed to targetId within a conversation of the given type. Direction,
     * statuses and messageId stay null until they are set.
     */
    public static Message create(String targetId, Conversation.ConversationType conversationType, MessageContent content) {
        Message message = new Message();
        message.setTargetId(targetId);
        message.setConversationType(conversationType);
        message.setContent(content);
        return message;
    }

    /**
     * These three fields are declared after the methods that use them. Declaration order does not
     * matter for instance fields, so msgType still starts at 1 before any method can read it.
     */
    private int msgType = 1;
    private long index;
    private boolean highLightKeyWords = false;

    public enum MessageDirection {
        SEND(1), RECEIVE(2);

        private int value = 1;

        /**
         * Looks up a direction by code: 1 gives SEND and 2 gives RECEIVE. Any other code falls
         * back to SEND.
         */
        public static MessageDirection setValue(int value) {
            for (MessageDirection state : MessageDirection.values()) {
                if (value == state.getValue()) {
                    return state;
                }
            }

            return SEND;
        }

        MessageDirection(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    /**
     * Send-progress codes spaced by ten, from 10 for SENDING to 70 for CANCELED.
     */
    public enum SentStatus {
        SENDING(10),
        FAILED(20),
        SENT(30),
        RECEIVED(40),
        READ(50),
        DESTROYED(60),
        CANCELED(70);

        private int value = 1;

        /**
         * An unknown code, such as 35, maps to SENDING rather than null.
         */
        public static SentStatus setValue(int value) {
            for (SentStatus state : SentStatus.values()) {
                if (value == state.getValue()) {
                    return state;
                }
            }

            return SENDING;
        }

        SentStatus(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    }

    // Bit flags describing how a received message has been handled.
    public static class ReceivedStatus {
        /**
         * The constructor tests these bit values. The setters below OR in the same values as
         * literals, so the two must stay equal if a bit changes.
         */
        private static final int FLAG_ONE = 1;
        private static final int FLAG_TWO = 2;
        private static final int FLAG_FOUR = 4;
        private static final int FLAG_EIGHT = 8;
        private static final int FLAG_SIXTEEN = 16;

        /**
         * flags and the five booleans describe the same state. Every setter updates both, and
         * nothing clears a bit once it is set.
         */
        private int flags = 0;
        private boolean flagOne = false;
        private boolean flagTwo = false;
        private boolean flagFour = false;
        private boolean flagEight = false;
        private boolean flagSixteen = false;

        public int getFlags() {
            return this.flags;
        }

        public boolean isFlagFour() {
            return this.flagFour;
        }

        public boolean isFlagTwo() {
            return this.flagTwo;
        }

        public boolean isFlagSixteen() {
            return this.flagSixteen;
        }

        public boolean isFlagOne() {
            return this.flagOne;
        }

        public boolean isFlagEight() {
            return this.flagEight;
        }

        /**
         * Setting a flag that is already set changes nothing, because OR is idempotent.
         */
        public void setFlagFour() {
            flags |= 4;
            this.flagFour = true;
        }

        public void setFlagTwo() {
            flags |= 2;
            this.flagTwo = true;
        }

        public void setFlagSixteen() {
            flags |= 16;
            this.flagSixteen = true;
        }

        public void setFlagOne() {
            flags |= 1;
            this.flagOne = true;
        }

        public void setFlagEight() {
            flags |= 8;
            this.flagEight = true;
        }

        /**
         * Decodes a stored mask. new ReceivedStatus(5) has flags 5, with isFlagOne and isFlagFour
         * true and the others false; a later setFlagTwo makes getFlags return 7. Bits above 16
         * stay in flags but have no boolean. There is no no-arg constructor, so a status always
         * starts from an int.
         */
        public ReceivedStatus(int flag) {
            flags = flag;
            flagOne = (flag & FLAG_ONE) == FLAG_ONE;
            flagTwo = (flag & FLAG_TWO) == FLAG_TWO;
            flagFour = (flag & FLAG_FOUR) == FLAG_FOUR;
            flagEight = (flag & FLAG_EIGHT) == FLAG_EIGHT;
            flagSixteen = (flag & FLAG_SIXTEEN) == FLAG_SIXTEEN;
        }
    }
}
