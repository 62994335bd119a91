/*
 * Holds the data for one entry of a bottom option menu: an enabled flag, icon, title, description,
 * integer style, optional custom view and sort order. The overloaded constructors chain into one
 * another down to the title-only constructor, so each path sets the title first and then adds its
 * extra fields. Fields that are not passed keep Java defaults: null for objects and 0 for style
 * and sortOrder, while enabled starts true.
 */
package org.velreren.basecore.widget.bottommenu.bottomoptionmenu;

import android.graphics.drawable.Drawable;
import android.view.View;

public class BottomOptionMenuItem {

    private boolean enabled = true;//是否可用

    private Drawable icon;

    private String title; //title描述

    private String description;

    /**
     * This is a plain int and no value is checked. An item built without a style keeps 0, which
     * matches neither TYPE_ONE nor TYPE_TWO.
     */
    private int style;

    private View customView;

    /**
     * Nothing in this class sorts by this value; it is only stored and returned.
     */
    private int sortOrder;

    public BottomOptionMenuItem(String title) {
        this.title = title;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getDescription() {
        return description;
    }

    public Drawable getIcon() {
        return this.icon;
    }

    public String getTitle() {
        return this.title;
    }

    public View getCustomView() {
        return this.customView;
    }

    public int getStyle() {
        return this.style;
    }

    public int getSortOrder() {
        return this.sortOrder;
    }

    public static final int TYPE_ONE = 1;

    public static final int TYPE_TWO = 2;

    /**
     * This is the only setter that returns this, so it can be chained, e.g. new
     * BottomOptionMenuItem("Share").setEnabled(false). The other setters return void.
     */
    public BottomOptionMenuItem setEnabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * isClose is stored straight into enabled, so passing true keeps the item enabled and false
     * disables it.
     */
    public BottomOptionMenuItem(String title, boolean isClose) {
        this.title = title;
        this.enabled = isClose;
    }

    public BottomOptionMenuItem(String title, Drawable icon) {
        this(title);
        this.icon = icon;
    }

    public BottomOptionMenuItem(String title, int style) {
        this(title);
        this.style = style;
    }

    public BottomOptionMenuItem(String title, View customView) {
        this(title);
        this.customView = customView;
    }

    public BottomOptionMenuItem(String title, Drawable icon, int style) {
        this(title, icon);
        this.style = style;
    }

    /**
     * Goes through the title and custom view constructor, then sets the style afterwards.
     */
    public BottomOptionMenuItem(String title, int style, View customView) {
        this(title, customView);
        this.style = style;
    }

    public BottomOptionMenuItem(String title, int style, View customView, int sortOrder) {
        this(title, style, customView);
        this.sortOrder = sortOrder;
    }

    public BottomOptionMenuItem(String title, Drawable icon, int style, View customView) {
        this(title, icon, style);
        this.customView = customView;
    }

    /**
     * Sets icon, style, view and sortOrder; builds on the icon and style constructor, then adds
     * view and order.
     */
    public BottomOptionMenuItem(String title, Drawable icon, int style, View customView, int sortOrder) {
        this(title, icon, style);
        this.customView = customView;
        this.sortOrder = sortOrder;
    }

    public BottomOptionMenuItem(String title, Drawable icon, int style, String description) {
        this(title, icon, style);
        this.description = description;
    }
}
