package com.velreren.dit.common.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * One member who can take cards: user id and names.
 */
public class RevCardPeopleItem implements NotConfuseBean {
    private long uid;
    private String realName;
    private String nickName;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
