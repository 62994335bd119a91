/*
 * Type-7 result wrapping a CustomSkillPayload. Its source tag is the payload's name, falling back
 * to an empty string when no payload is present.
 */
package com.velreren.cloud.common.response;

import com.velreren.rule.condition.CustomSkillPayload;

public class NameResult extends GenericResult<CustomSkillPayload> {
	protected NameResult(float score) {
		init(7, score);
	}

	@Override
	public String getSourceTag() {
		CustomSkillPayload obj = getValue();
		if (obj != null) {
			return obj.name;
		} else {
			return "";
		}
	}

	public CustomSkillPayload getCustomPayload() {
		return getValue();
	}
}
