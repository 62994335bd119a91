/*
 * Type-1 result wrapping a PositionCondition. The getters return the condition's primary or
 * secondary value, or -1 when no condition is set.
 */
package com.velreren.cloud.common.response;

import com.velreren.rule.model.condition.PositionCondition;

public class PositionResult extends GenericResult<PositionCondition> {
	protected PositionResult(float score) {
		init(1, score);
	}

	public int getPrimaryValue() {
		PositionCondition value = getValue();
		if (value == null) {
			return -1;
		}

		return value.primaryValue;
	}

	public int getSecondaryValue() {
		PositionCondition value = getValue();
		if (value == null) {
			return -1;
		}

		return value.secondaryValue;
	}
}
