/*
 * Holds a project id and two lists of string tags, people tags and scene tags. The getters return
 * the stored list references as they are, so a caller that changes a returned list changes this
 * bean's tags, and a list that was never set is null.
 */
package com.velreren.youxi.business.chat.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

import java.util.List;

public class TagsBean implements NotConfuseBean {


    /**
     * peopleTags : ["一","二","三","四","五","六","七"]
     * projectId : 1111111111
     * sceneTags : ["1","2","3","4","5","6","7"]
     */

    private List<String> peopleTags;
    private String projectId;
    private List<String> sceneTags;

    public List<String> getPeopleTags() {
        return peopleTags;
    }

    public void setPeopleTags(List<String> peopleTags) {
        this.peopleTags = peopleTags;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public List<String> getSceneTags() {
        return sceneTags;
    }

    public void setSceneTags(List<String> sceneTags) {
        this.sceneTags = sceneTags;
    }
}
