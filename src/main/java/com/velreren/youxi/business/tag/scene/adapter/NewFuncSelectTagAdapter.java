/*
 * Feeds a GridView of selectable tags for a TagPersonManageFragment and draws a trailing
 * blank-named entry as an add icon. getView renders each SelectedTag and wires its tap to
 * onTagClicked. onTagClicked clears the other selections, toggles the tapped tag, reports the
 * outcome through SelectedCallBack and redraws with notifyDataSetChanged. After any tap at most
 * one tag is left selected. Only the SelectedTag objects' selected flags change, in place, inside
 * the caller's list.
 */
package com.velreren.youxi.business.tag.scene.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.tag.person.newmanage.fragment.TagPersonManageFragment;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.tag.model.SelectedTag;

import java.util.ArrayList;
import java.util.List;

public class NewFuncSelectTagAdapter extends BaseAdapter {
    /**
     * Shared with the constructor's caller rather than copied. setTags swaps it without redrawing,
     * so callers must call notifyDataSetChanged themselves.
     */
    private List<SelectedTag> tags = new ArrayList<>();
    private TagPersonManageFragment fragment;
    private int layoutId = R.layout.item_person_tag_manage;
    private SelectedCallBack callBack;

    public NewFuncSelectTagAdapter(List<SelectedTag> list, TagPersonManageFragment fragment, SelectedCallBack
            selectedCallBack) {
        this.tags = list;
        this.fragment = fragment;
        this.callBack = selectedCallBack;
    }

    /**
     * Fixed to true, so onTagClicked always takes the single-selection branch.
     */
    public boolean isSingleSelectMode() {
        return true;
    }

    public List<SelectedTag> getTags() {
        return tags;
    }

    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public int getCount() {
        return this.tags.size();
    }

    @Override
    public Object getItem(int i) {
        return tags.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (position < 0 || position >= getCount()) {
            return null;
        }
        FuncTagViewHolder viewHolder;
        // Rows are recycled: a row is inflated only when convertView is null, and its holder is
        // stored as the row's tag so later binds skip findViewById.
        if (convertView == null) {
            viewHolder = new FuncTagViewHolder();
            convertView = LayoutInflater.from(fragment.getContext()).inflate(layoutId, null, true);
            viewHolder.tagView = convertView.findViewById(R.id.tv_person_tag);
            viewHolder.addIcon = convertView.findViewById(R.id.iv_tag_add);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FuncTagViewHolder) convertView.getTag();
        }
        final SelectedTag selectableItem = (SelectedTag) tags.get(position);
        LogUtils2.debug("FuncSelectTagAdapter", "position=" + position + " tagName=" + selectableItem.getName() + " selected" + selectableItem.isSelected());
        // The listener is reset on every bind because a recycled row may now show a different
        // position and item.
        viewHolder.tagView.setOnClickListener(v -> onTagClicked(position, selectableItem, v));
        if (selectableItem.isSelected()) {
            viewHolder.tagView.setTextColor(ResourceUtils.getColorValue(fragment.getContext(), R
                    .color.white));
            viewHolder.tagView.setBackgroundResource(R.drawable.tag_selected_bg);
        } else {
            viewHolder.tagView.setTextColor(ResourceUtils.getColorValue(fragment.getContext(), R
                    .color.font_black));
            viewHolder.tagView.setBackgroundResource(R.drawable.tag_normal_bg);
        }
        // a blank last tag stands for the add button
        if (position == (tags.size() - 1) && " ".equalsIgnoreCase(selectableItem.getName())) {
            viewHolder.addIcon.setVisibility(View.VISIBLE);
            viewHolder.tagView.setVisibility(View.GONE);
            viewHolder.addIcon.setOnClickListener(v -> onAddClicked(v));
        } else {
            // Both branches set visibility so a recycled add-icon row does not keep hiding its
            // text view.
            viewHolder.addIcon.setVisibility(View.GONE);
            viewHolder.tagView.setVisibility(View.VISIBLE);
        }
        String source = selectableItem.getName();
        viewHolder.tagView.setText(source);
        return convertView;
    }

    public void setTags(List<SelectedTag> tags) {
        this.tags = tags;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Example: tags A (selected), B and C, then a tap on B. deselectOthers clears A, B becomes
     * selected and the callback gets [B]. Tapping B again clears it, and the callback gets an
     * empty list.
     */
    private void onTagClicked(int position, SelectedTag selectableItem, View v) {
        List<String> nameList = new ArrayList<>();
        if (isSingleSelectMode()) {
            deselectOthers(position);
            if (selectableItem.isSelected()) {
                selectableItem.setSelected(false);
            } else {
                selectableItem.setSelected(true);
            }
            nameList.add(selectableItem.getName());
        } else {
            selectableItem.setSelected(!selectableItem.isSelected());
            nameList = getSelectedTagNames();
        }
        // The callback fires on every tap; if the tapped tag ended unselected it receives an empty
        // list.
        if (selectableItem.isSelected()) {
            callBack.onSelectedFuncTagCallBack(nameList);
        } else {
            nameList.clear();
            callBack.onSelectedFuncTagCallBack(nameList);
        }
        notifyDataSetChanged();
    }

    /**
     * Clears the selected flag of every non-null tag except the one at current. An out-of-range
     * index leaves all tags unchanged.
     */
    private void deselectOthers(int current) {
        if (current < 0 || current >= tags.size()) {
            return;
        }
        int count = tags.size();
        SelectedTag otherTag;
        for (int i = 0; i < count; i++) {
            if (i == current) {
                continue;
            }
            otherTag = tags.get(i);
            if (otherTag != null && otherTag.isSelected()) {
                otherTag.setSelected(!otherTag.isSelected());
            }
        }
    }

    /**
     * Collects the names of selected, non-null tags in list order; an empty tag list gives an
     * empty result.
     */
    private List<String> getSelectedTagNames() {
        List<String> selectedTagNames = new ArrayList<>();
        if (CollectionUtils.isCollectionNotEmpty(tags)) {
            for (SelectedTag tag : tags) {
                if (tag != null && tag.isSelected()) {
                    selectedTagNames.add(tag.getName());
                }
            }
        }
        return selectedTagNames;
    }

    private void onAddClicked(View v) {
        fragment.openAddTagPage();
    }

    /**
     * Cached row views, stored as each row's tag by getView.
     */
    private static class FuncTagViewHolder {
        TextView tagView;
        ImageView addIcon;
    }

    /**
     * Receives the names reported after each tag tap; an empty list means nothing is selected.
     */
    public interface SelectedCallBack {
        void onSelectedFuncTagCallBack(List<String> selectedTagNames);
    }
}
