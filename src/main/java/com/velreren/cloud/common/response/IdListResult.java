/*
 * Reads a vid, an errorCode, a hint and a list of ids from JSON. It matches another IdListResult
 * on vid, errorCode and the set of ids; hint is ignored.
 */
package com.velreren.cloud.common.response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IdListResult extends Result {

    public String vid;
    public int errorCode;
    public String hint;
    public List<String> ids;

    protected IdListResult(float score) {
        super();
        ids = new ArrayList<String>();
        init(8, score);
        vid = "";
        hint = "";
    }

    @Override
    protected void parseDetail(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        vid = jo.optString("vid", "");
        errorCode = jo.optInt("errorCode", 0);
        hint = jo.optString("hint", "");
        JSONArray ja = jo.optJSONArray("ids");
        if (ja != null) {
            for (int i = 0; i < ja.length(); ++i) {
                // Each array slot adds one entry, which is empty when the slot has no value.
                ids.add(ja.optString(i, ""));
            }
        }
    }

    @Override
    protected boolean matches(Result r) {
        if (r == null || !(r instanceof IdListResult)) {
            return false;
        }
        IdListResult idr = (IdListResult) r;
        if (!vid.equals(idr.vid)) {
            return false;
        }
        if (errorCode != idr.errorCode) {
            return false;
        }
        // Mutual containsAll compares ids as sets, so ["a","a","b"] matches ["b","a"]: order and
        // duplicate counts are ignored.
        if (ids.containsAll(idr.ids) && idr.ids.containsAll(ids)) {
            return true;
        }
        return false;
    }
}
