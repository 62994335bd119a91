/*
 * Holds a selectable option's id, name and selected flag. The no-argument constructor leaves
 * selected at its default of true. The other constructors set the flag explicitly, and the
 * two-argument one leaves id null.
 */
package com.velreren.youxi.business.personal.option;

public class OptionItem {
    protected String id;
    protected String name;
    protected boolean selected = true;

    public OptionItem() {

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

    public OptionItem(final String name, final boolean selected) {
        this.name = name;
        this.selected = selected;
    }

    public OptionItem(final String name, final String id, final boolean selected) {
        this.name = name;
        this.id = id;
        this.selected = selected;
    }
}
