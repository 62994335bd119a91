package com.velreren.rule.condition;

import com.velreren.rule.engine.condition.DetailCondition;

/** Condition type 9, the skill condition, matched on its whole detail. */
public class SkillCondition extends DetailCondition {
    public SkillCondition(String raw, int source) {
        super(9, raw, source);
    }
}
