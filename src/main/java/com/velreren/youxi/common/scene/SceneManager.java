/*
 * Turns scene JSON objects from the server into TBSenceBean rows and passes their joinedUsers
 * arrays to SceneUserSaver. Every method is static, so the singleton instance carries no state.
 * SceneSync calls saveScenes first, then in separate executor tasks calls saveSceneMembers for the
 * scene-user links and saveAllSceneUsers for the user profiles. savePatchGroupUsers gathers the
 * links of many scenes into a single write.
 */
package com.velreren.youxi.common.scene;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class SceneManager {


    private SceneManager() {
    }

    /**
     * The instance is created once, when InstanceHolder is first loaded on the first call here.
     */
    public static SceneManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * 将scene转换成TBSenceBean
     *
     * @param scene
     * @return
     */
    public static TBSenceBean toSceneBean(final JSONObject scene) {
        return buildSceneBean(scene);
    }

    /**
     * 根据传入的scene构建TBSenceBean<br>
     *
     * @param scene
     * @return null if {@code scene = null}
     */
    public static TBSenceBean buildSceneBean(final JSONObject scene) {
        if (scene == null) {
            return null;
        }

        // Needs a logged-in user: the result of getLoginedUser() is used without a null check.
        // Long.valueOf below throws NumberFormatException if the id is not a decimal number.
        final String uid = LoginManager.getLoginedUser().getUserId();

        final TBSenceBean group = new TBSenceBean();
        group.setSceneId(scene.getLong("id"));
        group.setName(scene.getString("name"));
        group.setProjectId(scene.getLong("projectId"));
        group.setUserId(Long.valueOf(uid));

        group.setCreateUser(scene.getString("createUid"));
        group.setPeoples(scene.getString("peoples"));
        group.setType(scene.getString("type"));
        group.setCreateTime((scene.getString("createTime")));
        group.setUpdateTime(scene.getString("updateTime"));
        group.setGroupImg(scene.getString("logo"));
        // fastjson's getIntValue yields 0 for a missing key, while getString and getLong yield
        // null.
        group.setIsAllPeople(scene.getIntValue("isAllPeople"));
        group.setEffectDate(scene.getString("effectDate"));
        group.setPassword(scene.getString("password"));
        group.setIsEncrypted(scene.getIntValue("isEncrypted"));
        String pwdVerified = scene.getString("passwordVerified");
        // The verified flag is set only when the field is present and non-empty; otherwise the
        // bean keeps its default.
        if (!CommonUtils.isNullOrEmpty(pwdVerified)) {
            group.setPwdVerified(CommonUtils.parseIntSafe(pwdVerified));
        }
        final JSONArray joinedUsers = scene.getJSONArray("joinedUsers");
        if (joinedUsers != null) {
            // The member count is kept as text, e.g. an array of three users gives "3"; with no
            // array the field is left unset.
            group.setGroupPeopleNum(String.valueOf(joinedUsers.size()));
        }
        return group;
    }


    public static void saveScenes(final List<TBSenceBean> senceBeanList) {
        if (CollectionUtils.isCollectionNotEmpty(senceBeanList)) {
            DBTbOperator.getInstance().saveOrUpdateAll(senceBeanList);
        }
    }

    /**
     * @param scenes 每一条是一个scene的json对象
     */
    public static void saveSceneMembers(final List<JSONObject> scenes) {
        if (CollectionUtils.isCollectionEmpty(scenes)) {
            return;
        }
        for (final JSONObject scene : scenes) {
            // Links are keyed by the scene id turned into a string; saveSceneUsersOf does nothing
            // if that string or the scene's joinedUsers is null.
            SceneUserSaver.saveSceneUsersOf(scene, CommonUtils.positiveLongToString(scene.getLong("id")));
        }
    }

    public static void savePatchGroupUsers(final List<JSONObject> scenes) {
        if (CollectionUtils.isCollectionEmpty(scenes)) {
            return;
        }

        // A bean is added for every non-null scene, even one with no joinedUsers; buildSceneUsers
        // skips those later.
        final List<GroupJoinedUsersBean> groupUsersList = new ArrayList<>();

        for (final JSONObject scene : scenes) {
            if (scene == null) {
                continue;
            }
            final Long sceneId = scene.getLong("id");
            JSONArray joinedUsers = scene.getJSONArray("joinedUsers");

            GroupJoinedUsersBean groupJoinedUsersBean = new GroupJoinedUsersBean();
            groupJoinedUsersBean.setGroupId(CommonUtils.positiveLongToString(sceneId));
            groupJoinedUsersBean.setJoinedUsers(joinedUsers);
            groupUsersList.add(groupJoinedUsersBean);

        }

        // Unlike saveSceneMembers, which writes once per scene, this writes all new links in one
        // call.
        SceneUserSaver.savePatchGroupUsers(groupUsersList);
    }


    /**
     * Writes user profile rows only; the scene-user links come from saveSceneMembers.
     */
    public static void saveAllSceneUsers(final List<JSONObject> scenes) {
        if (CollectionUtils.isCollectionEmpty(scenes)) {
            return;
        }

        // 保存用户资料
        for (final JSONObject json : scenes) {
            SceneUserSaver.saveSceneJoinedUsers(json);
        }
    }

    private static class InstanceHolder {
        private static final SceneManager INSTANCE = new SceneManager();
    }
}
