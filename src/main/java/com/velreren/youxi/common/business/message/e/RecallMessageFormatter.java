package com.velreren.youxi.common.business.message.e;

import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.business.message.bean.ReceivedChatBean;
import com.velreren.youxi.common.utils.UserSession;

/**
 * The text stored for a received message: its own content, or for a recall (transType 2) a line
 * saying who recalled it, "你" when that is the signed-in member.
 */
public class RecallMessageFormatter {
    public String formatContent(ReceivedChatBean bean) {
        if (bean == null) {
            return "";
        }
        if (bean.getTransType() != 2) {
            return bean.getContent();
        }
        String sender = bean.getFromId() != null ? bean.getFromId() : bean.getUid();
        String name = sender != null && sender.equalsIgnoreCase(AppConfig.imei) ? "你"
                : UserSession.getInstance().chooseRealName(bean.getRealName(), bean.getNickName());
        return String.format("%s撤回了一条消息", name);
    }
}
