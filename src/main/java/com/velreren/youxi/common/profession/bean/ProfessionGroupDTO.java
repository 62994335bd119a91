package com.velreren.youxi.common.profession.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

import java.util.List;

/**
 * A profession (department) from the jobs list: its id, name, logo, tags joined in one text, and
 * its sub-jobs; selected marks the one the user picked.
 */
public class ProfessionGroupDTO implements NotConfuseBean {
    private String id;
    private String name;
    private String logo;
    private String tags;
    private List<ProfessionGroupDTO> subJobs;
    private boolean selected;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public List<ProfessionGroupDTO> getSubJobs() {
        return subJobs;
    }

    public void setSubJobs(List<ProfessionGroupDTO> subJobs) {
        this.subJobs = subJobs;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
