/*
 * Records a chat message whose sending failed, keyed by its send id in tb_fail_message, together
 * with the sender uid, the target fid, a retry counter and a send status.
 */
package com.velreren.youxi.common.db.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

@Table(name = "tb_fail_message")
public class TBFailMessageBean {


    /**
     * 发送消息的id
     */
    @NotNull
    @Unique
    @Id
    @NoAutoIncrement
    private String sendMsgId;

    /**
     * Starts at 0, and nothing in this class increments it, so callers must read the value, add
     * one and save.
     */
    @Column(column = "retryCount")
    private int retryCount = 0;

    /**
     * 发送状态
     */
    @Column(column = "sendStatus")
    private int sendStatus = 2;


    /**
     * 发送消息的用户id
     */
    @Column(column = "uid")
    private String uid;

    /**
     * 接收消息用户（群）的id
     */
    @Column(column = "fid")
    private String fid;


    public String getFid() {
        return fid;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getSendMsgId() {
        return sendMsgId;
    }

    /**
     * sendStatus defaults to 2 here, not 0 as in TBMessageBean, so a new failure record starts
     * with a different status than a new message row.
     */
    public int getSendStatus() {
        return sendStatus;
    }

    public String getUid() {
        return uid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setSendMsgId(String sendMsgId) {
        this.sendMsgId = sendMsgId;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
