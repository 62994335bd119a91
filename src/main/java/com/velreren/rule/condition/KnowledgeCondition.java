package com.velreren.rule.condition;

import com.velreren.rule.engine.condition.DetailCondition;

/** Condition type 6, the knowledge condition, matched on its whole detail. */
public class KnowledgeCondition extends DetailCondition {
    public KnowledgeCondition(String raw, int source) {
        super(6, raw, source);
    }
}
