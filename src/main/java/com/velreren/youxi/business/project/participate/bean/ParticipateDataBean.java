/*
 * Holds a participant payload: a list of admin uid strings and a list of AppUser entries. The
 * setters store the given list references as they are, and ParticipateBean carries this type as
 * its BaseBean payload.
 */
package com.velreren.youxi.business.project.participate.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;
import com.velreren.youxi.common.business.user.AppUser;

import java.util.List;

public class ParticipateDataBean implements NotConfuseBean {

    private List<String> adminUids;
    private List<AppUser> userList;

    public List<String> getAdminUids() {
        return adminUids;
    }

    public List<AppUser> getUserList() {
        return userList;
    }

    public void setAdminUids(List<String> adminUids) {
        this.adminUids = adminUids;
    }

    public void setUserList(List<AppUser> userList) {
        this.userList = userList;
    }
}
