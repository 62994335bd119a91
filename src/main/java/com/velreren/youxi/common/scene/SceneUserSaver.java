/*
 * Turns scene joinedUsers arrays into two kinds of rows: scene-user links (TBSenceUserBean) and
 * user profiles (TBUserBean). Before a link is built, isUserInScene runs one query against
 * tb_sence_user and skips users already linked. Profiles are written without that check and rely
 * on saveOrUpdateAll. saveSceneUsers handles one scene at a time, while buildSceneUsers and
 * savePatchGroupUsers gather links from many scenes into a single write.
 */
package com.velreren.youxi.common.scene;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBSenceUserBean;
import com.velreren.youxi.common.db.bean.TBUserBean;
import com.velreren.mixui.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneUserSaver {
    /**
     * 批量保存joinedUsers
     *
     * @param joinedUsers
     */
    public static void saveJoinedUsers(final JSONArray joinedUsers) {
        // 保存用户表
        saveUserProfiles(joinedUsers);

    }

    /**
     * 构建TBSenceUserBean
     *
     * @param joinedUsers 每个arr[i]是用户的Json对象
     * @param i           i 是当前循环位
     * @param groupInfo   存储有sceneId
     * @return 用户已在分组中时返回null
     */
    public static TBSenceUserBean buildSceneUser(JSONArray joinedUsers, int i, GroupJoinedUsersBean groupInfo) {
        // Each array element must be a JSON object, or the cast throws ClassCastException.
        final JSONObject oneUser = (JSONObject) joinedUsers.get(i);
        final String userId = oneUser.getString("uid");

        // A user already linked to this scene yields null, which buildSceneUsers drops.
        if (isUserInScene(groupInfo.getGroupId(), userId)) {
            return null;
        }
        final TBSenceUserBean tmpUser = new TBSenceUserBean();
        tmpUser.setSenceId(String.valueOf(groupInfo.getGroupId()));
        tmpUser.setUserId(userId);
        tmpUser.setJoinCreate(oneUser.getString("joinTime"));
        tmpUser.setHeadImg(oneUser.getString("headImg"));
        tmpUser.setUserName(oneUser.getString("nickName"));
        tmpUser.setRealName(oneUser.getString("realName"));
        return tmpUser;

    }

    /**
     * @param groupId
     * @param userId
     * @return true if the scene has the user
     */
    public static boolean isUserInScene(final String groupId, final String userId) {
        // One query per user: a scene of 50 members costs 50 lookups before anything is written.
        StringBuffer sql = new StringBuffer();
        sql.append("select * from tb_sence_user where user_id = ").append(sqlLiteral(userId)).append(" and sence_id = ").append(sqlLiteral(groupId));
        // Any matching row counts as membership.
        return CollectionUtils.isCollectionNotEmpty(DBTbOperator.getInstance().findBySql(TBSenceUserBean.class, sql.toString()));
    }

    private static String sqlLiteral(final String value) {
        if (value == null) {
            return "null";
        }
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * Returns null, not an empty list, for empty input; savePatchGroupUsers treats both alike.
     */
    public static List<TBSenceUserBean> buildSceneUsers(final List<GroupJoinedUsersBean> groupUsersList) {
        if (CollectionUtils.isCollectionEmpty(groupUsersList)) {
            return null;
        }
        final List<TBSenceUserBean> sceneUserList = new ArrayList<>();
        GroupJoinedUsersBean groupJoinedUsersBean;

        for (int j = 0, groupUserListSize = groupUsersList.size(); j < groupUserListSize; j++) {
            groupJoinedUsersBean = groupUsersList.get(j);
            if (groupJoinedUsersBean == null) {
                continue;
            }
            final JSONArray joinedUsers = groupJoinedUsersBean.getJoinedUsers();

            // A scene without joinedUsers adds no links.
            if (joinedUsers == null) {
                continue;
            }
            final int joinUserNum = joinedUsers.size();

            for (int i = 0; i < joinUserNum; i++) {
                // The membership check only sees rows already in the database. A user listed
                // twice, in one array or in two beans with the same group id, is therefore built
                // twice, since nothing is stored until the end.
                TBSenceUserBean peopleBean = buildSceneUser(joinedUsers, i, groupJoinedUsersBean);
                if (peopleBean != null) {
                    sceneUserList.add(peopleBean);
                }
            }
        }

        return sceneUserList;
    }

    /**
     * 保存一个分组的用户
     *
     * @param joinedUsers 一个分组内的用户
     * @param senceId     此用户所在的分组的id
     */
    public static void saveSceneUsers(final JSONArray joinedUsers, final String senceId) {
        // Same steps as buildSceneUser, inlined for a single scene. joinedUsers must not be null;
        // saveSceneUsersOf checks this before calling.
        final DBTbOperator operator = DBTbOperator.getInstance();
        // 保存  peopleId  与  user
        final List<TBSenceUserBean> sceneUserList = new ArrayList<>();
        for (int i = 0, len = joinedUsers.size(); i < len; i++) {
            final JSONObject oneUser = (JSONObject) joinedUsers.get(i);
            final String userId = oneUser.getString("uid");

            if (isUserInScene(senceId, userId)) {
                continue;
            }

            final TBSenceUserBean tmpUser = new TBSenceUserBean();
            tmpUser.setSenceId(String.valueOf(senceId));
            tmpUser.setUserId(userId);
            tmpUser.setJoinCreate(oneUser.getString("joinTime"));
            tmpUser.setHeadImg(oneUser.getString("headImg"));
            tmpUser.setUserName(oneUser.getString("nickName"));
            tmpUser.setRealName(oneUser.getString("realName"));
            sceneUserList.add(tmpUser);
        }
        // 执行数据表更新
        operator.saveOrUpdateAll(sceneUserList);
    }

    /**
     * 保存用户资料
     *
     * @param joinedUsers {@code JSONArray}, 每一个数组元素，都是一个{@code JSONObject}
     */
    public static void saveUserProfiles(final JSONArray joinedUsers) {

        // No membership or existence check: every user in the array is passed to saveOrUpdateAll,
        // even one already stored.
        final DBTbOperator operator = DBTbOperator.getInstance();
        // 保存用户资料
        final int joinUserNum = joinedUsers.size();

        final List<TBUserBean> userList = new ArrayList<>();

        for (int i = 0; i < joinUserNum; i++) {
            final JSONObject oneUser = (JSONObject) joinedUsers.get(i);
            // A missing uid gives a profile with a null user id.
            final String userId = oneUser.getString("uid");

            final TBUserBean tmpUser = new TBUserBean();
            tmpUser.setUserImg(oneUser.getString("headImg"));
            tmpUser.setUserName(oneUser.getString("nickName"));
            tmpUser.setRealName(oneUser.getString("realName"));
            tmpUser.setUserId(userId);
            userList.add(tmpUser);
        }

        operator.saveOrUpdateAll(userList);
    }


    public static void saveSceneUsersOf(JSONObject scene, String senceId) {
        // A missing scene, id or joinedUsers array means nothing is saved.
        if (scene == null || senceId == null) {
            return;
        }

        final JSONArray joinedUsers = scene.getJSONArray("joinedUsers");
        if (joinedUsers == null) {
            return;
        }
        saveSceneUsers(joinedUsers, senceId);

    }

    public static void savePatchGroupUsers(final List<GroupJoinedUsersBean> groupUsersList) {
        List<TBSenceUserBean> sceneUserList = buildSceneUsers(groupUsersList);

        // Covers both the null from buildSceneUsers and a list left empty because every user was
        // already linked.
        if (CollectionUtils.isCollectionEmpty(sceneUserList)) {
            return;
        }

        // 执行数据表更新
        final DBTbOperator operator = DBTbOperator.getInstance();
        operator.saveOrUpdateAll(sceneUserList);
    }


    /**
     * 保存一个分组的用户资料
     *
     * @param scene
     */
    public static void saveSceneJoinedUsers(JSONObject scene) {
        // A null scene or one without joinedUsers stores nothing.
        if (scene == null) {
            return;
        }

        final JSONArray joinedUsers = scene.getJSONArray("joinedUsers");
        if (joinedUsers == null) {
            return;
        }

        saveJoinedUsers(joinedUsers);
    }


}
