/*
 * Holds one history entry in tb_history_record: text content tied to a user and a project, with
 * its creation time kept as a string. The user id, project id, content and creation time are all
 * marked NotNull, so saving with any of them unset violates the column constraint.
 */
package com.velreren.youxi.common.db.bean;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * 历史记录
 */
@Table(name = "tb_history_record")
public class TBHistoryRecord implements NotConfuseBean {

    /**
     * id
     */
    @Id
    private Long id;

    /**
     * 用户id
     */
    @NotNull
    @Column(column = "user_id")
    private Long userId;

    /**
     * 项目id
     */
    @NotNull
    @Column(column = "project_id")
    private Long projectId;

    /**
     * 记录内容
     */
    @NotNull
    @Column(column = "content")
    private String content;

    /**
     * A string, not a Timestamp as in AppProject, so the caller chooses its format and any sorting
     * on it is textual.
     */
    @NotNull
    @Column(column = "create_time")
    private String createTime;

    /**
     * Five spare nullable columns, not used by this class beyond their accessors.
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

    public String getContent() {
        return this.content;
    }

    public String getCreateTime() {
        return this.createTime;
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

    /**
     * The id has no NoAutoIncrement annotation, unlike the keys of the message tables; on a new
     * instance it stays null until it is set.
     */
    public Long getId() {
        return this.id;
    }

    public Long getProjectId() {
        return this.projectId;
    }

    /**
     * Returns a Long, so code that compares it with a primitive long must handle null on unsaved
     * instances.
     */
    public Long getUserId() {
        return this.userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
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

    public void setId(Long id) {
        this.id = id;
    }

    public void setProjectId(Long projectId) {
        this.projectId = projectId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }
}
