package com.iqiyi.webcontainer.utils;

public abstract class WebClickCallback {

    private String key = "";

    public WebClickCallback(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public abstract void onClick();
}
