package com.velreren.rule.condition;

import com.velreren.rule.engine.condition.DetailCondition;

/** Condition type 2, the children condition, matched on its whole detail. */
public class ChildrenCondition extends DetailCondition {
    public ChildrenCondition(String raw, int source) {
        super(2, raw, source);
    }
}
