/*
 * Pairs a scene id string with that scene's raw joinedUsers array, so
 * SceneManager.savePatchGroupUsers can pass many scenes to SceneUserSaver in one list for a single
 * write.
 */
package com.velreren.youxi.common.scene;

import com.alibaba.fastjson.JSONArray;
import com.velreren.youxi.common.bean.NotConfuseBean;

public class GroupJoinedUsersBean implements NotConfuseBean {

    String mGroupId;
    JSONArray mJoinedUsers;

    public String getGroupId() {
        return mGroupId;
    }

    public JSONArray getJoinedUsers() {
        return mJoinedUsers;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    public void setJoinedUsers(JSONArray joinedUsers) {
        mJoinedUsers = joinedUsers;
    }
}
