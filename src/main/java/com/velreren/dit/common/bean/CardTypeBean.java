package com.velreren.dit.common.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * One memory card type that a camera takes.
 */
public class CardTypeBean implements NotConfuseBean {
    private String id;
    private String name;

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
}
