/*
 * Type-5 result that builds a Condition from the raw detail string and keeps it only when it is a
 * ValueCondition. The three code getters expose its type2, value and secValue fields, and each
 * returns -1 when no payload was kept.
 */
package com.velreren.cloud.common.response;

import com.velreren.rule.condition.Condition;
import com.velreren.rule.condition.ValueCondition;

public class PayloadResult extends Result {
    private ValueCondition payload = null;

    protected PayloadResult(float score) {
        init(5, score);
    }

    @Override
    protected void parseDetail(String result) {
        // Any other Condition subtype, or a null from create, leaves payload null, and matches
        // then accepts only another PayloadResult whose payload is also null.
        Condition condition = Condition.create(result);
        if (condition != null && condition instanceof ValueCondition) {
            payload = (ValueCondition) condition;
        }
    }

    @Override
    protected boolean matches(Result other) {
        if (other == null || !(other instanceof PayloadResult)) {
            return false;
        }

        PayloadResult that = (PayloadResult) other;
        return this.payload == null ? that.payload == null : this.payload.equals(that.payload);
    }

    public int getFirstCode() {
        if (payload == null) {
            return -1;
        }
        return payload.type2;
    }

    public int getSecondCode() {
        if (payload == null) {
            return -1;
        }
        return payload.value;
    }

    public int getThirdCode() {
        if (payload == null) {
            return -1;
        }
        return payload.secValue;
    }

}
