package com.velreren.rule.condition;

import com.velreren.rule.engine.condition.DetailCondition;

/** Condition type 13, the live condition, matched on its whole detail. */
public class LiveCondition extends DetailCondition {
    public LiveCondition(String raw, int source) {
        super(13, raw, source);
    }
}
