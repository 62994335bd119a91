/*
 * Handles one incoming notice message by turning its content field into a database notice row and
 * announcing the change. The message's messageId is used to check for a stored row, and the method
 * returns early if one exists. Otherwise the JSON content is parsed into a TBNoticeBean, stamped
 * with the messageId and a month taken from its createTime, saved if absent, and a RoleHolder
 * event for the notice's project is posted on the default EventBus.
 */
package com.velreren.youxi.business.main.notice;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.common.business.message.MessageHandler;
import com.velreren.youxi.common.db.bean.TBNoticeBean;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.date.DateHelper;
import com.velreren.youxi.holder.RoleHolder;

import org.greenrobot.eventbus.EventBus;

public class NoticeMessageHandler implements MessageHandler {
    NoticeDao dao;

    public NoticeMessageHandler() {
        this.dao = new NoticeDao();
    }

    @Override
    public void handler(int type, JSONObject messageDetail) {
        String msgContent = messageDetail.toString();
        msgContent = type + msgContent;
        String notificationContent = messageDetail.getString("content");
        String messageId = messageDetail.getString("messageId");
        // Returns early when a stored notice has a noticeId equal to the incoming messageId, so a
        // repeated message is not stored again.
        TBNoticeBean hasOkay = dao.findByNoticeId(messageId);
        if (null != hasOkay) {
            return;
        }
        if (!CommonUtils.isNullOrEmpty(notificationContent)) {
            //解析content，封装成tbnoticebean
            TBNoticeBean tbNoticeBean = JSON.parseObject(notificationContent, TBNoticeBean.class);
            if (tbNoticeBean != null) {
                // The messageId comes from the outer message and is not read from the parsed
                // content.
                tbNoticeBean.setMessageId(messageDetail.getString("messageId"));
                String time = tbNoticeBean.getCreateTime();
                if (!CommonUtils.isNullOrEmpty(time)) {
                    // The month is filled only when createTime is present; otherwise it keeps
                    // whatever the parsed content held.
                    String month = DateHelper.getMonthFromString(time);
                    tbNoticeBean.setMonth(month);
                }
                dao.saveIfAbsent(tbNoticeBean);
                //发送通知更新的通知
                RoleHolder roleHolder = new RoleHolder(tbNoticeBean.getProjectId());
                // Posted only after a successful parse, so subscribers see the project's notices
                // after the save.
                EventBus.getDefault().post(roleHolder);
            }
        }
    }
}
