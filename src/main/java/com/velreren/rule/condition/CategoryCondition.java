/*
 * Holds a set of positive category numbers from the detail's cates array. It matches another
 * category condition when both sets hold the same numbers, in any order.
 */
package com.velreren.rule.condition;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryCondition extends Condition {
    public byte[] data = null;
    public final Set<Integer> cates = new HashSet<Integer>();


    public CategoryCondition(String raw, int source) {
        init(TYPE_CATEGORY, raw, source);
    }

    @Override
    protected void parse(String raw) throws JSONException {
        JSONObject json = new JSONObject(raw);
        final JSONArray array = json.optJSONArray("cates");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // optInt gives 0 for entries that are not numbers, so the check below drops them
                // along with zero and negative values.
                final int n = array.optInt(i, 0);
                if (n > 0) {
                    cates.add(n);
                }
            }
        }
    }

    @Override
    protected boolean matches(Condition src) {
        boolean matched = false;
        if (null != src && src instanceof CategoryCondition) {
            CategoryCondition dval = (CategoryCondition) src;
            // Equal sizes plus containsAll amount to set equality: {3, 5} matches {5, 3} but not
            // {3, 5, 7}.
            if (dval.cates.size() == cates.size() &&
                    dval.cates.containsAll(cates)) {
                matched = true;
            }
        }

        return matched;
    }

}
