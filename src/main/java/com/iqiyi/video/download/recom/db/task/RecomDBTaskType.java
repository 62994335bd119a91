package com.iqiyi.video.download.recom.db.task;

/**
 * The kinds of recommendation DB task a caller can ask for.
 */
public enum RecomDBTaskType {
    ADD,
    QUERY,
    UPDATE,
    DELETE
}
