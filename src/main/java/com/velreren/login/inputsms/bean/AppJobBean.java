package com.velreren.login.inputsms.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * The user's job in the current project.
 */
public class AppJobBean implements NotConfuseBean {
    private long id;
    private String name;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
