package com.velreren.youxi.event.task;

import com.velreren.youxi.common.eventbus.BaseEvent;

/**
 * A task was created in the project whose id it carries.
 */
public class TaskCreatedEvent extends BaseEvent<String> {
    public TaskCreatedEvent(String projectId) {
        data = projectId;
    }
}
