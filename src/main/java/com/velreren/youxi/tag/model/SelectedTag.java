/*
 * A tag list item; SelectableItem holds its name and selected state, and this class adds only the
 * two constructors.
 */
package com.velreren.youxi.tag.model;

import com.velreren.youxi.common.selection.SelectableItem;

/**
 * 标签项
 */
public class SelectedTag extends SelectableItem {

	public SelectedTag() {
		super();
	}

	public SelectedTag(final String name, final boolean isSelected) {
		super(name, isSelected);
	}
}
