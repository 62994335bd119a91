/*
 * Manage-mode adapter for the tag grid: clicks never toggle selection. bindViewHolder styles each
 * row by position, giving the first mQuickTagsSize rows the quick-key background with white text
 * and every later row the normal background with light black text.
 */
package com.velreren.youxi.business.tag.person.newmanage.adapter;

import com.velreren.youxi.R;
import com.velreren.youxi.business.tag.person.newmanage.fragment.TagPersonManageFragment;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.tag.model.SelectedTag;

import java.util.List;

public class ManageTagAdapter extends NewManageBaseTagAdapter {

    public ManageTagAdapter(List<SelectedTag> data, TagPersonManageFragment fragment, SelectedCallBack selectedCallBack) {
        super(data, fragment, selectedCallBack);
    }

    @Override
    public boolean isSelectMode() {
        return false;
    }

    @Override
    public void bindViewHolder(NewManageBaseTagAdapter.ViewHolder viewHolder, final int position) {
        // Example: with mQuickTagsSize 3, positions 0 to 2 get the quick style and position 3
        // onward the normal one; with 0, every row is normal.
        if (mQuickTagsSize > 0 && position < mQuickTagsSize) {
            viewHolder.tagText.setBackgroundResource(R.drawable.tag_quick_key_bg);
            viewHolder.tagText.setTextColor(ResourceUtils.getColorValue(mFragment.getContext(), R.color.white));
        } else {
            viewHolder.tagText.setBackgroundResource(R.drawable.tag_normal_bg);
            viewHolder.tagText.setTextColor(ResourceUtils.getColorValue(mFragment.getContext(), R.color.light_black));
        }
    }
}
