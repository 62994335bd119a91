package com.velreren.rule.condition;

import com.velreren.rule.engine.condition.DetailCondition;

/** Condition type 21, the music condition, matched on its whole detail. */
public class MusicCondition extends DetailCondition {
    public MusicCondition(String raw, int source) {
        super(21, raw, source);
    }
}
