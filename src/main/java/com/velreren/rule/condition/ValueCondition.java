/*
 * Holds three integers from the detail JSON and matches another value condition when type2 and
 * value are equal, ignoring secValue.
 */
package com.velreren.rule.condition;

import org.json.JSONException;
import org.json.JSONObject;

public class ValueCondition extends Condition {

    public int type2;
    public int value;
    public int secValue;//用来存第二个值

    public ValueCondition(String raw, int source) {
        init(TYPE_VALUE, raw, source);
    }

    @Override
    protected void parse(String raw) throws JSONException {
        JSONObject json = new JSONObject(raw);
        // type2 comes from the detail's own type key and is separate from the inherited type code
        // that init sets.
        type2 = json.optInt("type", 0);
        value = json.optInt("value", 0);
        secValue = json.optInt("secValue", 0);
    }

    @Override
    protected boolean matches(Condition src) {
        boolean matched = false;

        if (null != src && src instanceof ValueCondition) {
            ValueCondition vval = (ValueCondition) src;
            if (vval.type2 == type2 && vval.value == value) {
                matched = true;
            }
        }

        return matched;
    }

}
