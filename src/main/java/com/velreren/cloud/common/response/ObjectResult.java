/*
 * Keeps the Condition parsed from JSON only when it is an ObjectCondition. It matches another
 * ObjectResult when both hold equal data or both hold none.
 */
package com.velreren.cloud.common.response;

import com.velreren.rule.condition.Condition;
import com.velreren.rule.engine.condition.ObjectCondition;

public class ObjectResult extends Result {

    private ObjectCondition data;

    protected ObjectResult(float score) {
        super();
        init(15, score);
    }

    @Override
    protected void parseDetail(String json) {
        Condition d = Condition.create(json);
        // Any other Condition type, or null, leaves data as it was, which is null after
        // construction.
        if (d != null && d instanceof ObjectCondition) {
            data = (ObjectCondition) d;
        }
    }

    @Override
    protected boolean matches(Result r) {
        if (r == null || !(r instanceof ObjectResult)) {
            return false;
        }
        ObjectResult objr = (ObjectResult) r;
        if (data == null ? objr.data == null : data.equals(objr.data)) {
            return true;
        } else {
            return false;
        }
    }


}
