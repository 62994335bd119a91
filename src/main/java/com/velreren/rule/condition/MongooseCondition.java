package com.velreren.rule.condition;

/** Condition type 1: a position, see {@link com.velreren.rule.model.condition.PositionCondition}. */
public class MongooseCondition extends com.velreren.rule.model.condition.PositionCondition {
    public MongooseCondition(String raw, int source) {
        super(raw, source);
    }
}
