/*
 * Type-17 result that only wraps a Type17Condition value held by GenericResult.
 */
package com.velreren.cloud.common.response;

import com.velreren.rule.model.condition.Type17Condition;

public class Type17Result extends GenericResult<Type17Condition> {
	protected Type17Result(float score) {
		init(17, score);
	}

}
