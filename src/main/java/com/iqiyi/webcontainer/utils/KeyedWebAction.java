package com.iqiyi.webcontainer.utils;

public abstract class KeyedWebAction {

    private String key = "";

    public KeyedWebAction(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public abstract void execute();
}
