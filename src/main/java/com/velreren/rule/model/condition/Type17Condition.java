package com.velreren.rule.model.condition;

import com.velreren.rule.engine.condition.DetailCondition;

/** The intent condition (type 17), matched on its whole detail. */
public class Type17Condition extends DetailCondition {
    public Type17Condition(String raw, int source) {
        super(17, raw, source);
    }
}
