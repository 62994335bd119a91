/*
 * Abstract listener whose onButtonClick receives an int type such as TYPE_CLICK or TYPE_CLOSE; its
 * key is what FeedBackClickCallbackHelper.removeObserver matches on.
 */
package com.iqiyi.webcontainer.utils;

public abstract class FeedBackClickCallback {
    private String key = "";
    public static int TYPE_NONE = 0;
    public static int TYPE_CLICK = 1;
    public static int TYPE_CLOSE = 2;

    public FeedBackClickCallback(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public abstract void onButtonClick(int type);
}
