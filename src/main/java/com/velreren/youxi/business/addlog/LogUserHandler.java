/*
 * Applies member join and leave messages for a scene to the local database. The handler reads
 * groupId and content.user from the message and looks up the scene row. For type 106 it upserts
 * the user's profile and adds a scene-member row if none exists; any other type deletes that
 * member row. Either branch then recounts the scene's member rows into its people number, and an
 * ItemNameHolder for the scene goes out on EventBus when a row was added or a removal ran.
 * Messages for scenes not stored locally change nothing, and any exception goes to
 * UiUtils.handleException.
 */
package com.velreren.youxi.business.addlog;

import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.business.notification.service.NotificationServiceImpl;
import com.velreren.youxi.common.business.message.MessageHandler;
import com.velreren.youxi.common.db.DBTbOperator;
import com.velreren.youxi.common.db.bean.TBSenceBean;
import com.velreren.youxi.common.db.bean.TBSenceUserBean;
import com.velreren.youxi.common.db.bean.TBUserBean;
import com.velreren.youxi.common.scene.convert.JoinUserConverter;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.holder.ItemNameHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LogUserHandler implements MessageHandler {
    /**
     * The single eager instance that getInstance returns.
     */
    private static LogUserHandler handler = new LogUserHandler();
    private NotificationServiceImpl notificationService = new NotificationServiceImpl();

    public static LogUserHandler getInstance() {
        return handler;
    }

    @Override
    public void handler(int type, JSONObject json) {
        try {
            DBTbOperator operator = DBTbOperator.getInstance();
            // A missing content or user object makes getJSONObject return null and the next read
            // throw; the catch below absorbs it.
            JSONObject content = json.getJSONObject("content");
            JSONObject user = content.getJSONObject("user");
            String logId = json.getString("groupId");
            String uid = user.getString("uid");
            String nickName = user.getString("nickName");
            String headImg = user.getString("headImg");
            user.getString("joinTime");
            String realName = user.getString("realName");

            // Both ids are quoted once and reused in every query below.
            String logIdLiteral = sqlLiteral(logId);
            String uidLiteral = sqlLiteral(uid);

            List<TBSenceBean> tbSenceBeans = operator.findBySql(TBSenceBean.class, "select * from tb_sence where scene_id = " + logIdLiteral);
            if (CollectionUtils.isCollectionNotEmpty(tbSenceBeans)) {
                TBSenceBean bean = tbSenceBeans.get(0);
                boolean isDisplays = false;
                // 106：成员加入，其余类型按成员移除处理
                if (type == 106) {
                    List<TBUserBean> list = operator.findBySql(TBUserBean.class, "select * from tb_user where user_id = " + uidLiteral);
                    if (CollectionUtils.isCollectionNotEmpty(list)) {
                        TBUserBean userBean = list.get(0);
                        userBean.setUserName(nickName);
                        userBean.setRealName(realName);
                        userBean.setUserImg(headImg);
                        operator.saveOrUpdate(userBean);
                    } else {
                        TBUserBean userBean = new TBUserBean();
                        userBean.setUserImg(headImg);
                        userBean.setUserName(nickName);
                        userBean.setRealName(realName);
                        userBean.setUserId(uid);
                        operator.saveOrUpdate(userBean);
                    }
                    // Checks for an existing member row, so repeated join messages neither
                    // duplicate the row nor post the event again.
                    List<TBSenceUserBean> senceUserList = operator.findBySql(TBSenceUserBean.class, "select * from tb_sence_user where user_id = " + uidLiteral + " and sence_id = " + logIdLiteral);
                    if (CollectionUtils.isCollectionEmpty(senceUserList)) {
                        TBSenceUserBean senceUserBean = JoinUserConverter.convertJoinUser(user, logId);
                        operator.saveOrUpdate(senceUserBean);
                        isDisplays = true;
                    }
                    // The count comes from the rows themselves: three rows for this scene give
                    // "3".
                    List<TBSenceUserBean> count = operator.findBySql(TBSenceUserBean.class, "select * from tb_sence_user where sence_id = " + logIdLiteral);
                    bean.setGroupPeopleNum(CommonUtils.intToString(count.size()));
                    operator.saveOrUpdate(bean);
                } else {
                    // Deletion runs whether or not the row exists, and the event is posted in
                    // either case.
                    operator.delBySql("delete from tb_sence_user where sence_id = " + logIdLiteral + " and user_id = " + uidLiteral);
                    List<TBSenceUserBean> count = operator.findBySql(TBSenceUserBean.class, "select * from tb_sence_user where sence_id = " + logIdLiteral);
                    bean.setGroupPeopleNum(String.valueOf(count.size()));
                    operator.saveOrUpdate(bean);
                    isDisplays = true;
                }
                if (isDisplays) {
                    ItemNameHolder itemName = new ItemNameHolder(logId);
                    EventBus.getDefault().post(itemName);
                }
            }

        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Same quoting as in AddLogPresenter: a'b becomes 'a''b' and null becomes NULL.
     */
    private static String sqlLiteral(String value) {
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }
}
