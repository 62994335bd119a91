/*
 * Selectable tag adapter built on NewManageBaseTagAdapter; it only changes how a tag row is styled
 * and reports select mode as on.
 */
package com.velreren.youxi.business.tag.scene.adapter;

import com.velreren.youxi.R;
import com.velreren.youxi.business.tag.person.newmanage.adapter.NewManageBaseTagAdapter;
import com.velreren.youxi.business.tag.person.newmanage.fragment.TagPersonManageFragment;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.tag.model.SelectedTag;

import java.util.List;

public class NewSceneTagAdapter extends NewManageBaseTagAdapter {

    public NewSceneTagAdapter(List<SelectedTag> list, TagPersonManageFragment
            fragment, SelectedCallBack selectedCallBack) {
        super(list, fragment, selectedCallBack);
    }

    @Override
    public void bindViewHolder(ViewHolder viewHolder, final int position) {
        // Does nothing for an empty tag list or an out-of-range position, which leaves the row's
        // previous styling in place.
        if (!CollectionUtils.isCollectionNotEmpty(mTags) || position >=mTags.size() || position<0) {
            return;
        }
        // Selected tags get the selected background with white text, and the rest get the normal
        // background with light black text. Both are set on every bind so recycled rows are
        // restyled.
        if (mTags.get(position).isSelected()) {
            viewHolder.tagText.setBackgroundResource(R.drawable.tag_selected_bg);
            viewHolder.tagText.setTextColor(ResourceUtils.getColorValue(mFragment.getContext(), R.color.white));
        } else {
            viewHolder.tagText.setBackgroundResource(R.drawable.tag_normal_bg);
            viewHolder.tagText.setTextColor(ResourceUtils.getColorValue(mFragment.getContext(), R.color.light_black));
        }
    }

    @Override
    public boolean isSelectMode() {
        return true;
    }
}
