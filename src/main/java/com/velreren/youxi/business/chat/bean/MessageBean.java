/*
 * Data holder for one chat message as received: content, content and transfer type codes, two ids,
 * send time, sender details, scene id and a numeric index. It only stores and returns values
 * through plain getters and setters, with no checks or defaults, so unset strings stay null and
 * the numbers stay zero.
 */
package com.velreren.youxi.business.chat.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

public class MessageBean implements NotConfuseBean {

    private String content;

    private int contentType;

    //消息 id
    private String messageId;

    /**
     * A client-side id kept separately from messageId; each has its own accessors.
     */
    private String clientMsgId;

    private String sendTime;

    private int transType;


    /**
     * Set through setUid and read through getUid, which is the last method in the class.
     */
    private String uid;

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

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    /**
     * headImg, nickName, realName and sceneId are declared beside their accessors rather than with
     * the other fields, but they behave the same.
     */
    private String headImg;

    private long index;

    public long getIndex() {
        return index;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    private String nickName;


    public void setUid(String uid) {
        this.uid = uid;
    }


    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    private String realName;

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    private String sceneId;


    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }


    public int getTransType() {
        return transType;
    }

    public void setTransType(int transType) {
        this.transType = transType;
    }

    public String getUid() {
        return uid;
    }

}
