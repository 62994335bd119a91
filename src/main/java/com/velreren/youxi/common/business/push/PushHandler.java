/*
 * Parses push message JSON and acts on the biz_sub_id found under message.exinfo.biz_params, whose
 * biz_extend_params carries the payload. handlePush first routes the message to events or
 * MessageDispatcher through routeMessage. It then sets the app status and navigates to the current
 * project's route with the payload through processPush. Subcode 1001 goes to handleApplyCard,
 * which posts a CodeEvent only for the current project. Other subcodes with a payload are
 * dispatched, and 112 is also posted as a WordEvent.
 */
package com.velreren.youxi.common.business.push;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.common.app.AppManager;
import com.velreren.youxi.common.app.AppStatus;
import com.velreren.youxi.common.business.message.MessageDispatcher;
import com.velreren.youxi.common.business.push.bean.PushApplyCardBean;
import com.velreren.youxi.common.event.CodeEvent;
import com.velreren.youxi.common.event.WordEvent;
import com.velreren.youxi.common.guide.ProjectRouter;
import com.velreren.youxi.common.profession.ProfessionManager;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.RouterNavigator;
import com.velreren.youxi.common.utils.UiUtils;

import org.greenrobot.eventbus.EventBus;

public class PushHandler {
    private static String pushContent = "";
    private static int pushTransType;

    public static void handleApplyCard(final String msg, final Context context) {
        AppManager.getInstance().getCurrentActivity();
        PushApplyCardBean bean = JSON.parseObject(msg, PushApplyCardBean.class);
        // The bean needs a positive project id whose string form equals the current project id,
        // ignoring case.
        if (bean != null && bean.getProjectId() > 0) {
            String id = CommonUtils.positiveLongToString(bean.getProjectId());
            if (id != null && id.equalsIgnoreCase(ProjectServiceImpl.getInstance().getCurrentProjectId())) {
                if (ProfessionManager.getInstance().isCurrentProjectJob48(context)) {
                    // Called from routeMessage, msg is the extend-params string, not the whole
                    // push.
                    CodeEvent codeEvent = new CodeEvent(msg);
                    EventBus.getDefault().post(codeEvent);
                }
            }
        }
    }


    /**
     * Routing happens before navigation. Navigation still runs when routing did nothing, with
     * bizSubId 0 and empty params.
     */
    public static void handlePush(final String msg, Context context) {
        PushHandler.routeMessage(msg, context);
        int bizSubId = getBizSubId(msg);
        String params = PushHandler.getExtendParams(msg);
        processPush(context, bizSubId, params);
    }

    public static void dispatchMessage(final String msg, int bizSubId) {
        MessageDispatcher.dispatch(bizSubId, msg);
    }


    public static void routeMessage(final String msg, final Context context) {
        if (CommonUtils.isNullOrEmpty(msg)) {
            return;
        }
        String params = getExtendParams(msg);
        int bizSubId = getBizSubId(msg);
        // 1001 is handled even with empty params; other subcodes are dropped unless params is
        // non-empty.
        if (1001 == bizSubId) {
            handleApplyCard(params, context);
        } else if (!CommonUtils.isNullOrEmpty(params)) {
            // 112 is additionally posted as a WordEvent before dispatching
            if (112 == bizSubId) {
                WordEvent wordEvent = new WordEvent(msg);
                EventBus.getDefault().post(wordEvent);
            }
            dispatchMessage(params, bizSubId);
        }
    }

    /**
     * Returns null when msg is empty or any of message, exinfo or biz_params is missing. The
     * top-level JSON must be an object, because the parse result is cast to JSONObject.
     */
    private static JSONObject parseBizParams(String msg) {
        if (CommonUtils.isNullOrEmpty(msg)) {
            return null;
        }
        JSONObject object = (JSONObject) JSON.parse(msg);
        if (object == null) {
            return null;
        }
        JSONObject message = object.getJSONObject("message");
        if (message == null) {
            return null;
        }
        JSONObject exinfo = message.getJSONObject("exinfo");
        if (exinfo == null) {
            return null;
        }
        JSONObject biz_params = exinfo.getJSONObject("biz_params");
        return biz_params;
    }

    public static String getPushContent() {
        return pushContent;
    }

    public static String getExtendParams(final String msg) {
        if (!CommonUtils.isNullOrEmpty(msg)) {
            JSONObject object = parseBizParams(msg);
            if (object != null) {
                // Can be null when biz_params lacks the key; "" is returned only when the path
                // itself is missing.
                return object.getString("biz_extend_params");
            }
        }
        return "";
    }

    public static int getPushTransType() {
        return pushTransType;
    }

    public static int getBizSubId(final String msg) {
        if (CommonUtils.isNullOrEmpty(msg)) {
            return 0;
        }
        JSONObject object = parseBizParams(msg);
        if (object == null) {
            return 0;
        }
        // Falls back to 0 when msg is empty or the path is missing, which matches no subcode
        // handled above.
        return CommonUtils.parseIntSafe(object.getString("biz_sub_id"));
    }


    private static void reportPush(Context context, int bizSubId, String params) {
        // The route comes from the current project, not from the push itself.
        String routerName = ProjectRouter.getInstance().getCurrentProjectRoute();
        RouterNavigator.navigateWithPushContent(routerName, params, bizSubId);
    }

    public static void setPushContent(String sPushContent) {
        PushHandler.pushContent = sPushContent;
    }

    public static void setPushTransType(int pushTransType) {
        PushHandler.pushTransType = pushTransType;
    }

    public static void processPush(Context context, int bizSubId, String params) {
        try {
            // The status is set before navigating. An exception from either step goes to
            // UiUtils.handleException and is not thrown to the receiver.
            AppStatus.getInstance().setStatus(2);
            reportPush(context, bizSubId, params);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

}
