package com.iqiyi.video.download.engine.task;

import java.util.Comparator;

/**
 * Orders waiting tasks: the one that compares first runs first.
 */
public interface ITaskSchedule<T> extends Comparator<T> {
}
