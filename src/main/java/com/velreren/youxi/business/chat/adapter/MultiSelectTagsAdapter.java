/*
 * Tag adapter that lets several tags stay selected and always uses style type 2 whatever tagType
 * is passed, so selections are coloured.
 */
package com.velreren.youxi.business.chat.adapter;

import com.velreren.youxi.business.chat.ui.bean.SelectableItem;

import java.util.List;

public class MultiSelectTagsAdapter extends CustomTagsAdapter {
    public MultiSelectTagsAdapter(List<SelectableItem> items, int tagType) {
        super(items, 2);
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }
}
