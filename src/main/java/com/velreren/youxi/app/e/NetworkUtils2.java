/*
 * Static helpers that decode bytes into a JSON object and reduce an OkHttp call or protocol to a
 * string, returning null for missing input or unparsable JSON. OkHttpInitiator's connection
 * listener uses the two string helpers.
 */
package com.velreren.youxi.app.e;

import okhttp3.Call;
import okhttp3.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkUtils2 {
    public static JSONObject parseJson(byte[] data, String charsetName) {
        JSONObject ret = null;
        String jstr = null;
        if (data == null) {
            return null;
        }

        try {
            // An unknown or unsupported charset name falls back to the platform default charset
            // instead of failing.
            jstr = new String(data, charsetName);
        } catch (Exception ex) {
            jstr = new String(data);
        } catch (OutOfMemoryError oom) {
        }

        try {
            ret = new JSONObject(jstr);
        } catch (JSONException ex) {
            // Malformed JSON yields null, so callers must null-check the result.
            ret = null;
        }

        return ret;
    }

    public static String protocolToString(Protocol protocol) {
        return protocol != null ? protocol.toString() : null;
    }

    public static String callUrl(final Call call) {
        if (call != null && call.request() != null && call.request().url() != null) {
            return call.request().url().toString();
        } else {
            return null;
        }
    }
}
