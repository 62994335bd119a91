/*
 * Parses a celebrity profile from a JSON string whose keys differ from the field names, such as
 * starName and qipu_id, and compares profiles by qipuId.
 */
package com.velreren.cloud.common.result.speaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StarInfo {
    public String name;
    public String picture;
    public String description;
    public String birth;
    public Long height;
    public String nation;
    public String occupation;
    public List<String> aliases = new ArrayList<>();
    public String region;
    public String qipuId;
    public String constellation;
    public String englishName;

    public void parseJson(String jsonStr) {
        // Null, empty or unparsable input returns early and leaves every field as it was.
        if (jsonStr == null || jsonStr.equals("")) return;
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
        } catch (Throwable ignore) {
            return;
        }
        nation = json.optString("starNation", "");
        name = json.optString("starName", "");
        picture = json.optString("starPic", "");
        description = json.optString("starDesc", "");
        birth = json.optString("starBirth", "");
        qipuId = json.optString("qipu_id", "");
        constellation = json.optString("constellation", "");
        englishName = json.optString("star_english_name", "");
        region = json.optString("star_region", "");
        // A missing height becomes 0 boxed into the Long, so after a parse height is not null.
        height = json.optLong("height", 0);
        occupation = json.optString("occupation", "");
        JSONArray aliases = json.optJSONArray("alias_name");
        if (aliases != null) {
            for (int i = 0; i < aliases.length(); ++i) {
                String alia = aliases.optString(i, "");
                // Empty alias strings are dropped, and aliases are appended to any left from an
                // earlier parse.
                if (alia != null && alia.length() > 0)
                    this.aliases.add(alia);
            }
        }
    }

    public boolean isSamePerson(StarInfo other) {
        if (other == null) return false;
        // A non-empty qipuId decides by equality alone; names play no part.
        if (qipuId != null && !qipuId.equals("")) {
            return qipuId.equals(other.qipuId);
        } else {
            // When this profile has no qipuId, any other profile that also lacks one counts as the
            // same, so two stars without ids match even when their names differ.
            return other.qipuId == null || other.qipuId.equals("");
        }
    }
}
