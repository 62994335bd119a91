/*
 * Holds one project row for the xUtils-mapped app_project table, linking a project to its job
 * group, a video number, its creator and the owning user. Instances come from three routes:
 * fastjson conversion in fromJson, which fills in the signed-in user's id when the JSON has none;
 * bulk sample rows from mockProjectData; or plain construction plus setters. Both timestamp fields
 * are stamped with the clock at construction, so any route that never sets them keeps the build
 * time.
 */
package com.velreren.youxi.common.db.bean;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.velreren.youxi.common.bean.NotConfuseBean;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.utils.CommonUtils;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

@Table(name = "app_project")
public class AppProject implements Serializable, NotConfuseBean {


    /**
     * 默认序列化版本号
     */
    private static final long serialVersionUID = 1L;

    /**
     * 本地数据库主键
     */
    @Id
    @Column(column = "db_id")
    private Long dbId;

    /**
     * 项目id
     */
    @Column(column = "id")
    private Long id;

    /**
     * 项目名称
     */
    @Column(column = "name")
    private String name;

    /**
     * 工作组id
     */
    @Column(column = "jobId")
    private Long jobId;

    /**
     * 工作组名
     */
    @Column(column = "jobName")
    private String jobName;

    /**
     * 视频号
     */
    @Column(column = "videoId")
    private Long videoId;

    /**
     * 项目创建人id
     */
    @Column(column = "create_uid")
    private Long createUid;

    /**
     * 用户id
     */
    @Column(column = "uid")
    private Long uid;

    /**
     * 有效状态
     */
    @Column(column = "valid_status")
    private Integer validStatus;


    /**
     * Kept as a plain string; nothing in this class reads or checks it beyond the getter and
     * setter.
     */
    @Column(column = "lego")
    private String logo;

    /**
     * The three extension columns are free-form strings that nothing in this class fills or reads;
     * every new instance leaves them null.
     */
    @Column(column = "ext_field1")
    private String extField1;

    @Column(column = "ext_field2")
    private String extField2;

    @Column(column = "ext_field3")
    private String extField3;

    /**
     * 创建时间
     */
    @Column(column = "create_time")
    protected Timestamp updateTime = new Timestamp(System.currentTimeMillis());

    /**
     * 更新时间
     */
    @Column(column = "update_time")
    protected Timestamp createTime = new Timestamp(System.currentTimeMillis());

    /**
     * Converts a fastjson object field by field, then defaults uid: when the JSON has no uid or it
     * maps to null, the id of the currently signed-in user is parsed into a Long and stored. A uid
     * present in the JSON is kept unchanged, even if it belongs to another user. A null json
     * argument, or a null return from getLoginedUser when uid is missing, throws
     * NullPointerException.
     */
    public static AppProject fromJson(JSONObject json) {
        AppProject ap = json.toJavaObject(AppProject.class);

        // The login state is consulted only when the converted object has no uid.
        if (ap.getUid() == null) {
            ap.setUid(CommonUtils.parseLongSafe(LoginManager.getLoginedUser().getUserId()));
        }
        return ap;
    }

    /**
     * Builds exactly 100 unsaved projects as sample data; only name and id are set, so dbId, uid
     * and the other fields stay null. With labelName "Demo", the first item gets id 1 and a name
     * of "Demo：项目" followed by a random number, and the last item gets id 100.
     */
    public static List<AppProject> mockProjectData(String labelName) {
        List<AppProject> mockData = new ArrayList<AppProject>();
        // A new unseeded Random is created on each call, so names differ between calls and may
        // repeat within one list, since each suffix is drawn from 0 to 999.
        Random random = new Random();

        for (int i = 0; i < 100; i++) {
            AppProject groupInfo = new AppProject();
            groupInfo.setName(labelName + "：项目" + random.nextInt(1000));
            // i runs from 0 to 99, so ids are 1 to 100 and unique within the list.
            groupInfo.setId(Long.valueOf(i + 1));
            mockData.add(groupInfo);
        }

        return mockData;
    }

    public Timestamp getCreateTime() {
        return this.createTime;
    }

    public Long getCreateUid() {
        return this.createUid;
    }

    public Long getDbId() {
        return this.dbId;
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

    public Long getId() {
        return this.id;
    }

    public Long getJobId() {
        return this.jobId;
    }

    public String getJobName() {
        return this.jobName;
    }

    public String getLogo() {
        return this.logo;
    }

    public String getName() {
        return this.name;
    }

    public Long getUid() {
        return this.uid;
    }

    public Timestamp getUpdateTime() {
        return this.updateTime;
    }

    public Integer getValidStatus() {
        return this.validStatus;
    }

    public Long getVideoId() {
        return this.videoId;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public void setCreateUid(Long createUid) {
        this.createUid = createUid;
    }

    public void setDbId(Long dbId) {
        this.dbId = dbId;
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

    public void setId(Long id) {
        this.id = id;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setUpdateTime(Timestamp updateTime) {
        this.updateTime = updateTime;
    }

    public void setValidStatus(Integer validStatus) {
        this.validStatus = validStatus;
    }

    public void setVideoId(Long videoId) {
        this.videoId = videoId;
    }

    @Override
    public String toString() {
        // Prints only id, name, createUid and validStatus; a null field shows as "null".
        return "AppProject{" + "id=" + getId() + ", name='" + getName() + '\'' +
                ", createUid=" + getCreateUid() + ", validStatus=" + getValidStatus() + '}';
    }
}
