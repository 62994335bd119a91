package com.velreren.rule.condition;

import com.velreren.rule.engine.condition.DetailCondition;

/** Condition type 19, the group chat condition, matched on its whole detail. */
public class GroupChatCondition extends DetailCondition {
    public GroupChatCondition(String raw, int source) {
        super(19, raw, source);
    }
}
