/*
 * Holds the state of one share button: its platform key, its string and icon resource ids, and a
 * selected flag. Plain getters and setters read and replace each value.
 */
package com.velreren.share.h;

/**
 * 分享按钮.
 */
public class ShareItem {
    /**
     * The platform key is stored exactly as passed, and nothing rejects null.
     */
    private String platform;
    /**
     * String resource of the platform's name, shown under its icon.
     */
    private int titleRes;
    private int iconRes;
    private boolean selected;

    /**
     * The three-argument form always starts unselected, while the four-argument form takes the
     * flag as given.
     */
    public ShareItem(String platform, int titleRes, int iconRes) {
        this.platform = platform;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.selected = false;
    }

    public ShareItem(String platform, int titleRes, int iconRes, boolean selected) {
        this.platform = platform;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.selected = selected;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public String getPlatform() {
        return platform;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public void setTitleRes(int titleRes) {
        this.titleRes = titleRes;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
