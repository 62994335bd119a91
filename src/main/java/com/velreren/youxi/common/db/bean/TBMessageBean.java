/*
 * Maps one chat message row in tb_message through xUtils. A row holds the conversation ids fid and
 * subfid, the sender uid, the caller-set send id as its key, a separate msgid, a sequence number,
 * text, a file path, sender display data, and send, receive and recall state. Field defaults make
 * a new row msg_type 1 and received_status 1, with every other int state at 0, so any other value
 * must be set before saving.
 */
package com.velreren.youxi.common.db.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

@Table(name = "tb_message")
public class TBMessageBean {
    /**
     * Conversation id, stored exactly as given; together with subfid it has no checks in this
     * class.
     */
    @Column(column = "fid")
    private String fid;

    @Column(column = "subfid")
    private String subfid;

    @Column(column = "uid")
    private String uid;

    /**
     * 消息id
     */
    @NotNull
    @Unique
    @Id
    @NoAutoIncrement
    private String sendMsgId;

    /**
     * 消息序号
     */
    @Column(column = "msgIndex")
    private long index = 0;

    /**
     * Distinct from the key sendMsgId: this column is nullable, is not unique, and does not serve
     * as the row identity.
     */
    @Column(column = "msgid")
    private String msgid;

    /**
     * Stored beside content; nothing here keeps the two in step, so changing content leaves
     * originalContent as it was.
     */
    @Column(column = "originalContent")
    private String originalContent;

    /**
     * Starts at 0 and changes only through setRetryCount.
     */
    @Column(column = "retryCount")
    private int retryCount = 0;

    @Column(column = "filePath")
    private String filePath;

    /**
     * A string, so ordering rows by it compares text.
     */
    @Column(column = "sendTime")
    private String sendTime;

    @Column(column = "content")
    private String content;

    /**
     * partner_type and own_type both start at 0; the class gives them no meaning beyond the stored
     * int.
     */
    @Column(column = "partner_type")
    private int partner_type = 0;

    @Column(column = "send_msg_username")
    private String send_msg_username;

    /**
     * The column name is spelled exactly as written here, and raw queries must use the same
     * spelling.
     */
    @Column(column = "send_msg_user_heaer_pic")
    private String send_msg_user_heaer_pic;

    @Column(column = "msg_type")
    private int msg_type = 1;

    /**
     * Five spare nullable columns, not used by this class beyond their accessors.
     */
    @Column(column = "ext1")
    private String ext1;
    @Column(column = "ext2")
    private String ext2;
    @Column(column = "ext3")
    private String ext3;
    @Column(column = "ext4")
    private String ext4;
    @Column(column = "ext5")
    private String ext5;

    @Column(column = "own_type")
    private int own_type = 0;

    /**
     * 发送状态
     */
    @Column(column = "sendStatus")
    private int sendStatus = 0;

    /**
     * Unlike realName in NotificationEntity, this one is a real column and survives a reload.
     */
    @Column(column = "realName")
    private String realName;

    /**
     * 接收状态
     */
    @Column(column = "received_status")
    private int received_status = 1;

    /**
     * 撤回状态
     */
    @Column(column = "recall_status")
    private int recall_status = 0;

    public String getContent() {
        return content;
    }

    public String getExt1() {
        return ext1;
    }

    public String getExt2() {
        return ext2;
    }

    public String getExt3() {
        return ext3;
    }

    public String getExt4() {
        return ext4;
    }

    public String getExt5() {
        return ext5;
    }

    public String getFid() {
        return fid;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The field is named index but lives in the msgIndex column, so raw queries and orderings must
     * refer to msgIndex; it is 0 until set.
     */
    public long getIndex() {
        return index;
    }

    public int getMsg_type() {
        return msg_type;
    }

    public String getMsgid() {
        return msgid;
    }

    public String getOriginalContent() {
        return originalContent;
    }

    public int getOwn_type() {
        return own_type;
    }

    public int getPartner_type() {
        return partner_type;
    }

    public String getRealName() {
        return realName;
    }

    public int getRecall_status() {
        return recall_status;
    }

    public int getReceived_status() {
        return received_status;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getSendMsgId() {
        return sendMsgId;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getSend_msg_user_heaer_pic() {
        return send_msg_user_heaer_pic;
    }

    public String getSend_msg_username() {
        return send_msg_username;
    }

    public String getSubfid() {
        return subfid;
    }

    public String getUid() {
        return uid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setExt1(String ext1) {
        this.ext1 = ext1;
    }

    public void setExt2(String ext2) {
        this.ext2 = ext2;
    }

    public void setExt3(String ext3) {
        this.ext3 = ext3;
    }

    public void setExt4(String ext4) {
        this.ext4 = ext4;
    }

    public void setExt5(String ext5) {
        this.ext5 = ext5;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setIndex(long index) {
        this.index = index;
    }

    public void setMsg_type(int msg_type) {
        this.msg_type = msg_type;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public void setOriginalContent(String originalContent) {
        this.originalContent = originalContent;
    }

    public void setOwn_type(int own_type) {
        this.own_type = own_type;
    }

    public void setPartner_type(int partner_type) {
        this.partner_type = partner_type;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setRecall_status(int recall_status) {
        this.recall_status = recall_status;
    }

    public void setReceived_status(int received_status) {
        this.received_status = received_status;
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

    public void setSendTime(String time) {
        this.sendTime = time;
    }

    public void setSend_msg_user_heaer_pic(String send_msg_user_heaer_pic) {
        this.send_msg_user_heaer_pic = send_msg_user_heaer_pic;
    }

    public void setSend_msg_username(String send_msg_username) {
        this.send_msg_username = send_msg_username;
    }

    public void setSubfid(String subfid) {
        this.subfid = subfid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
