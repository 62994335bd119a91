/*
 * Holds an ordered list of strings from the detail's chain array. It matches when this list is a
 * prefix of the other condition's chain, so the test runs in one direction only.
 */
package com.velreren.rule.condition;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.velreren.cloud.common.utils.ChineseNumbers;

public class ChainCondition extends Condition {

    public List<String> chain;

    public ChainCondition(String raw, int source) {
        init(TYPE_MODULE_CHAIN, raw, source);
    }

    @Override
    protected void parse(String raw) throws JSONException {
        JSONObject json = new JSONObject(raw);
        // A missing chain key gives null here, and array.length() then throws a
        // NullPointerException, which Condition.create turns into a null result.
        JSONArray array = (JSONArray) json.opt("chain");
        List<String> props = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            props.add((String)array.get(i));
        }
        this.chain = props;
    }

    @Override
    protected boolean matches(Condition src) {
        boolean matched = false;

        if (null != src && src instanceof ChainCondition) {
            ChainCondition cval = (ChainCondition) src;
            // Example: this chain [a, b] matches a source chain [a, b, c], while this chain [a, b,
            // c] against source [a, b] stops here with false.
            if (cval.chain.size() < chain.size()) {
                return matched;
            }
            for (int i = 0; i < chain.size(); i++) {
                if (!ChineseNumbers.equalsIgnoreNull(chain.get(i), cval.chain.get(i))) {
                    return matched;
                }
            }
            matched = true;
        }

        return matched;
    }

}
