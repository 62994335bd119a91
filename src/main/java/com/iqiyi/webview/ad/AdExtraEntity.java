/*
 * Parses an ad's extra-data JSON string into a value object with nested app-info, creative and
 * landing-page-button parts, exposed only through getters. parse returns null for an empty string
 * or malformed JSON and keeps the original text in rawJson. Each nested part comes from its own
 * static parse, which returns null when its object is absent. Missing scalar keys fall back to
 * org.json defaults (0 or an empty string) unless an explicit default is given.
 */
package com.iqiyi.webview.ad;

import com.iqiyi.webview.annotation.PrivateAPI;
import com.iqiyi.webview.logging.LogUtils2;

import com.velreren.baselib.utils.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@PrivateAPI
public class AdExtraEntity {

    private static final String TAG = "AdExtraEntity";
    private int clickForDeeplink;
    private String deeplink;
    private int downloadUrlFrom;
    private String animationUrl;
    private long animationInterval;
    private long dialogInterval;
    private long cloudGameWebViewBack;
    private String cloudGameGif;
    private long cloudGaming;
    private int needDialog;
    private int forbidDeeplink;
    private int forbidClickDeeplink;
    private boolean canDownloadApk;
    private String downloadDialogTitle;
    private CreativeObject creativeObject;
    private String adInfo;
    private String h5FeedbackInfo;
    private List<String> lpSdks;
    private LandingPageBtn landingPageBtn;
    private AppInfo appInfo;
    /**
     * Holds the exact input string, set before parsing so every non-null result keeps it.
     */
    private String rawJson;

    /**
     * Returns null rather than throwing for empty input or invalid JSON, so callers must
     * null-check the result.
     */
    public static AdExtraEntity parse(String jsonStr) {
        LogUtils2.debug(TAG, "parse from JSON: ", jsonStr);
        if (StringUtils.isEmpty(jsonStr)) {
            LogUtils2.debug(TAG, "json is empty.");
            return null;
        }
        try {
            AdExtraEntity adExtraEntity = new AdExtraEntity();
            adExtraEntity.rawJson = jsonStr;
            JSONObject json = new JSONObject(jsonStr);
            // optInt and optString return 0 or an empty string when a key is missing, so absent
            // numeric flags read as 0 and absent strings as empty, never null.
            adExtraEntity.clickForDeeplink = json.optInt("clickForDeeplink");
            adExtraEntity.deeplink = json.optString("deeplink");
            adExtraEntity.downloadUrlFrom = json.optInt("downloadUrlFrom");
            adExtraEntity.animationUrl = json.optString("animationUrl");
            adExtraEntity.animationInterval = json.optLong("animationInterval");
            // Defaults to 7 * 24 * 60 * 60 = 604800 when the key is absent; needDialog defaults to
            // 1, both forbid flags to 0 and canDownloadApk to true.
            adExtraEntity.dialogInterval = json.optLong("dialogInterval", 7 * 24 * 60 * 60);
            adExtraEntity.cloudGameWebViewBack = json.optLong("cloudGameWebViewBack");
            adExtraEntity.cloudGameGif = json.optString("cloudGameGif");
            adExtraEntity.cloudGaming = json.optLong("cloudGaming");
            adExtraEntity.needDialog = json.optInt("needDialog", 1);
            adExtraEntity.forbidDeeplink = json.optInt("forbidDeeplink", 0);
            adExtraEntity.forbidClickDeeplink = json.optInt("forbidClickDeeplink", 0);
            adExtraEntity.canDownloadApk = json.optBoolean("canDownloadApk", true);
            adExtraEntity.downloadDialogTitle = json.optString("downloadDialogTitle", "");
            // Null when creativeObject is missing or not an object, since optJSONObject yields
            // null and CreativeObject.parse returns null for it; the same holds for landingPageBtn
            // and appInfo below.
            adExtraEntity.creativeObject = CreativeObject.parse(json.optJSONObject("creativeObject"));
            adExtraEntity.adInfo = json.optString("adInfo");
            adExtraEntity.h5FeedbackInfo = json.optString("h5FeedbackInfo");
            JSONArray lpSdks = json.optJSONArray("lpSdks");
            // A missing, non-array or empty lpSdks gives an empty list instead of null. That list
            // is Collections.emptyList(), which rejects add, while a non-empty result is a mutable
            // ArrayList; getLpSdks hands out this same instance.
            if (lpSdks != null && lpSdks.length() != 0) {
                int length = lpSdks.length();
                adExtraEntity.lpSdks = new ArrayList<>(length);
                for (int i = 0; i < length; i++) {
                    // A JSONException here is caught by the outer handler, so one unreadable
                    // element makes the whole parse return null, unlike ext in AppInfo.parse,
                    // where bad elements are skipped.
                    String sdkName = lpSdks.getString(i);
                    adExtraEntity.lpSdks.add(sdkName);
                }
            } else {
                adExtraEntity.lpSdks = Collections.emptyList();
            }
            adExtraEntity.landingPageBtn = LandingPageBtn.parse(json.optJSONObject("landingPageBtn"));
            adExtraEntity.appInfo = AppInfo.parse(json.optJSONObject("appInfo"));
            return adExtraEntity;
        } catch (JSONException e) {
            LogUtils2.warn(TAG, "json is invalid: ", e);
            return null;
        }
    }

    public String getAdInfo() {
        return adInfo;
    }

    public long getAnimationInterval() {
        return animationInterval;
    }

    public String getAnimationUrl() {
        return animationUrl;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }

    public int getClickForDeeplink() {
        return clickForDeeplink;
    }

    public String getCloudGameGif() {
        return cloudGameGif;
    }

    public long getCloudGameWebViewBack() {
        return cloudGameWebViewBack;
    }

    public long getCloudGaming() {
        return cloudGaming;
    }

    public CreativeObject getCreativeObject() {
        return creativeObject;
    }

    public String getDeeplink() {
        return deeplink;
    }

    public long getDialogInterval() {
        return dialogInterval;
    }

    public String getDownloadDialogTitle() {
        return downloadDialogTitle;
    }

    public int getDownloadUrlFrom() {
        return downloadUrlFrom;
    }

    public int getForbidClickDeeplink() {
        return forbidClickDeeplink;
    }

    public int getForbidDeeplink() {
        return forbidDeeplink;
    }

    public String getH5FeedbackInfo() {
        return h5FeedbackInfo;
    }

    public LandingPageBtn getLandingPageBtn() {
        return landingPageBtn;
    }

    /**
     * Never null for an entity produced by parse; it is either the filled ArrayList or the shared
     * empty list.
     */
    public List<String> getLpSdks() {
        return lpSdks;
    }

    public int getNeedDialog() {
        return needDialog;
    }

    public String getRawJson() {
        return rawJson;
    }

    public boolean isCanDownloadApk() {
        return canDownloadApk;
    }

    /**
     * Link-style entries describing the advertised app; each named entry is null when its key is
     * absent.
     */
    public static class AppInfo {

        private static final String TAG = "AdExtraEntity_AppInfo";
        private AppInfoEntry appName;
        private AppInfoEntry version;
        private AppInfoEntry developer;
        private AppInfoEntry privacy;
        private AppInfoEntry permission;
        private List<AppInfoEntry> ext;

        /**
         * Returns null only for a null object; otherwise all five named entries are parsed
         * independently and ext is never null.
         */
        public static AppInfo parse(JSONObject json) {
            if (json == null) {
                LogUtils2.debug(TAG, "json object is null.");
                return null;
            }
            AppInfo entity = new AppInfo();
            entity.appName = AppInfoEntry.parse(json.optJSONObject("appName"));
            entity.version = AppInfoEntry.parse(json.optJSONObject("version"));
            entity.developer = AppInfoEntry.parse(json.optJSONObject("developer"));
            entity.privacy = AppInfoEntry.parse(json.optJSONObject("privacy"));
            entity.permission = AppInfoEntry.parse(json.optJSONObject("permission"));
            JSONArray jsonArray = json.optJSONArray("ext");
            // Each ext element is parsed in its own try, so a non-object element is logged and
            // skipped and the rest are kept; e.g. [{...}, 5, {...}] yields two entries. An absent
            // or empty array gives an immutable empty list.
            if(jsonArray != null && jsonArray.length() > 0) {
                entity.ext = new ArrayList<>();
                for(int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject entryJson = jsonArray.getJSONObject(i);
                        AppInfoEntry entry = AppInfoEntry.parse(entryJson);
                        if(entry != null) {
                            entity.ext.add(entry);
                        }
                    } catch (JSONException e) {
                        LogUtils2.error(TAG, e);
                    }
                }
            } else {
                entity.ext = Collections.emptyList();
            }
            return entity;
        }

        public AppInfoEntry getAppName() {
            return appName;
        }

        public AppInfoEntry getDeveloper() {
            return developer;
        }

        /**
         * Never null after parse; entries keep the array order, minus skipped elements.
         */
        public List<AppInfoEntry> getExt() {
            return ext;
        }

        public AppInfoEntry getPermission() {
            return permission;
        }

        public AppInfoEntry getPrivacy() {
            return privacy;
        }

        public AppInfoEntry getVersion() {
            return version;
        }

        /**
         * A title and URL pair; both default to an empty string, so a parsed entry never has null
         * fields.
         */
        public static class AppInfoEntry {

            private static final String TAG = "AdExtraEntity_AppInfo_Entry";
            private String title;
            private String url;

            public static AppInfoEntry parse(JSONObject json) {
                if (json == null) {
                    LogUtils2.debug(TAG, "json object is null.");
                    return null;
                }
                AppInfoEntry entity = new AppInfoEntry();
                entity.title = json.optString("title", "");
                entity.url = json.optString("url", "");
                return entity;
            }

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }
    }

    /**
     * App name and icon of the ad creative, each defaulting to an empty string.
     */
    public static class CreativeObject {

        private static final String TAG = "AdExtraEntity_CreateObject";
        private String appName;
        private String appIcon;

        public static CreativeObject parse(JSONObject json) {
            if (json == null) {
                LogUtils2.debug(TAG, "json object is null.");
                return null;
            }
            CreativeObject entity = new CreativeObject();
            entity.appName = json.optString("appName", "");
            entity.appIcon = json.optString("appIcon", "");
            return entity;
        }

        public String getAppIcon() {
            return appIcon;
        }

        public String getAppName() {
            return appName;
        }
    }

    public static class LandingPageBtn {

        private static final String TAG = "AdExtraEntity_LandingPageBtnObject";
        private int showType;
        private String buttonTitle;
        private String cloudGameBtnTitle;

        public static LandingPageBtn parse(JSONObject json) {
            if (json == null) {
                LogUtils2.debug(TAG, "json object is null.");
                return null;
            }
            LandingPageBtn entity = new LandingPageBtn();
            // -1 is returned when showType is absent or not numeric.
            entity.showType = json.optInt("showType", -1);
            entity.buttonTitle = json.optString("buttonTitle", "");
            entity.cloudGameBtnTitle = json.optString("cloudGameBtnTitle", "");
            return entity;
        }

        public String getButtonTitle() {
            return buttonTitle;
        }

        public String getCloudGameBtnTitle() {
            return cloudGameBtnTitle;
        }

        public int getShowType() {
            return showType;
        }
    }

}
