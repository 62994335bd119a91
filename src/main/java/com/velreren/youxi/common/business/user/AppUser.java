/*
 * Plain data holder for a user's profile: uid, nick and real names, job id and name, phone, avatar
 * and a check flag; every field has a getter and setter and nothing else runs.
 */
package com.velreren.youxi.common.business.user;

import com.velreren.youxi.common.bean.NotConfuseBean;

public class AppUser implements NotConfuseBean {
    private String headImg;
    private String jobId;
    private String jobName;
    private String nickName;
    private String phone;
    private String realName;
    private String uid;
    /**
     * The accessors are isCheck and setCheck, so under JavaBean naming the property is called
     * check while the field is called isCheck; code that maps by accessors and code that maps by
     * fields will see different names.
     */
    private boolean isCheck;

    public String getHeadImg() {
        return headImg;
    }

    public String getJobId() {
        return jobId;
    }

    public String getJobName() {
        return jobName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public String getRealName() {
        return realName;
    }

    public String getUid() {
        return uid;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setJobId(String jobId) {
        this.jobId = jobId;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
