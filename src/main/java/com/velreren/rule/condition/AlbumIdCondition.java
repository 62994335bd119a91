package com.velreren.rule.condition;

import com.velreren.rule.engine.condition.DetailCondition;

/** Condition type 25, the album condition, matched on its whole detail. */
public class AlbumIdCondition extends DetailCondition {
    public AlbumIdCondition(String raw, int source) {
        super(25, raw, source);
    }
}
