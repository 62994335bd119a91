package com.velreren.dit.main.memory.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * One card, camera or person to pick from: id, name, image and the count of cards not yet
 * recovered. selectFlag is the picked state that the adapters and popups keep.
 */
public class MemoryCardItemBean implements NotConfuseBean {
    private String id;
    private String name;
    private String image;
    private int noRecycleCardNum;
    private boolean selectFlag;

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

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public int getNoRecycleCardNum() {
        return noRecycleCardNum;
    }

    public void setNoRecycleCardNum(int noRecycleCardNum) {
        this.noRecycleCardNum = noRecycleCardNum;
    }

    public boolean isSelectFlag() {
        return selectFlag;
    }

    public void setSelectFlag(boolean selectFlag) {
        this.selectFlag = selectFlag;
    }
}
