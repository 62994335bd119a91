package com.velreren.rule.condition;

import com.velreren.rule.engine.condition.DetailCondition;

/** Condition type 14, the speech condition, matched on its whole detail. */
public class TtsCondition extends DetailCondition {
    public TtsCondition(String raw, int source) {
        super(14, raw, source);
    }
}
