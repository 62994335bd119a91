package com.velreren.share.h;

/**
 * 分享按钮.
 */
public class ShareItem {
    private String platform;
    /**
     * Order is stored as given; this class neither sorts nor checks it.
     */
    private int order;
    private int iconRes;
    private boolean selected;

    /**
     * Items start unselected; use the four-argument constructor or setSelected to mark one.
     */
    public ShareItem(String platform, int order, int iconRes) {
        this.platform = platform;
        this.order = order;
        this.iconRes = iconRes;
        this.selected = false;
    }

    public ShareItem(String platform, int order, int iconRes, boolean selected) {
        this.platform = platform;
        this.order = order;
        this.iconRes = iconRes;
        this.selected = selected;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getOrder() {
        return order;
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

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
