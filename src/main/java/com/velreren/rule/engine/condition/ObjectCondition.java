package com.velreren.rule.engine.condition;

/** The object condition (type 15), matched on its whole detail. */
public class ObjectCondition extends DetailCondition {
    public ObjectCondition(String raw, int source) {
        super(15, raw, source);
    }
}
