/*
 * Outgoing chat message payload that carries its type, retry and transfer fields as code strings.
 * With no setter called, a new bean describes a first-time text send: contentType is TEXT_MSG
 * ("1"), isRetry is FIRST_SEND ("0") and transType is SEND_MSG ("1").
 */
package com.velreren.youxi.business.chat.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

public class SendChatBean implements NotConfuseBean {
    /**
     * Constants share values across fields: IMAGE_MSG and RECALL_MSG are both "2", and TEXT_MSG,
     * SEND_MSG and RETRY_SEND are all "1". A code therefore only has meaning together with the
     * field it is stored in. TEXT_MSG is private, so outside code gets text type only through the
     * default.
     */
    private static final String TEXT_MSG = "1";//文本消息
    public static final String FIRST_SEND = "0";//第一次发送
    public static final String IMAGE_MSG = "2";//图片消息
    public static final String RECALL_MSG = "2";//撤回消息
    public static final String MODIFY_MSG = "3";//修改消息
    public static final String SEND_MSG = "1";//发送消息
    public static final String RETRY_SEND = "1";//重发消息
    //文本内容
    private String content;

    public String getIsRetry() {
        return isRetry;
    }

    public void setIsRetry(String isRetry) {
        this.isRetry = isRetry;
    }

    //消息类型
    private String contentType = TEXT_MSG;
    //是否是重试消息  0:第一次发送 1:重新发送
    private String isRetry = FIRST_SEND;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    //文件 id
    private String fileId;



    //消息 id
    private String messageId;

    private String clientMsgId;

    private String fromId;

    private String sendTime;

    /**
     * Starts as SEND_MSG and keeps it until setTransType is called.
     */
    private String transType = SEND_MSG;


    public String getClientMsgId() {
        return clientMsgId;
    }

    public void setClientMsgId(String clientMsgId) {
        this.clientMsgId = clientMsgId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }


    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getFromId() {
        return fromId;
    }

    public void setFromId(String fromId) {
        this.fromId = fromId;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }


    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }



}
