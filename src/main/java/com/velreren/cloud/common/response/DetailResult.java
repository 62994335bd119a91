/*
 * A GenericResult whose parsed Condition is typed as DetailCondition, set up with init(100,
 * score).
 */
package com.velreren.cloud.common.response;

import com.velreren.rule.engine.condition.DetailCondition;

public class DetailResult extends GenericResult<DetailCondition> {


    protected DetailResult(float score) {
        super();
        init(100, score);
    }
}
