/*
 * Type-24 result holding a skill name, a list of intents built from the strings in the intents
 * array, and a result string. Two results match when their skill names pass
 * ChineseNumbers.equalsIgnoreNull and their intent lists agree pairwise through IntentInfo.isSame.
 * The result string is not compared.
 */
package com.velreren.cloud.common.response;

import com.velreren.rule.model.intent.IntentInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velreren.cloud.common.utils.ChineseNumbers;

public class SkillResult extends Result {
    public String skillName;
    public String result;

    /**
     * Stays null when the detail has no intents array, and a null list matches only another null
     * list.
     */
    public List<IntentInfo> intents;

    protected SkillResult(float score) {
        init(24, score);
    }

    @Override
    protected void parseDetail(String result) throws JSONException {
        JSONObject obj = new JSONObject(result);
        skillName = obj.optString("skill_name", "");

        JSONArray intentsArray = obj.optJSONArray("intents");
        if (intentsArray != null) {
            List<IntentInfo> list = new ArrayList<IntentInfo>();
            for (int i = 0; i < intentsArray.length(); i++) {
                // Each entry becomes an IntentInfo with only its name set, and non-string entries
                // are read in their string form.
                String intentName = intentsArray.optString(i);
                IntentInfo item = new IntentInfo();
                item.setName(intentName);
                list.add(item);
            }
            intents = list;
        }

        this.result = obj.optString("result", "");
    }

    @Override
    protected boolean matches(Result other) {
        if (other == null || !(other instanceof SkillResult)) {
            return false;
        }

        SkillResult o = (SkillResult) other;
        if (!ChineseNumbers.equalsIgnoreNull(skillName, o.skillName)) {
            return false;
        }

        // A null list and an empty list count as different.
        if (intents == null && o.intents == null) {
            return true;
        } else if (intents == null || o.intents == null) {
            return false;
        }

        if (intents.size() != o.intents.size()) {
            return false;
        }

        for (int i = 0; i < intents.size(); ++i) {
            if (!intents.get(i).isSame(o.intents.get(i))) {
                return false;
            }
        }

        return true;
    }
}
