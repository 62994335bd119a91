package com.velreren.todo.list.ui;

public class TodoTagInfo {
    private int icon;
    private long width;

    public int getIcon() {
        return icon;
    }

    public long getWidth() {
        return width;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setWidth(long width) {
        this.width = width;
    }
}
