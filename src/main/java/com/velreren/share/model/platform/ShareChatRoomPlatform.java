/*
 * Shares into a chat room by routing to a page instead of an external app. checkArgs requires the
 * bean's mini path, title and source to be non-blank. doShare builds the router JSON from them and
 * starts it through ActivityRouter, reporting the result through ShareDeliver only.
 */
package com.velreren.share.model.platform;

import android.content.Context;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.wrapper.debug.DebugLogWrapper;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.video.router.router.ActivityRouter;

public class ShareChatRoomPlatform extends AbsSharePlatform {

    private static final String TAG12 = "ShareChatRoom--> ";

    @Override
    protected boolean checkArgs(Context context, ShareBean shareBean) {
        DebugLogWrapper.log(TAG12, "tvid is ", shareBean.getMiniPath(), " title is ", shareBean.getTitle(), " albumId is ", shareBean.getSource());
        // miniPath is sent as tvId and source as albumId below. Any blank value makes share report
        // an argument failure.
        return !StringUtils.isBlank(shareBean.getMiniPath()) && !StringUtils.isBlank(shareBean.getTitle()) && !StringUtils.isBlank(shareBean.getSource());
    }

    @Override
    protected void doShare(Context context, ShareBean shareBean) {
        jumpToChatRoom(context, shareBean);
    }


    private void jumpToChatRoom(Context context, ShareBean shareBean) {
        try {
            JSONObject routerObj = new JSONObject();
            routerObj.put("biz_id", "16");
            routerObj.put("biz_plugin", "com.velreren.clubhouse");
            JSONObject initJSONObj = new JSONObject();
            initJSONObj.put("tvId", shareBean.getMiniPath());
            initJSONObj.put("albumId", shareBean.getSource());
            initJSONObj.put("tvTitle", shareBean.getTitle());
            JSONObject fetchJSONObj = new JSONObject();
            // The init object is embedded as a string after "initParams=", not as nested JSON.
            fetchJSONObj.put("biz_dynamic_params", "initParams=" + initJSONObj.toString());
            fetchJSONObj.put("biz_params", "bizId=rnchat&componentName=RNChat");
            fetchJSONObj.put("biz_sub_id", "101");
            fetchJSONObj.put("biz_statistics", "s2=iqiyi");
            routerObj.put("biz_params", fetchJSONObj);
            DebugLogWrapper.log(TAG12, " jump json is " + routerObj.toString());
            ActivityRouter.getInstance().start(context, routerObj.toString());
            // Success is delivered right after start returns, without waiting for the routed page.
            ShareDeliver.deliverShareResult(shareBean, 1, "chatroom", "");
        } catch (JSONException e) {
            // Only JSON building can fail here. The result goes to ShareDeliver with code 2, not
            // to ShareResultTransfer.
            ShareDeliver.deliverShareResult(shareBean, 2, "chatroom", "json_err:" + e);
            DebugLog.logError(TAG12, e);
        }
    }
}
