/*
 * Fetches video details for a share poster and stores them in the mini bundle of an existing
 * ShareBean. requestPosterData builds a GET URL from the bean's source and mini path plus common
 * parameters. On a zero result code, fillPosterData writes the poster fields and, when a web URL
 * comes back, replaces the bean's URL and share text. hasPosterData tells whether a bean already
 * holds the five keys that fillPosterData always writes. The same bean object is changed in place
 * and handed back through the callback.
 */
package com.velreren.share.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.velreren.net.adapter.HttpRequest;
import com.velreren.net.adapter.INetworkCallback;
import com.velreren.net.adapter.parser.BaseResultParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.velreren.android.corejar.debug.DebugLog;
import org.velreren.android.corejar.deliver.share.ShareBean;
import org.velreren.context.QyContext;
import org.velreren.context.utils.UrlAppendCommonParamTool;

/**
 * Model used to fetch video infos
 */
public class SharePosterModel {

    private static final String LOG_TAG = "SharePosterModel-->";
    private static final String SHARE_DATA_URL = "https://iface2.example/video/3.0/share_data";

    private SharePosterModel() {
    }

    /**
     * True only when all five keys are present. Values are not checked, so the empty strings
     * fillPosterData stores for missing fields still count. The bean must be non-null.
     */
    public static boolean hasPosterData(ShareBean shareBeanTemp) {
        return shareBeanTemp.getMiniBundle() != null
                && shareBeanTemp.getMiniBundle().containsKey("post_tips")
                && shareBeanTemp.getMiniBundle().containsKey("post_img")
                && shareBeanTemp.getMiniBundle().containsKey("post_title")
                && shareBeanTemp.getMiniBundle().containsKey("post_tune")
                && shareBeanTemp.getMiniBundle().containsKey("post_code");
    }

    /**
     * fill data
     * @param shareBean ShareBean entity
     * @param jsonObject back data object
     */
    private static void fillPosterData(ShareBean shareBean, JSONObject jsonObject) {
        // Reusing an existing bundle keeps the mini-app keys buildShareBean stored there. A new
        // bundle is created only when none exists, and it is attached at the end either way.
        Bundle miniBundle = shareBean.getMiniBundle();
        if (miniBundle == null) {
            miniBundle = new Bundle();
        }
        // optString yields an empty string for an absent field, so each of these keys is always
        // written, overwriting any older value.
        miniBundle.putString("post_img", jsonObject.optString("poster_image"));
        miniBundle.putString("post_title", jsonObject.optString("video_content_name"));
        miniBundle.putString("post_rank", jsonObject.optString("video_rank"));
        miniBundle.putString("post_channel", jsonObject.optString("channel_name"));
        miniBundle.putString("post_type", jsonObject.optString("video_type"));
        miniBundle.putString("post_episodes", jsonObject.optString("episodes_total"));
        JSONArray actorsArray = jsonObject.optJSONArray("protagonists");
        // Actors are stored only for a non-empty array, so an earlier "post_actors" list survives
        // when the response has none.
        if (actorsArray != null && actorsArray.length() > 0) {
            ArrayList<String> stringArrayList = new ArrayList<>();
            for (int index = 0; index < actorsArray.length(); index++) {
                stringArrayList.add(actorsArray.optString(index));
            }
            miniBundle.putStringArrayList("post_actors", stringArrayList);
        }
        miniBundle.putString("post_describe", jsonObject.optString("short_description"));
        miniBundle.putString("post_tips", jsonObject.optString("comso_bride"));
        miniBundle.putString("post_code", jsonObject.optString("qrcode_150"));
        miniBundle.putString("post_tune", jsonObject.optString("tone"));
        shareBean.setMiniBundle(miniBundle);

        // URL and share text change only when "h5_web_url" is non-empty. Example: recommend title
        // "New", short title "Ep 1" and URL "u" give the text 【New:Ep 1】: u. Missing titles leave
        // empty gaps in that pattern.
        String url = jsonObject.optString("h5_web_url");
        String recommendTitle = jsonObject.optString("recommend_title");
        String shortTitle = jsonObject.optString("short_title");
        if(!TextUtils.isEmpty(url)){
            shareBean.setUrl(url);
            shareBean.setShareText("【" + recommendTitle + ":" + shortTitle + "】: " + url);
        }
    }

    /**
     * request poster data
     *
     * @param forPoster if is use for poster, if failed need callback
     */
    public static void requestPosterData(final boolean forPoster, final ShareBean shareBean,
                                         final org.velreren.video.module.icommunication.Callback<ShareBean> callback) {
        DebugLog.d(LOG_TAG, "sharePoster requestPosterData");

        // The bean's source is sent as album_id and its mini path as tv_id, unencoded, before the
        // common parameters are appended.
        StringBuilder url = new StringBuilder(SHARE_DATA_URL);
        url.append("?");
        url.append("album_id");
        url.append("=");
        url.append(shareBean.getSource());
        url.append("&");
        url.append("tv_id");
        url.append("=");
        url.append(shareBean.getMiniPath());
        UrlAppendCommonParamTool.appendCommonParams(url, QyContext.getAppContext(), 3);

        HttpRequest<JSONObject> mHttpRequest = new HttpRequest.Builder<JSONObject>()
                .setParser(new BaseResultParser<JSONObject>() {
                    @Override
                    public JSONObject fetchData(String dataObject, String dataSource) throws Exception {
                        return new JSONObject(dataObject);
                    }
                })
                .setUrl(url.toString())
                .setMethod(HttpRequest.Method.GET)
                .setAutoAddCommonParams(false)
                .setGenericType(JSONObject.class)
                .build();

        // Failures branch on forPoster. A poster request reports onFail, while any other caller
        // still gets onSuccess with the bean unchanged, so its share can go on.
        mHttpRequest.send(new INetworkCallback<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                DebugLog.d(LOG_TAG, "requestPosterData response is " + jsonObject);
                // optInt returns 0 when "code" is absent or not numeric, so such a response is
                // handled as a success and filled.
                int mCode = jsonObject.optInt("code");
                if (jsonObject.optInt("code") != 0) {
                    DebugLog.log(LOG_TAG, "response error code:" + mCode + ". errorReason:" + jsonObject.optString("errorReason"));
                    if (callback != null) {
                        if (forPoster) {
                            callback.onFail("");
                        } else {
                            callback.onSuccess(shareBean);
                        }
                    }
                } else {
                    fillPosterData(shareBean, jsonObject);
                    if (callback != null) {
                        callback.onSuccess(shareBean);
                    }
                }
            }

            @Override
            public void onErrorResponse(Exception e) {
                DebugLog.d(LOG_TAG, " requestPosterData err, err is " + e);
                if (callback != null) {
                    if (forPoster) {
                        callback.onFail(e);
                    } else {
                        callback.onSuccess(shareBean);
                    }
                }
            }
        });//end send
    }

}
