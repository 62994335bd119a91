/*
 * Collects the push SDK's broadcast action strings and the key names for values carried with those
 * broadcasts, such as the message, its type, creation time and priority.
 */
package app.push;

public class PushBroadcastConsts {

    public static final String broadcastConstsName = "UniBroadcastConsts";

    public static final String pushMsgAction = "com.iqiyi.pushsdk.PUSH_MSG";
    /**
     * These two actions are pushMsgAction with a dotted suffix added. Android compares
     * intent-filter actions exactly, so a receiver that registers only pushMsgAction does not get
     * them.
     */
    public static final String notificationArrivedAction = "com.iqiyi.pushsdk.PUSH_MSG.notification_arrived";
    public static final String notificationClickAction = "com.iqiyi.pushsdk.PUSH_MSG.notification_click";
    public static final String stopPushAction = "com.iqiyi.pushsdk.STOP_PUSH";
    public static final String pecMsgAction = "com.iqiyi.pushsdk.PEC_MSG";
    public static final String tokenMsgAction = "com.iqiyi.pushsdk.TOKEN_MSG";
    public static final String obveTraMsgAction = "com.iqiyi.pushsdk.IM_PUSH_MSG";
    public static final String offlineTokenMsgAction = "com.iqiyi.pushsdk.OFFLINE_TOKEN_MSG";
    public static final String msgKey = "msg";
    public static final String typeKey = "type";
    public static final String pecCustomTypeKey = "pec_custom_type";
    public static final String obveTraAppIdKey = "im_push_appid";
    public static final String obveTraMsgIdKey = "im_push_msgid";
    public static final String createTimeKey = "create_time";
    public static final String isInstanceKey = "is_instance";
    public static final String highPriorityKey = "high_priority";
}
