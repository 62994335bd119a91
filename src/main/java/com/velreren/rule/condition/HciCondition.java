package com.velreren.rule.condition;

import com.velreren.rule.engine.condition.DetailCondition;

/** Condition type 8, the human-computer interaction condition, matched on its whole detail. */
public class HciCondition extends DetailCondition {
    public HciCondition(String raw, int source) {
        super(8, raw, source);
    }
}
