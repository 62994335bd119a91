package com.velreren.rule.condition;

/** Condition type 15: an object, see {@link com.velreren.rule.engine.condition.ObjectCondition}. */
public class GroupChatUuidCondition extends com.velreren.rule.engine.condition.ObjectCondition {
    public GroupChatUuidCondition(String raw, int source) {
        super(raw, source);
    }
}
