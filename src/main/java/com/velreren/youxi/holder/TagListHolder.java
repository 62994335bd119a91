/*
 * Holds a String list on its own, not as a ValueHolder subclass; constructor and setter both keep
 * the caller's list reference, so later edits to it show here.
 */
package com.velreren.youxi.holder;

import java.util.List;

public class TagListHolder {
    private List<String> selectedTags;

    public TagListHolder(final List<String> selectedTags) {
        this.selectedTags = selectedTags;
    }

    public List<String> getSelectedTags() {
        return selectedTags;
    }

    public void setSelectedTags(final List<String> selectedTags) {
        this.selectedTags = selectedTags;
    }
}
