package com.velreren.rule.condition;

import com.velreren.rule.engine.condition.DetailCondition;

/** Condition type 12, the travel condition, matched on its whole detail. */
public class TravelCondition extends DetailCondition {
    public TravelCondition(String raw, int source) {
        super(12, raw, source);
    }
}
