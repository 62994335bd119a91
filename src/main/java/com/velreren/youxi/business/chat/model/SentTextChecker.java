/*
 * Reports whether a message is this device's own text that has been sent, has not been recalled,
 * and is no more than two minutes old.
 */
package com.velreren.youxi.business.chat.model;

import com.velreren.youxi.business.chat.ui.bean.Message;
import com.velreren.youxi.common.app.AppConfig;
import com.velreren.youxi.common.utils.date.TimeFormatter;

public class SentTextChecker {
    public static boolean isSentTextMessage(final Message message) {
        if (message == null) return false;
        String userId = message.getUserId();
        Message.SentStatus sentStatus = message.getSentStatus();
        int recallStatus = message.getRecallStatus();
        // The user id is compared case-insensitively with AppConfig.imei. A null message or null
        // user id yields false.
        return TimeFormatter.isWithinMinutes(message.getTime(), 2) &&
                (userId != null && userId.equalsIgnoreCase(AppConfig.imei)) &&
                sentStatus == Message.SentStatus.SENT && recallStatus == 0;
    }
}
