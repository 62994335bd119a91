package com.velreren.rule.condition;

import com.velreren.rule.engine.condition.DetailCondition;

/** Condition type 22, the related-video condition, matched on its whole detail. */
public class VideoRelatedCondition extends DetailCondition {
    public VideoRelatedCondition(String raw, int source) {
        super(22, raw, source);
    }
}
