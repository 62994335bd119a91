/*
 * Holds a name, an optional id and a selection flag, read and changed through plain getters and
 * setters.
 */
package com.velreren.youxi.common.selection;

public class SelectableItem {

    /**
     * Defaults to true, so the no-argument constructor yields a selected item with null name and
     * id.
     */
    protected boolean selected = true;

    protected String name;

    protected String id;

    public SelectableItem() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public SelectableItem(final String name, final boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public SelectableItem(final String name, final String id, final boolean selected) {
        this.name = name;
        this.id = id;
        this.selected = selected;
    }
}
