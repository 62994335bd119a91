/*
 * Stores one notification per row in notification_entity through xUtils. Each row records who it
 * concerns (user id, name, head image), the project it belongs to, the message text, an apply
 * reason, and read and audit state, with readStatus and auditStatus both starting at 0. The caller
 * supplies the id rather than having it generated, and realName lives only in memory. No method
 * here computes anything: all state is set through setters and read back through getters.
 */
package com.velreren.youxi.common.db.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.annotation.Unique;
import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * 通知
 */
@Table(name = "notification_entity")
public class NotificationEntity implements NotConfuseBean {

    /**
     * Numeric project id, while userId below is a string, so lookups on each column must use the
     * matching type.
     */
    @Column(column = "projectId")
    private Long projectId;

    @Column(column = "headImage")
    private String headImage;

    @Column(column = "userId")
    private String userId;

    @Column(column = "notification")
    private String notification;

    /**
     * The time is kept as a string, so any ordering on this column compares text rather than
     * instants.
     */
    @Column(column = "create_time")
    private String create_time;

    @Column(column = "applyReason")
    private String applyReason;

    /**
     * 通知状态
     */
    @Column(column = "readStatus")
    private int readStatus = 0;

    @Column(column = "userName")
    private String userName;

    @Column(column = "projectName")
    private String projectName;

    //审核状态
    @Column(column = "auditStatus")
    private int auditStatus = 0;

    /**
     * 通知类型
     */
    @Column(column = "type")
    private String type;

    /**
     * The key is not auto-incremented, so each entity needs its id set before it is saved; two
     * entities with the same id collide on the unique key instead of becoming two rows.
     */
    @Id
    @NoAutoIncrement
    @Unique
    @Column(column = "id")
    private Long id;

    /**
     * Six spare string columns that nothing in this class reads or writes beyond the accessors;
     * new rows leave them null.
     */
    @Column(column = "ext_field1")
    private String extField1;

    @Column(column = "ext_field2")
    private String extField2;

    @Column(column = "ext_field3")
    private String extField3;

    @Column(column = "ext_field4")
    private String extField4;

    @Column(column = "ext_field5")
    private String extField5;

    @Column(column = "ext_field6")
    private String extField6;

    /**
     * Transient, so it has no column and is never written; every entity loaded from the table has
     * realName null until it is set again.
     */
    @Transient
    private String realName;

    public String getApplyReason() {
        return this.applyReason;
    }

    /**
     * Defaults to 0 and is independent of readStatus; the class gives no meaning to other values.
     */
    public int getAuditStatus() {
        return this.auditStatus;
    }

    public String getCreate_time() {
        return this.create_time;
    }

    public String getExtField1() {
        return this.extField1;
    }

    public String getExtField2() {
        return this.extField2;
    }

    public String getExtField3() {
        return this.extField3;
    }

    public String getExtField4() {
        return this.extField4;
    }

    public String getExtField5() {
        return this.extField5;
    }

    public String getExtField6() {
        return this.extField6;
    }

    public String getHeadImage() {
        return this.headImage;
    }

    public Long getId() {
        return this.id;
    }

    public String getNotification() {
        return this.notification;
    }

    public Long getProjectId() {
        return this.projectId;
    }

    public String getProjectName() {
        return this.projectName;
    }

    /**
     * Starts at 0 for any entity built without a call to setReadStatus.
     */
    public int getReadStatus() {
        return this.readStatus;
    }

    /**
     * Returns null on freshly loaded rows unless setRealName ran after loading, because the field
     * is transient.
     */
    public String getRealName() {
        return this.realName;
    }

    public String getType() {
        return this.type;
    }

    public String getUserId() {
        return this.userId;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setApplyReason(String applyReason) {
        this.applyReason = applyReason;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setExtField1(String extField1) {
        this.extField1 = extField1;
    }

    public void setExtField2(String extField2) {
        this.extField2 = extField2;
    }

    public void setExtField3(String extField3) {
        this.extField3 = extField3;
    }

    public void setExtField4(String extField4) {
        this.extField4 = extField4;
    }

    public void setExtField5(String extField5) {
        this.extField5 = extField5;
    }

    public void setExtField6(String extField6) {
        this.extField6 = extField6;
    }

    public void setHeadImage(String headImage) {
        this.headImage = headImage;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setNotification(String notification) {
        this.notification = notification;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }


    public void setType(String type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
