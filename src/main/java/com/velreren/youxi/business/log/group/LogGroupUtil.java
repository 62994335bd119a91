/*
 * Reads and writes the local group tables tb_sence (groups) and tb_sence_user (members) through
 * DBTbOperator, using hand-built SQL in which ids are quoted with DatabaseUtils.sqlEscapeString.
 * Member lookups all go through queryMembers, which turns rows into LogMemberBean. refreshMembers
 * and refreshMembersOfLogs copy those beans onto Log objects and set the joined flag through
 * containsCurrentUser. Groups from server JSON flow through parseScene into saveOrUpdateScene,
 * which merges them into an existing row when there is one. Every method is static, and the
 * singleton instance holds no state.
 */
package com.velreren.youxi.business.log.group;

import android.database.DatabaseUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.business.addlog.Log;
import com.velreren.youxi.business.chat.loginfo.bean.LogMemberBean;
import com.velreren.youxi.business.log.model.GroupRelationModel;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.db.bean.TBSenceUserBean;
import com.velreren.youxi.common.db.bean.TBUserBean;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.scene.SceneManager;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.common.utils.date.DateHelper;
import com.velreren.youxi.holder.NameHolder;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 分组管理
 */
public class LogGroupUtil {

    public static LogGroupUtil getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final LogGroupUtil instance = new LogGroupUtil();
    }

    private LogGroupUtil() {
    }

    /**
     * Deletes only the first row that matches the scene id; when no row exists, nothing happens.
     */
    public static void deleteGroup(final String sceneId) {
        if (CommonUtils.isNullOrEmpty(sceneId)) {
            return;
        }

        TBSenceBean sceneBean = findGroupBean(sceneId);

        if (sceneBean != null) {
            DBTbOperator.getInstance().delByBean(sceneBean);
        }
    }

    /**
     * Order matters: first the current user's group row and all member rows are removed, then any
     * remaining tb_sence row for the id is deleted without a user filter, and only then is
     * NameHolder posted.
     */
    public static void quitGroup(final String groupId) {
        if (CommonUtils.isNullOrEmpty(groupId)) {
            return;
        }

        deleteGroupRecords(groupId);
        deleteGroup(groupId);

        NameHolder nameHolder = new NameHolder(groupId);
        EventBus.getDefault().post(nameHolder);
    }

    public static void deleteGroupRecords(String groupId) {
        DBTbOperator dbo = DBTbOperator.getInstance();

        // Removes the current user's row for this group; the logged-in user is dereferenced, so a
        // login is required.
        dbo.delBySql("delete from tb_sence where user_id =" + LoginManager.getLoginedUser().getUserId() + " and scene_id = " + DatabaseUtils.sqlEscapeString(groupId));
        // Removes every member row of the group; note that this table's column is sence_id, while
        // tb_sence uses scene_id.
        dbo.delBySql("delete from tb_sence_user where sence_id = " + DatabaseUtils.sqlEscapeString(groupId));
    }

    /**
     * Always returns a list and never null; it is empty for empty SQL or no rows. Rows that are
     * null or have no user id are skipped, and userName maps to nickName.
     */
    private static List<LogMemberBean> queryMembers(final String sql) {
        List<LogMemberBean> memberBeanList = new ArrayList<>();

        if (CommonUtils.isNullOrEmpty(sql)) {
            return memberBeanList;
        }

        List<TBSenceUserBean> users = DBTbOperator.getInstance().findBySql(TBSenceUserBean.class, sql);

        if (CollectionUtils.isCollectionNotEmpty(users)) {
            for (TBSenceUserBean tb : users) {
                if (tb == null || tb.getUserId() == null) {
                    continue;
                }
                LogMemberBean mb = new LogMemberBean();
                mb.setRealName(tb.getRealName());
                mb.setNickName(tb.getUserName());
                mb.setUid(tb.getUserId());
                memberBeanList.add(mb);
            }
        }

        return memberBeanList;
    }

    /**
     * Returns false for an empty id or a missing row; otherwise the row's effect date decides.
     */
    public static boolean isGroupEffective(final String groupId) {
        if (CommonUtils.isNullOrEmpty(groupId)) {
            return false;
        }

        TBSenceBean bean = findGroupBean(groupId);

        if (bean == null) {
            return false;
        }

        String ed = bean.getEffectDate();
        return isEffectDateValid(ed);
    }

    /**
     * One try wraps the whole loop, so an exception on one log stops the later logs from being
     * refreshed. A log with no stored members keeps its earlier members and flag.
     */
    public static void refreshMembersOfLogs(List<Log> logs) {
        if (CollectionUtils.isCollectionEmpty(logs)) {
            return;
        }

        try {
            for (Log log : logs) {
                if (log == null) {
                    continue;
                }

                List<LogMemberBean> members = getMembers(log.getLogid());

                if (CollectionUtils.isCollectionNotEmpty(members)) {
                    log.setMembers(members);

                    log.setAddGroupFlag(containsCurrentUser(members));
                }
            }
        } catch (Exception ex) {
            UiUtils.handleException(ex);
        }
    }

    /**
     * 刷新项目的成员
     */
    public static void refreshMembers(@NonNull Log log) {
        try {
            List<LogMemberBean> members = getMembers(log.getLogid());

            if (CollectionUtils.isCollectionNotEmpty(members)) {
                log.setMembers(members);

                log.setAddGroupFlag(containsCurrentUser(members));
            }
        } catch (Exception ex) {
            UiUtils.handleException(ex);
        }
    }

    /**
     * Compares uids with the logged-in id, ignoring case, and stops at the first match; if that id
     * is null, equalsIgnoreCase returns false, so the result is false.
     */
    public static boolean containsCurrentUser(List<LogMemberBean> members) {
        if (CollectionUtils.isCollectionEmpty(members)) {
            return false;
        }

        String uid;
        boolean hasCurrentUser = false;

        for (LogMemberBean m : members) {
            if (m != null && m.getUid() != null) {
                uid = m.getUid();

                if (uid.equalsIgnoreCase(LoginManager.getUserId())) {
                    hasCurrentUser = true;
                    break;
                }
            }
        }

        return hasCurrentUser;
    }

    /**
     * Membership is judged from locally stored rows only; no server call is made.
     */
    public static boolean isCurrentUserMember(final String groupId) {
        if (CommonUtils.isNullOrEmpty(groupId)) {
            return false;
        }

        List<LogMemberBean> members = getMembers(groupId);

        if (CollectionUtils.isCollectionEmpty(members)) {
            return false;
        }

        boolean found = containsCurrentUser(members);

        return found;
    }

    /**
     * Only the first 10 characters (the date part, as formatEffectDate also assumes) go to
     * DateHelper.isNotAfterToday; an empty, null or shorter string gives false.
     */
    public static boolean isEffectDateValid(final String effectDate) {
        boolean result = false;
        if (!CommonUtils.isNullOrEmpty(effectDate)) {
            String ed = effectDate;
            if (ed.length() >= 10) {
                ed = ed.substring(0, 10);
                result = DateHelper.isNotAfterToday(ed);
            }
        }
        return result;
    }

    /**
     * Sets the flag to 1 and saves the row; for an unknown id, nothing is written.
     */
    public static void setPwdVerified(final String sceneId) {
        if (CommonUtils.isNullOrEmpty(sceneId)) {
            return;
        }

        TBSenceBean sceneBean = findGroupBean(sceneId);

        if (sceneBean != null) {
            sceneBean.setPwdVerified(1);

            DBTbOperator.getInstance().saveOrUpdate(sceneBean);
        }
    }

    /**
     * Matches on scene id alone, with no user filter, and returns the first row or null.
     */
    public static TBSenceBean findSceneById(final String sceneId) {
        if (CommonUtils.isNullOrEmpty(sceneId)) {
            return null;
        }

        String sql = "select * from tb_sence where scene_id = " + DatabaseUtils.sqlEscapeString(sceneId);
        List<TBSenceBean> list = DBTbOperator.getInstance().findBySql(TBSenceBean.class, sql);

        return CollectionUtils.isCollectionNotEmpty(list) ? list.get(0) : null;
    }

    /**
     * If a row with the same scene id exists, six fields are copied onto it and that stored object
     * is saved, so its other columns are kept; otherwise the incoming bean is saved as is.
     */
    public static void saveOrUpdateScene(TBSenceBean bean) {
        if (bean == null) {
            return;
        }

        TBSenceBean b = findSceneById(CommonUtils.positiveLongToString(bean.getSceneId()));

        if (b != null) {
            b.setName(bean.getName());
            b.setGroupPeopleNum(bean.getGroupPeopleNum());
            b.setEffectDate(bean.getEffectDate());
            b.setPwdVerified(bean.getPwdVerified());
            b.setIsTop(bean.getIsTop());
            b.setTopTime(bean.getTopTime());

            DBTbOperator.getInstance().saveOrUpdate(b);
        } else {
            DBTbOperator.getInstance().saveOrUpdate(bean);
        }
    }

    /**
     * Saves the list as is, without the per-row merge that saveOrUpdateScene performs.
     */
    public static void saveOrUpdateScenes(List<TBSenceBean> list) {
        if (CollectionUtils.isCollectionEmpty(list)) {
            return;
        }

        DBTbOperator.getInstance().saveOrUpdateAll(list);
    }

    /**
     * The group row is saved before its joined users; the users are then saved with the resulting
     * bean, which may be null if building it failed.
     */
    public static TBSenceBean saveSceneFromJson(JSONObject scene) {
        if (scene == null) {
            return null;
        }

        TBSenceBean result = parseScene(scene);
        GroupRelationModel.saveSceneJoinedUsers(scene, result);

        return result;
    }

    /**
     * For an effect date like "yyyy-MM-dd HH:mm" this returns "yyyy-MM-dd"; if it is shorter than
     * 10 characters or empty, it returns null.
     */
    public static String getEffectDatePart(final TBSenceBean sceneBean) {
        if (sceneBean == null) {
            return null;
        }

        String datePart = null;
        String ed = sceneBean.getEffectDate();
        if (!CommonUtils.isNullOrEmpty(ed) && ed.length() >= 10) {
            datePart = ed.substring(0, 10);
        }
        return datePart;
    }

    /**
     * Same as getEffectDatePart, but it looks the row up by id first and returns null when there
     * is none.
     */
    public static String getEffectDatePartById(final String groupId) {
        TBSenceBean sceneBean = findGroupBean(groupId);

        if (sceneBean == null) {
            return null;
        }

        String datePart = null;
        String ed = sceneBean.getEffectDate();
        if (!CommonUtils.isNullOrEmpty(ed) && ed.length() >= 10) {
            datePart = ed.substring(0, 10);
        }
        return datePart;
    }

    /**
     * Only the escaped id is substituted into the query (String.format ignores the surplus user-id
     * argument), so rows are not filtered by user.
     */
    public static TBSenceBean findGroupBean(final String groupId) {
        if (CommonUtils.isNullOrEmpty(groupId)) {
            return null;
        }

        String sceneName = String.format("select * from tb_sence where  scene_id = %s  ", DatabaseUtils.sqlEscapeString(groupId), LoginManager.getUserId());
        List<TBSenceBean> sceneBeanList = DBTbOperator.getInstance().findBySql(TBSenceBean.class, sceneName);

        return CollectionUtils.isCollectionNotEmpty(sceneBeanList) ? sceneBeanList.get(0) : null;
    }

    /**
     * 获取最近群成员，按照加入时间降序排列, mostNewOtherMemberCnt是需要的别人的成员数，返回结果最大数量可能会比这个数大
     */
    public static List<LogMemberBean> getRecentMembers(final String groupId, final int mostNewOtherMemberCnt) {
        List<LogMemberBean> memberBeanList = new ArrayList<>();

        // A zero or negative count returns an empty list without querying.
        if (CommonUtils.isNullOrEmpty(groupId) || mostNewOtherMemberCnt <= 0) {
            return memberBeanList;
        }

        int limit = mostNewOtherMemberCnt;
        limit++;

        return queryMembers("select * from tb_sence_user where sence_id = " + DatabaseUtils.sqlEscapeString(groupId) + " order by join_create desc limit " + limit);
    }

    /**
     * 获取群的所有成员，不包括当前用户自己
     */
    public static List<LogMemberBean> getOtherMembers(final String groupId) {
        List<LogMemberBean> memberBeanList = new ArrayList<>();

        if (CommonUtils.isNullOrEmpty(groupId)) {
            return memberBeanList;
        }

        StringBuilder sql = new StringBuilder();
        sql.append("select * from tb_sence_user where sence_id = ").append(DatabaseUtils.sqlEscapeString(groupId));

        // The current user is excluded only when a user id is known; otherwise every member is
        // returned.
        if (!CommonUtils.isNullOrEmpty(LoginManager.getUserId())) {
            sql.append(" and user_id !=" + DatabaseUtils.sqlEscapeString(LoginManager.getUserId()));
        }

        sql.append(" order by join_create desc  ");

        return queryMembers(sql.toString());
    }

    /**
     * 获取群的所有成员
     */
    public static List<LogMemberBean> getMembers(final String groupId) {
        List<LogMemberBean> memberBeanList = new ArrayList<>();

        if (CommonUtils.isNullOrEmpty(groupId)) {
            return memberBeanList;
        }

        // Includes the current user and orders rows by join_create, newest first.
        return queryMembers("select * from tb_sence_user where sence_id = " + DatabaseUtils.sqlEscapeString(groupId) + " order by join_create desc  ");
    }

    /**
     * Takes characters 5 to 9 (the "MM-dd" part), splits them on "-" and parses each piece to an
     * int, so leading zeros drop: "08" becomes 8 before the 月/日 format.
     */
    public static String formatEffectDate(final String effectDate) {
        String result = null;

        if (!CommonUtils.isNullOrEmpty(effectDate) && effectDate.length() >= 10) {
            String monthDay = effectDate.substring(5, 10);
            String[] monthDayParts = monthDay.split("-");
            if (monthDayParts != null && monthDayParts.length == 2) {
                String month = monthDayParts[0];
                String day = monthDayParts[1];


                int m = CommonUtils.parseIntSafe(month);
                int d = CommonUtils.parseIntSafe(day);

                result = String.format("%d月%d日", m, d);
            }
        }

        return result;
    }

    /**
     * Returns null for an empty id, or when no group row is stored.
     */
    public static String getGroupName(final String groupId) {
        if (CommonUtils.isNullOrEmpty(groupId)) {
            return null;
        }

        String name = null;

        TBSenceBean g = findGroupBean(groupId);

        if (g != null) {
            name = g.getName();
        }

        return name;
    }

    /**
     * Unlike getGroupName, this returns an empty string rather than null when the id is empty or
     * no row is found.
     */
    public static String getGroupPeopleNum(final String id) {
        if (CommonUtils.isNullOrEmpty(id)) {
            return "";
        }

        String where = "select * from tb_sence where scene_id =" + DatabaseUtils.sqlEscapeString(id);

        List<TBSenceBean> sceneBeanList = DBTbOperator.getInstance().findBySql(TBSenceBean.class, where);

        return CollectionUtils.isCollectionNotEmpty(sceneBeanList) ? sceneBeanList.get(0).getGroupPeopleNum() : "";
    }

    /**
     * Returns the first tb_user row for the escaped id, or null for an empty id or no match.
     */
    private static TBUserBean findUserBean(final String userId) {
        if (CommonUtils.isNullOrEmpty(userId)) {
            return null;
        }

        String sql = String.format("select * from tb_user where  user_id = %s ", DatabaseUtils.sqlEscapeString(userId));
        List<TBUserBean> tbUserBeans = DBTbOperator.getInstance().findBySql(TBUserBean.class, sql);
        return CollectionUtils.isCollectionNotEmpty(tbUserBeans) ? tbUserBeans.get(0) : null;
    }

    /**
     * 解析json结源，保存scene记录
     */
    public static TBSenceBean parseScene(JSONObject rs) {
        TBSenceBean b = SceneManager.buildSceneBean(rs);

        if (b != null) {
            saveOrUpdateScene(b);
        }

        return b;
    }

}
