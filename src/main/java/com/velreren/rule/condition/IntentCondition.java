package com.velreren.rule.condition;

/** Condition type 17: an intent, see {@link com.velreren.rule.model.condition.Type17Condition}. */
public class IntentCondition extends com.velreren.rule.model.condition.Type17Condition {
    public IntentCondition(String raw, int source) {
        super(raw, source);
    }
}
