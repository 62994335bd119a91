/*
 * Tracks message counters per conversation in tb_msg_index, keyed by a caller-set fId, with
 * projectId and subfid stored alongside. Each row keeps four long sequence markers (stored
 * locally, group maximum, read locally, read by the group), an unread count, the last send time as
 * text and an update timestamp. The class enforces no relation between these numbers, and all four
 * markers and the unread count start at 0 until set.
 */
package com.velreren.youxi.common.db.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Unique;

import java.sql.Timestamp;

@Table(name = "tb_msg_index")
public class TBMsgIndexBean {
    @Column(column = "projectId")
    private String projectId;

    /**
     * Not auto-incremented and unique, so there is one row per fId, and saving a second entity
     * with the same fId collides on the key. Its accessors are spelled getfId and setfId.
     */
    @Id
    @Unique
    @NoAutoIncrement
    @Column(column = "fId")
    private String fId;

    @Column(column = "subfid")
    private String subfid;

    /**
     * 保存在本地的最大消息序号
     */
    @Column(column = "storedndex")
    private long storedndex;

    /**
     * 群当前最大消息序号
     */
    @Column(column = "groupMaxMsgIndex")
    private long groupMaxMsgIndex;

    /**
     * 本地已读最大索引值
     */
    @Column(column = "localReadMaxMsgIndex")
    private long localReadMaxMsgIndex;

    /**
     * 群已读最大索引值
     */
    @Column(column = "groupReadMaxMsgIndex")
    private long groupReadMaxMsgIndex;

    /**
     * Stamped once when the object is built; later changes to other fields leave it unchanged
     * unless setUpdateTime is called.
     */
    @Column(column = "updateTime")
    private Timestamp updateTime = new Timestamp(System.currentTimeMillis());

    /**
     * Text rather than a Timestamp, unlike updateTime, so the two time fields cannot be compared
     * without parsing.
     */
    @Column(column = "sendTime")
    private String sendTime;

    /**
     * A stored value in its own right, not derived here from the read and max indexes, so callers
     * must keep it consistent.
     */
    @Column(column = "unreadCount")
    private long unreadCount;

    /**
     * Five spare nullable columns, not used within the class.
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

    public long getGroupMaxMsgIndex() {
        return groupMaxMsgIndex;
    }

    public long getGroupReadMaxMsgIndex() {
        return groupReadMaxMsgIndex;
    }

    public long getLocalReadMaxMsgIndex() {
        return localReadMaxMsgIndex;
    }

    public String getProjectId() {
        return projectId;
    }

    public String getSendTime() {
        return sendTime;
    }

    /**
     * The accessor names match the column spelling storedndex exactly, and queries must use that
     * spelling too.
     */
    public long getStoredndex() {
        return storedndex;
    }

    public String getSubfid() {
        return subfid;
    }

    public long getUnreadCount() {
        return unreadCount;
    }

    public Timestamp getUpdateTime() {
        return this.updateTime;
    }

    public String getfId() {
        return fId;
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

    public void setGroupMaxMsgIndex(long groupMaxMsgIndex) {
        this.groupMaxMsgIndex = groupMaxMsgIndex;
    }

    public void setGroupReadMaxMsgIndex(long groupReadMaxMsgIndex) {
        this.groupReadMaxMsgIndex = groupReadMaxMsgIndex;
    }

    public void setLocalReadMaxMsgIndex(long localReadMaxMsgIndex) {
        this.localReadMaxMsgIndex = localReadMaxMsgIndex;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setStoredndex(long storedndex) {
        this.storedndex = storedndex;
    }

    public void setSubfid(String subfid) {
        this.subfid = subfid;
    }

    public void setUnreadCount(long unreadCount) {
        this.unreadCount = unreadCount;
    }

    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }

    public void setfId(String fId) {
        this.fId = fId;
    }


}
