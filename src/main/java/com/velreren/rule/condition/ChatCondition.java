package com.velreren.rule.condition;

import com.velreren.rule.engine.condition.DetailCondition;

/** Condition type 30, the chat condition, matched on its whole detail. */
public class ChatCondition extends DetailCondition {
    public ChatCondition(String raw, int source) {
        super(30, raw, source);
    }
}
