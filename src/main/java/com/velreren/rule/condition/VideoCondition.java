package com.velreren.rule.condition;

import com.velreren.rule.engine.condition.DetailCondition;

/** Condition type 24, the video condition, matched on its whole detail. */
public class VideoCondition extends DetailCondition {
    public VideoCondition(String raw, int source) {
        super(24, raw, source);
    }
}
