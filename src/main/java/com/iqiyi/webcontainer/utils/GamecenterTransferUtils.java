/*
 * Packs a game-center launch request and hands it to the plugin center module.
 * transferToGamecenter fills a Bundle with the server id, a package flag, the channel key, the
 * event type, the Game parcelable and a login-state JSON string from buildUserInfoJson. It copies
 * that Bundle into an Intent aimed at the game-center plugin, logs each entry and passes the
 * Intent to sendToPluginCenter. buildUserInfoJson and isVip read from the passport module through
 * numbered PassportExBean requests. When that module is absent, they answer logged-out and
 * non-VIP.
 */
package com.iqiyi.webcontainer.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.iqiyi.passportsdk.model.PassportExBean;
import com.iqiyi.passportsdk.model.UserInfo;
import com.iqiyi.webview.logging.LogUtils2;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.android.corejar.model.Game;
import org.velreren.context.QyContext;
import org.velreren.context.utils.ApkInfoUtil;
import org.velreren.video.module.icommunication.ICommunication;
import org.velreren.video.module.icommunication.ModuleManager;
import org.velreren.video.module.plugincenter.exbean.PluginCenterExBean;

import java.util.Iterator;
import java.util.Set;

public class GamecenterTransferUtils {
    private static final String KEY_SERVER_ID = "serverid";
    private static final String KEY_APP_PT = "app_pt";
    private static final String KEY_PARTNER = "partner";
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_PAGE_ID = "pageId";

    public static final String KEY_GAME = "game";
    /**
     * Within this class these constants are never compared against; eventType is only copied into
     * the bundle and logged.
     */
    public static final int EVENT_TYPE_0 = 0;
    public static final int EVENT_TYPE_1 = 1;
    public static final int EVENT_TYPE_2 = 2;
    public static final int EVENT_TYPE_3 = 3;
    public static final int EVENT_TYPE_4 = 4;
    /**
     * Class.toString() yields "class " plus the fully qualified name, so that whole string is the
     * log tag.
     */
    private static final String LOG_TAG = GamecenterTransferUtils.class.toString();

    public static void transferToGamecenter(Context context, String serverId, Game game, int eventType, Object... args) {
        // Timing starts before the bundle is built, so the closing log measures building, logging
        // and the plugin-center send together.
        long start = System.currentTimeMillis();
        LogUtils2.verbose(LOG_TAG, "appstoreTransfer接口调用开始时间：" + start + " ,eventType:" + eventType);
        // 1 when ApkInfoUtil.isPpsPackage is true for this context, otherwise 2.
        int APP_PT = ApkInfoUtil.isPpsPackage(context) ? 1 : 2;
        String partner = QyContext.getAppChannelKey();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_SERVER_ID, serverId);
        bundle.putInt(KEY_APP_PT, APP_PT);
        bundle.putString(KEY_PARTNER, partner);
        // The event type travels under the pageId key, so the receiver reads it as a page id.
        bundle.putInt(KEY_PAGE_ID, eventType);
        // If building the JSON throws, this is an empty string rather than null, so the user_info
        // entry is still present.
        String userInfoJson = GamecenterTransferUtils.buildUserInfoJson();
        bundle.putString(KEY_USER_INFO, userInfoJson);
        bundle.putParcelable(KEY_GAME, game);
        Intent intent = new Intent();
        intent.putExtra("plugin_id", "com.velreren.gamecenter");
        intent.putExtra("plugin_dialog_hidden", false);
        // putExtras copies the bundle entries into the intent next to the two plugin keys; the
        // bundle is kept afterwards only so its entries can be logged.
        intent.putExtras(bundle);
        Set<String> keySet = bundle.keySet();
        Iterator<String> iterator = keySet.iterator();
        while (iterator.hasNext()) {
            String key = String.valueOf(iterator.next());
            // 用户信息中含登录凭证，不输出到日志
            String value = KEY_USER_INFO.equals(key) ? "***" : String.valueOf(bundle.get(key));
            LogUtils2.verbose(LOG_TAG, "GamecenterTranfer bundle key =" + key + " ,value = " + value);
        }
        // Sent only after every key is in place, because the intent is handed over as is.
        sendToPluginCenter(context, intent);

        long end = System.currentTimeMillis();
        LogUtils2.verbose(LOG_TAG, "GamecenterTranfer接口调用结束时间：" + end + ",耗时：" + (end - start));
    }

    /**
     * Result shapes: logged out gives {"code":"1"}. Logged in with a UserInfo adds code "2", uid,
     * authCookie, name and icon, along with isVip and a phone flag. Logged in without a UserInfo
     * gives only isVip and phone false.
     */
    public static String buildUserInfoJson() {
        String json = "";
        String uid = "";
        try {
            JSONObject userInfoJson = new JSONObject();
            ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
            // Request 100 is read as a Boolean login flag; the cast unboxes it, so the module must
            // return a non-null Boolean.
            boolean isLogined = (passportModule != null) ? (boolean) passportModule
                    .getDataFromModule(PassportExBean.obtain(100)) : false;
            if (isLogined) {
                String authCookie = "";
                String phoneNum = "";
                // Request 101 returns the UserInfo whose login response supplies uid, cookie,
                // phone, name and icon.
                UserInfo userInfo = passportModule != null ? (UserInfo) passportModule
                        .getDataFromModule(PassportExBean.obtain(101)) : null;
                if (userInfo != null) {
                    uid = userInfo.getLoginResponse().getUserId();
                    authCookie = userInfo.getLoginResponse().authCookie;
                    phoneNum = userInfo.getLoginResponse().phone;
                    userInfoJson.put("code", "2");
                    userInfoJson.put("uid", uid);
                    userInfoJson.put("authCookie", authCookie);
                    userInfoJson.put("name", userInfo.getLoginResponse().userName);
                    userInfoJson.put("icon", userInfo.getLoginResponse().icon);
                }
                // isVip makes its own passport query and is written even when the UserInfo was
                // null.
                userInfoJson.put("isVip", isVip());
                // Only whether a phone number exists is exposed, never the number; an empty or
                // null phone gives false.
                if (TextUtils.isEmpty(phoneNum)) {
                    userInfoJson.put("phone", false);
                } else {
                    userInfoJson.put("phone", true);
                }
            } else {
                userInfoJson.put("code", "1");
            }
            // Reached only if every put succeeded; a JSONException leaves json as the empty
            // string.
            json = userInfoJson.toString();
        } catch (JSONException e) {
            LogUtils2.debug(LOG_TAG, e);
        }
        return json;
    }

    /**
     * Returns false when the passport module or the request-107 bean is missing; otherwise it
     * unboxes the module's answer, which must be a non-null Boolean.
     */
    public static boolean isVip() {
        ICommunication passportModule = ModuleManager.getInstance().getPassportModule();
        PassportExBean passportExBean = PassportExBean.obtain(107);
        if (passportModule == null || passportExBean == null) {
            return false;
        }
        return (boolean) passportModule.getDataFromModule(passportExBean);
    }

    private static void sendToPluginCenter(Context context, Intent intent) {
        // Request 105 on the plugin center module carries the caller's context, the game-center
        // package name and the prepared intent.
        PluginCenterExBean bean = PluginCenterExBean.obtain(105);
        bean.context = context;
        bean.packageName = "com.velreren.gamecenter";
        bean.intent = intent;
        ModuleManager.getInstance().getPluginCenterModule().sendDataToModule(bean);
    }
}
