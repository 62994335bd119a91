/*
 * Parses the kepler_ext object of a push payload into a type, a body and a body signature, and
 * writes those three fields back out as flat JSON.
 */
package com.iqiyi.pec;

import android.text.TextUtils;

import com.iqiyi.commom.util.PushStringHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PecMessage {
    private static final String KEPLER_EXT_KEY = "kepler_ext";
    private static final String TYPE_KEY = "type";
    private static final String BODY_KEY = "body";
    private static final String BODY_SIGN_KEY = "bodysign";
    public static final String PLATFORM = "apm";

    public String type;
    public String body;
    public String bodySign;

    /**
     * Returns null unless PushStringHelper yields a JSON object that holds a kepler_ext object
     * with a non-empty type. body and bodysign are read with optString, so a missing key gives an
     * empty string rather than null. Example: {"kepler_ext":{"type":"publish"}} gives type
     * publish, with body and bodySign both empty.
     */
    public static PecMessage parse(String msg){
        JSONObject jsonObject = PushStringHelper.parseJsonObject(msg);
        if (jsonObject != null) {
            JSONObject jsonBody = jsonObject.optJSONObject(KEPLER_EXT_KEY);
            if (jsonBody != null) {
                String type = jsonBody.optString(TYPE_KEY);
                if (!TextUtils.isEmpty(type)) {
                    PecMessage pecObject = new PecMessage();
                    pecObject.type = type;
                    pecObject.body = jsonBody.optString(BODY_KEY);
                    pecObject.bodySign = jsonBody.optString(BODY_SIGN_KEY);
                    return pecObject;
                }
            }
        }
        return null;
    }

    @Override
    public String toString(){
        // Writes the fields without the kepler_ext wrapper, so parse returns null for this output.
        // org.json drops any key whose value is null, and a JSONException makes this method return
        // null.
        try {
            JSONObject json = new JSONObject();
            json.put(TYPE_KEY,type);
            json.put(BODY_KEY,body);
            json.put(BODY_SIGN_KEY,bodySign);
            return json.toString();
        }catch (JSONException e){
        }
        return null;
    }
}
