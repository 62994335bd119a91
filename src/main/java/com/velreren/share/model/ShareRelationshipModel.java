/*
 * Obtains and caches a share code that is appended to share URLs as the _psc parameter, and
 * reports shares back to the same service. The cache is the static globalShareCode, shared by all
 * callers. fetchShareCode serves it when set and otherwise sends a request. parseShareCode only
 * overwrites it with a non-empty code from a successful response, and appendShareCodeParams reads
 * it. uploadShareCode reports a share and, when enabled, sends the share code found in the bean's
 * mini bundle; that response also passes through parseShareCode and can refresh the cache.
 */
package com.velreren.share.model;

import com.velreren.baselib.utils.StringUtils;
import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.parser.BaseResultParser;
import com.velreren.share.ShareBizHelper;
import com.velreren.share.deliver.ShareDeliver;
import com.velreren.share.helper.ShareUtils;

import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.basecore.utils.PreferenceUtils;
import org.velreren.context.QyContext;

/**
 * Model used to fetch the _psc code
 */
public class ShareRelationshipModel {

    private static final String LOG_TAG = "ShareRelationshipModel";


    private static final String SHARE_CODE_URL = "https://iface2.example/mixer_relation/1.0/share_code";
    private static final String DEFAULT_ACT_ID = "4373";


    /**
     * Empty until a successful response supplies a code; no path resets it to empty.
     */
    private static String globalShareCode = "";


    private ShareRelationshipModel() {
    }

    /**
     * get shareCode
     *
     * @param shareBean ShareBean entity
     * @param callback  fetch share code callback
     */
    public static void fetchShareCode(ShareBean shareBean, org.velreren.video.module.icommunication.Callback<String> callback) {
        // A cached code is delivered at once with no request. Otherwise the callback fires after
        // the network reply.
        if (!StringUtils.isEmpty(globalShareCode)) {
            deliverShareCode(globalShareCode, callback);
        } else {
            String actId = resolveActId(shareBean);
            requestShareCode(actId, "", callback);
        }
    }

    /**
     * Returns the URL unchanged when it already contains "_psc" anywhere, when the flag is off, or
     * when no code is cached. Otherwise "_psc=<code>" is added through ShareUtils.appendUrlParam.
     */
    public static String appendShareCodeParams(String shareUrl) {
        if (shareUrl.contains("_psc")) {
            DebugLog.d(LOG_TAG, "appendShareCodeParams: path is contains _psc");
            return shareUrl;
        }

        if (!isShareCodeEnabled()) {
            DebugLog.d(LOG_TAG, "appendShareCodeParams: enable is false");
            return shareUrl;
        }

        if (StringUtils.isEmpty(globalShareCode)) {
            DebugLog.d(LOG_TAG, "appendShareCodeParams: globalShareCode is empty");
            return shareUrl;
        }

        String shareCodePath = "_psc" + "=" + globalShareCode;
        return ShareUtils.appendUrlParam(shareUrl, shareCodePath);
    }

    /**
     * get actId
     *
     * @param shareBean ShareBean Entity
     * @return the actId
     */
    private static String resolveActId(ShareBean shareBean) {
        // The bean's TV id is used only when the bean asks for it and the id is non-empty. Every
        // other case falls back to the fixed default act id.
        if (shareBean.isUseTvIdAsActId() && !StringUtils.isEmpty(shareBean.getTvid())) {
            return shareBean.getTvid();
        } else {
            return DEFAULT_ACT_ID;
        }
    }

    /**
     * whether the share code is enabled, read from the preferences
     *
     * @return true if enable
     */
    private static boolean isShareCodeEnabled() {
        // Defaults to true when the preference has never been written.
        return PreferenceUtils.getBoolean(QyContext.getAppContext(), "SHARE_CODE_ENABLE", true);
    }

    private static void deliverShareCode(String shareCode, org.velreren.video.module.icommunication.Callback<String> callback) {
        if (callback != null) {
            callback.onSuccess(shareCode);
        }
    }

    /**
     * Returns the cached code in every case, so a failed or empty response yields the previous
     * code, or an empty string if none was ever received. The cache changes only when the code
     * equals SHARE_CODE_SUCCESS and data.sc is non-empty.
     */
    private static String parseShareCode(JSONObject response) {
        if (response == null) {
            return "";
        }
        String code = response.optString("code", "");
        if (SHARE_CODE_SUCCESS.equals(code)) {
            JSONObject data = response.optJSONObject("data");
            if (data != null) {
                String sc = data.optString("sc");
                if (!StringUtils.isEmpty(sc)) {
                    globalShareCode = sc;
                }
            }
        }
        return globalShareCode;
    }

    private static final String SHARE_CODE_SUCCESS = "A00000";

    /**
     * Values go in as form params on a GET request with common parameters disabled. psc is empty
     * for a fetch and carries the bean's code for an upload. A network error delivers whatever is
     * cached rather than reporting a failure.
     */
    private static void requestShareCode(String actId, String psc,
                                         final org.velreren.video.module.icommunication.Callback<String> callback) {
        String uid = ShareBizHelper.getPassportApi().getUserId();
        String did = QyContext.getQiyiId(QyContext.getAppContext());
        HttpRequest<JSONObject> mHttpRequest = new HttpRequest.Builder<JSONObject>()
                .setParser(new BaseResultParser<JSONObject>() {
                    @Override
                    public JSONObject fetchData(String dataObject, String dataSource) throws Exception {
                        return new JSONObject(dataObject);
                    }
                })
                .setUrl(SHARE_CODE_URL)
                .setMethod(HttpRequest.Method.GET)
                .setAutoAddCommonParams(false)
                .addFormParam("uid", uid)
                .addFormParam("did", did)
                .addFormParam("actid", actId)
                .addFormParam("biz", "baseline")
                .addFormParam("psc", psc)
                .setGenericType(JSONObject.class)
                .build();

        mHttpRequest.send(new INetworkCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                DebugLog.d(LOG_TAG, "requestShareCode response is " + result);
                String shareCode = parseShareCode(result);
                deliverShareCode(shareCode, callback);
            }

            @Override
            public void onErrorResponse(Exception e) {
                DebugLog.d(LOG_TAG, " requestShareCode err, err is " + e);
                deliverShareCode(globalShareCode, callback);
            }
        });//end send
    }

    /**
     * The report is sent whenever the bean has a mini bundle, even with the flag off. Only the
     * share-code request depends on the flag and a non-empty "psc". That request uses the default
     * act id and a null callback, so its result only affects the cache.
     */
    public static void uploadShareCode(ShareBean shareBean) {
        boolean enable = isShareCodeEnabled();
        DebugLog.d(LOG_TAG, "uploadShareCode SHARE_CODE_ENABLE enable is " + enable);
        if (shareBean != null && shareBean.getMiniBundle() != null) {
            String shareCode = shareBean.getMiniBundle().getString("psc", "");
            ShareDeliver.reportShare(shareBean,
                    shareBean.getMiniBundle().getString("subtype", ""),
                    shareBean.getMiniBundle().getString("appRefer", ""));
            if (!StringUtils.isEmpty(shareCode) && enable) {
                DebugLog.d(LOG_TAG, "uploadShareCode _psc is " + shareCode);
                requestShareCode(DEFAULT_ACT_ID, shareCode, null);
            }
        }
    }

}
