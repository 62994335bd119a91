/*
 * Converts share results in both directions. toShareListener packs the three result values into a
 * JSON string under shareStatus, sharePlatform and exJson, and toShareCallback parses such a
 * string and calls a listener with them. Both use the same key constants, so a string made by one
 * can be read by the other.
 */
package org.velreren.android.corejar.deliver.share;

import org.json.JSONException;
import org.json.JSONObject;
import org.velreren.video.module.icommunication.Callback;

public class ShareCallbackAdapter {

    private static final String TAG = "ShareListenerToCallback--> ";

    private static final String SHARE_STATUS = "shareStatus";
    private static final String SHARE_PLATFORM = "sharePlatform";
    private static final String EX_JSON = "exJson";

    public static ShareBean.IonShareResultListener toShareListener(final Callback<String> callback) {
        return new ShareBean.IonShareResultListener() {
            @Override
            public void onShareResult(int shareStatus, String sharePlatform, String exJson) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(SHARE_STATUS, shareStatus);
                    jsonObject.put(SHARE_PLATFORM, sharePlatform);
                    // A null platform or exJson leaves its key out of the object, and
                    // toShareCallback later reads it back as an empty string.
                    jsonObject.put(EX_JSON, exJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With a null callback the JSON is still built, but the result goes nowhere.
                if (callback != null) {
                    callback.onSuccess(jsonObject.toString());
                }
            }
        };

    }

    public static Callback<String> toShareCallback(final ShareBean.IonShareResultListener resultListener) {
        return new Callback<String>() {
            @Override
            public void onSuccess(String object) {
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    // Missing keys give 0 for the status and empty strings for the other two.
                    int shareStatus = jsonObject.optInt(SHARE_STATUS);
                    String sharePlatform = jsonObject.optString(SHARE_PLATFORM);
                    String exJson = jsonObject.optString(EX_JSON);
                    if (resultListener != null) {
                        resultListener.onShareResult(shareStatus, sharePlatform, exJson);
                    }
                } catch (JSONException e) {
                    // Text that is not a JSON object ends up here, and the listener is not called.
                    e.printStackTrace();
                }
            }
        };
    }

}
