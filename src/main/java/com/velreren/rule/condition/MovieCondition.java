package com.velreren.rule.condition;

import com.velreren.rule.engine.condition.DetailCondition;

/** Condition type 5, the movie condition, matched on its whole detail. */
public class MovieCondition extends DetailCondition {
    public MovieCondition(String raw, int source) {
        super(5, raw, source);
    }
}
