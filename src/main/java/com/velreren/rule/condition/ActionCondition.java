package com.velreren.rule.condition;

/** Condition type 7: a custom skill's payload, see {@link CustomSkillPayload}. */
public class ActionCondition extends CustomSkillPayload {
    public ActionCondition(String raw, int source) {
        super(raw, source);
    }
}
