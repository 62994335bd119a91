package com.velreren.youxi.common.invite.bean;

import com.velreren.youxi.common.bean.NotConfuseBean;

/**
 * The mini-program card that an invitation is shared as: title, description, page URL and cover
 * image.
 */
public class AppletsBean implements NotConfuseBean {
    private String title;
    private String desc;
    private String url;
    private String coverImg;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }
}
