package com.velreren.rule.model.condition;

import com.velreren.rule.condition.Condition;

import org.json.JSONException;
import org.json.JSONObject;

/** A position (type 1): a primary and a secondary value, e.g. a season and an episode; -1 when absent. */
public class PositionCondition extends Condition {

    public int primaryValue;
    public int secondaryValue;

    public PositionCondition(String raw, int source) {
        init(1, raw, source);
    }

    @Override
    protected void parse(String detailJson) throws JSONException {
        JSONObject json = new JSONObject(detailJson);
        primaryValue = json.optInt("primaryValue", -1);
        secondaryValue = json.optInt("secondaryValue", -1);
    }

    @Override
    protected boolean matches(Condition condition) {
        if (!(condition instanceof PositionCondition)) {
            return false;
        }
        PositionCondition other = (PositionCondition) condition;
        return primaryValue == other.primaryValue && secondaryValue == other.secondaryValue;
    }
}
