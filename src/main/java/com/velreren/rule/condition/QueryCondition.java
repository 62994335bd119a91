/*
 * Holds a numeric query type, target and relation strings, and a list of character strings from
 * the detail JSON. It matches when all four agree, comparing the list by contents regardless of
 * order.
 */
package com.velreren.rule.condition;

import java.util.ArrayList;
import java.util.List;

import com.velreren.cloud.common.utils.ChineseNumbers;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryCondition extends Condition {

    public int queryType;
    public String target;
    public String relation;
    public List<String> characters = new ArrayList<String>();


    public QueryCondition(String raw, int source) {
        init(TYPE_QUERY, raw, source);
    }

    @Override
    protected void parse(String raw) throws JSONException {
        JSONObject json = new JSONObject(raw);
        queryType = json.optInt("query_type", 0);
        target = json.optString("target", "");
        relation = json.optString("relation", "");
        // The JSON key is the singular character. Entries are appended, so a second parse adds to
        // the earlier list.
        JSONArray array = json.optJSONArray("character");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                this.characters.add(array.optString(i, ""));
            }
        }
    }

    @Override
    protected boolean matches(Condition src) {
        boolean matched = false;

        if (null != src && src instanceof QueryCondition) {
            QueryCondition qval = (QueryCondition) src;
            // Mutual containsAll ignores order and repeats: [a, a, b] matches [b, a], but [a, b]
            // does not match [a, c].
            if (queryType == qval.queryType
                    && ChineseNumbers.equalsIgnoreNull(target, qval.target)
                    && ChineseNumbers.equalsIgnoreNull(relation, qval.relation)
                    && characters.containsAll(qval.characters)
                    && qval.characters.containsAll(characters)) {
                matched = true;
            }
        }

        return matched;
    }

}
