/*
 * Pairs a name with a selection flag that starts false and changes only through setSelected.
 */
package com.velreren.youxi.business.chat.ui.bean;

public class SelectableItem {

    private String name;

    private boolean selected = false;

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
