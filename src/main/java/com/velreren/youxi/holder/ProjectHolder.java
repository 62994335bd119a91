/*
 * Pairs a String value given at construction with a separate projectId, which stays null until
 * setProjectId runs.
 */
package com.velreren.youxi.holder;

public class ProjectHolder extends ValueHolder<String> {

    private String projectId;

    public ProjectHolder(String value) {
        super.value = value;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(final String projectId) {
        this.projectId = projectId;
    }
}
