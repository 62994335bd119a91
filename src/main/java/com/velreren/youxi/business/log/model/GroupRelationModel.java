/*
 * Copies group (scene) membership data into the local database from two sources: JSON arrays of
 * joined users inside a scene object, and the member list returned by a scene-detail request. For
 * each user it writes a scene-membership row, which is skipped when SceneUserSaver already reports
 * that user in the scene, and a user-profile row keyed by uid. The network path posts sceneId,
 * plus the current uid when someone is logged in, then saves the members before handing the same
 * list to the optional listener. Separate helpers add the logged-in user to a group and keep the
 * head count stored on the scene bean in step.
 */
package com.velreren.youxi.business.log.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.api.ApiUrls;
import com.velreren.youxi.business.chat.loginfo.bean.LogInfoBean;
import com.velreren.youxi.business.chat.loginfo.bean.LogInfoData;
import com.velreren.youxi.business.chat.loginfo.bean.LogMemberBean;
import com.velreren.youxi.business.log.group.LogGroupUtil;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.db.bean.TBSenceUserBean;
import com.velreren.youxi.common.db.bean.TBUserBean;
import com.velreren.youxi.common.http.HttpClient2;
import com.velreren.youxi.common.http.HttpResponseHandler;
import com.velreren.youxi.common.http.RequestParams2;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.scene.SceneUserSaver;
import com.velreren.youxi.common.scene.convert.JoinUserConverter;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.date.TimeFormatter;

import java.util.ArrayList;
import java.util.List;

public class GroupRelationModel {

    /**
     * Collects membership rows only for uids not already in the scene and writes them in one
     * batch; an empty array gives an empty batch. Each element is cast to JSONObject, so a
     * non-object element throws ClassCastException.
     */
    public static void saveSceneUsers(JSONArray joinedUsers, String groupId) {
        DBTbOperator operator = DBTbOperator.getInstance();
        int size = joinedUsers.size();
        List<TBSenceUserBean> senceUserBeans = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            JSONObject object = (JSONObject) joinedUsers.get(i);
            if (!SceneUserSaver.isUserInScene(groupId, object.getString("uid"))) {
                senceUserBeans.add(JoinUserConverter.convertJoinUser(object, groupId));
            }
        }
        operator.saveOrUpdateAll(senceUserBeans);
    }

    /**
     * Membership rows are written first, then profile rows for every user in the array, including
     * users already in the scene.
     */
    public static void saveJoinedUsers(JSONArray joinedUsers, String groupId) {
        saveSceneUsers(joinedUsers, groupId);
        saveUserInfos(joinedUsers, groupId);
    }

    /**
     * Unlike saveSceneUsers this does no filtering: every element becomes a fresh TBUserBean
     * passed to saveOrUpdateAll, so profile fields take whatever the JSON holds, including null
     * for absent keys.
     */
    public static void saveUserInfos(JSONArray joinedUsers, String groupId) {
        DBTbOperator operator = DBTbOperator.getInstance();
        int size = joinedUsers.size();
        List<TBUserBean> userBeans = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            JSONObject object = (JSONObject) joinedUsers.get(i);
            String uid = object.getString("uid");
            TBUserBean userBean = new TBUserBean();
            userBean.setUserImg(object.getString("headImg"));
            userBean.setUserName(object.getString("nickName"));
            userBean.setRealName(object.getString("realName"));
            userBean.setUserId(uid);
            userBeans.add(userBean);
        }
        operator.saveOrUpdateAll(userBeans);
    }

    /**
     * Returns without a request or a callback when sceneId is null or empty.
     */
    public static void fetchGroupMembers(final String sceneId, final GotMembersListener callback) {
        if (CommonUtils.isNullOrEmpty(sceneId)) return;
        RequestParams2 params = new RequestParams2();
        params.add("sceneId", sceneId);

        // The uid is optional; without a logged-in user only sceneId is sent.
        if(LoginManager.getLoginedUser() != null) {
            params.add("uid", LoginManager.getLoginedUser().getUserId());
        }
        HttpClient2.getInstance().post(ApiUrls.URL_SCENE_DETAIL, params, new HttpResponseHandler<LogInfoBean>() {
            @Override
            public void onFailure(int statusCode, String eResp) {
            }

            @Override
            public void onSuccess(LogInfoBean response) {
                // A null body, an unsuccessful flag or missing data ends here without notice, so
                // the listener is not called.
                if (response == null || !response.isSuccessful() || response.getData() == null) {
                    return;
                }
                LogInfoData logInfoData = response.getData();
                List<LogMemberBean> userList = logInfoData.getUserList();
                // Members are stored before the callback runs, so the listener sees them already
                // saved.
                saveGroupMembers(sceneId, userList);
                if (callback != null) {
                    callback.gotMembers(userList, sceneId);
                }
            }
        });
    }

    /**
     * Returns at once for an empty groupId or an empty member list, leaving the stored head count
     * untouched.
     */
    public static void saveGroupMembers(final String groupId, List<LogMemberBean> groupMembers) {
        if (CommonUtils.isNullOrEmpty(groupId) || CollectionUtils.isCollectionEmpty(groupMembers)) return;
        TBSenceBean sence = LogGroupUtil.findGroupBean(groupId);
        if (sence != null) {
            if (sence.getGroupPeopleNum() != CommonUtils.intToString(groupMembers.size())) {
                // The head count is the size of the server list; for example, 12 members are
                // stored as intToString(12).
                sence.setGroupPeopleNum(CommonUtils.intToString(groupMembers.size()));
                DBTbOperator.getInstance().saveOrUpdate(sence);
            }
        }

        for (LogMemberBean user : groupMembers) {
            // Null entries are skipped here but still count toward the head count set above.
            if (user == null) continue;
            String uid = user.getUid();
            // A member already in the scene keeps its existing membership row; the profile is
            // still refreshed below when uid is non-empty.
            if (!SceneUserSaver.isUserInScene(groupId, uid)) {
                TBSenceUserBean userBean = new TBSenceUserBean();
                userBean.setSenceId(groupId);
                userBean.setUserId(uid);
                userBean.setJoinCreate(user.getJoinTime());
                userBean.setHeadImg(user.getHeadImg());
                userBean.setUserName(user.getNickName());
                userBean.setRealName(user.getRealName());
                DBTbOperator.getInstance().saveOrUpdate(userBean);
            }
            if (!CommonUtils.isNullOrEmpty(uid)) {
                saveUserBean(user);
            }
        }
    }

    /**
     * Turns the bean's scene id into a string with positiveLongToString and reads the scene JSON's
     * joinedUsers array through saveJoinedUsersFromScene.
     */
    public static void saveSceneJoinedUsers(JSONObject sence, TBSenceBean senceBean) {
        if (sence == null || senceBean == null) return;
        saveJoinedUsersFromScene(sence, CommonUtils.positiveLongToString(senceBean.getSceneId()));
    }

    public static void saveJoinedUsersFromScene(JSONObject sence, String groupId) {
        // A null groupId or a missing joinedUsers key ends the call with nothing written.
        if (sence == null || groupId == null) return;
        JSONArray jsonArray = sence.getJSONArray("joinedUsers");
        if (jsonArray == null) return;
        saveJoinedUsers(jsonArray, groupId);
    }

    /**
     * Reads any existing profile by user_id so its other columns are kept; only the name, head
     * image and real name are replaced.
     */
    public static void saveUserBean(LogMemberBean user) {
        if (user == null || CommonUtils.isNullOrEmpty(user.getUid())) return;
        DBTbOperator operator = DBTbOperator.getInstance();
        TBUserBean userBean = null;
        String uid = user.getUid();
        // uid is quoted and escaped so it cannot change the statement
        List<TBUserBean> userBeans = operator.findBySql(TBUserBean.class,
                "select * from tb_user where user_id = '" + uid.replace("'", "''") + "'");
        // When several rows share one uid, the first one is updated.
        if (userBeans.size() > 0) {
            userBean = userBeans.get(0);
        } else {
            // With no stored row, a new profile holds just the uid and the three fields set below.
            userBean = new TBUserBean();
            userBean.setUserId(user.getUid());
        }
        if (userBean != null) {
            userBean.setUserName(user.getNickName());
            userBean.setUserImg(user.getHeadImg());
            userBean.setRealName(user.getRealName());
            operator.saveOrUpdate(userBean);
        }
    }

    /**
     * Writes a membership row for the current user stamped with the current time, without checking
     * isUserInScene, then raises the scene's head count by one.
     */
    public static void addSelfToGroup(String groupId) {
        DBTbOperator operator = DBTbOperator.getInstance();
        TBSenceUserBean userBean = new TBSenceUserBean();
        userBean.setSenceId(groupId);
        userBean.setUserId(LoginManager.getUserId());
        userBean.setJoinCreate(TimeFormatter.currentTimestamp());
        userBean.setHeadImg(LoginManager.getHeadImage());
        operator.saveOrUpdate(userBean);

        TBSenceBean senceBean = LogGroupUtil.findGroupBean(groupId);
        if (senceBean != null) {
            // Parses the stored count and adds one, so "5" becomes "6"; the count is left alone
            // when no scene bean is found for groupId.
            senceBean.setGroupPeopleNum(CommonUtils.intToString(CommonUtils.parseIntSafe(senceBean.getGroupPeopleNum()) + 1));
            operator.saveOrUpdate(senceBean);
        }
    }

    /**
     * Receives the member list exactly as the server returned it, together with the requested
     * scene id.
     */
    public interface GotMembersListener {
        void gotMembers(List<LogMemberBean> logMemberBeans, final String sceneId);
    }
}
