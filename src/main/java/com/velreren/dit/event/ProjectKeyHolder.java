/*
 * Event with a String payload from the constructor and an independent projectId field that stays
 * null until setProjectId is called.
 */
package com.velreren.dit.event;

import com.velreren.youxi.common.eventbus.BaseEvent;

public class ProjectKeyHolder extends BaseEvent<String> {

    private String projectId;

    public ProjectKeyHolder(String data) {
        this.data = data;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }
}
