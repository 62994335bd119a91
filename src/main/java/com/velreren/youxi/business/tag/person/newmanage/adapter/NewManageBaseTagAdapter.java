/*
 * Adapts a list of SelectedTag objects to a grid owned by a TagPersonManageFragment and reuses row
 * views through a ViewHolder. getView fills in each row's text and click listener, asks the
 * subclass's bindViewHolder for styling, and then turns the last row into an add button that calls
 * the fragment's openAddTagPage. Tag clicks go through onItemClick. In select mode it keeps at
 * most one tag selected; in either mode it passes the resulting selected names to the
 * SelectedCallBack and then redraws.
 */
package com.velreren.youxi.business.tag.person.newmanage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.tag.person.newmanage.fragment.TagPersonManageFragment;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.tag.model.SelectedTag;

import java.util.ArrayList;
import java.util.List;

public abstract class NewManageBaseTagAdapter extends BaseAdapter {

    public static class ViewHolder {
        public TextView tagText;
        public ImageView addIcon;
    }

    public interface SelectedCallBack {
        void onSelectedTagCallBack(List<String> selectedTags);
    }

    /**
     * The list is held by reference as passed in. setTags swaps it without notifying the grid.
     */
    public List<SelectedTag> mTags = new ArrayList<>();

    public int mItemLayoutId = R.layout.item_person_tag_manage;

    public TagPersonManageFragment mFragment;

    public SelectedCallBack mCallBack;

    /**
     * Returns the names of selected, non-null tags in list order, or an empty list when none is
     * selected.
     */
    private List<String> getSelectedTagNames() {
        List<String> list = new ArrayList<>();
        if (CollectionUtils.isCollectionNotEmpty(mTags)) {
            for (SelectedTag tag : mTags) {
                if (tag != null && tag.isSelected()) {
                    list.add(tag.getName());
                }
            }
        }
        return list;
    }

    /**
     * Clears the selection on every tag except the one at position, which keeps its state so the
     * caller can toggle it next.
     */
    private void deselectOthers(final int position) {
        if (CollectionUtils.isCollectionNotEmpty(mTags)) {
            int size = mTags.size();
            for (int i = 0; i < size; ++i) {
                if (i != position) {
                    SelectedTag tag = mTags.get(i);
                    if (tag != null) {
                        tag.setSelected(false);
                    }
                }
            }
        }
    }

    /* 点击事件 */
    private void onItemClick(int position, SelectedTag tag, View view) {
        List<String> list = new ArrayList<>();
        // Single-select toggle. Example: A is selected and B is not; clicking B clears A, selects
        // B and reports [B]; clicking B again deselects it and reports []. Outside select mode a
        // click changes nothing and only reports the current selection.
        if (isSelectMode()) {
            deselectOthers(position);
            tag.setSelected(!tag.isSelected());
            if (tag.isSelected()) {
                list.add(tag.getName());
            }
        } else {
            list = getSelectedTagNames();
        }

        // mCallBack is called on every click, so it must not be null.
        mCallBack.onSelectedTagCallBack(list);
        // Redraws so the changed selection flags show on screen.
        notifyDataSetChanged();
    }

    private void onAddClick(View view) {
        mFragment.openAddTagPage();
    }

    public NewManageBaseTagAdapter(List<SelectedTag> data, TagPersonManageFragment fragment, SelectedCallBack selectedCallBack) {
        mTags = data;
        mFragment = fragment;
        mCallBack = selectedCallBack;
    }

    public List<SelectedTag> getTags() {
        return mTags;
    }

    public int getItemLayoutId() {
        return mItemLayoutId;
    }

    @Override
    public int getCount() {
        return mTags.size();
    }

    @Override
    public Object getItem(int position) {
        return mTags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View rowView = null;
        // Positions outside 0 to count-1 return null without inflating anything.
        if (position < 0 || position >= getCount()) {
            return rowView;
        }

        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            // mFragment.getContext() is used for inflating, so the fragment has to be attached
            // while the grid draws.
            rowView = LayoutInflater.from(mFragment.getContext()).inflate(mItemLayoutId, null, true);
            viewHolder.tagText = (TextView) rowView.findViewById(R.id.tv_person_tag);
            viewHolder.addIcon = (ImageView) rowView.findViewById(R.id.iv_tag_add);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final SelectedTag tag = mTags.get(position);
        if (tag != null) {
            viewHolder.tagText.setOnClickListener((v) -> onItemClick(position, tag, v));
            String tagName = tag.getName();
            viewHolder.tagText.setText(tagName);
        }

        // Subclass styling runs for every row, including the add row, whose text is hidden just
        // after.
        bindViewHolder(viewHolder, position);

        // the last item is the "add tag" button
        if (position == mTags.size() - 1) {
            viewHolder.addIcon.setVisibility(View.VISIBLE);
            viewHolder.tagText.setVisibility(View.GONE);
            viewHolder.addIcon.setOnClickListener((v) -> onAddClick(v));
        } else {
            // Visibility is set in both branches because a recycled view may have been the add row
            // before.
            viewHolder.addIcon.setVisibility(View.GONE);
            viewHolder.tagText.setVisibility(View.VISIBLE);
        }

        return rowView;
    }

    public void setTags(List<SelectedTag> data) {
        mTags = data;
    }

    public void setItemLayoutId(int layoutId) {
        mItemLayoutId = layoutId;
    }

    /**
     * Number of leading rows that subclasses style as quick tags; defaults to 0.
     */
    public int mQuickTagsSize;
    public void setQuickTagsSize(int size) {
        mQuickTagsSize = size;
    }

    /**
     * Runs after each row's text and click listener are set; subclasses apply their per-position
     * styling here.
     */
    public abstract void bindViewHolder(ViewHolder viewHolder, final int position);

    /**
     * True makes a click toggle a single selection; false makes a click only report the existing
     * selection.
     */
    public abstract boolean isSelectMode();
}
