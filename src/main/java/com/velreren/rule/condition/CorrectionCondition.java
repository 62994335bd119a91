package com.velreren.rule.condition;

/** Condition type 100: a correction, matched on its whole detail. */
public class CorrectionCondition extends com.velreren.rule.engine.condition.DetailCondition {
    public CorrectionCondition(String raw, int source) {
        super(raw, source);
    }
}
