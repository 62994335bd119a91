/*
 * Feeds a list of SelectedTag items to an AdapterView, one row per tag, and reuses inflated rows
 * through a ViewHolder kept in each row's tag. Clicking a row's name flips that tag's selected
 * flag, gathers the names of all selected tags, passes them to SelectedCallBack and redraws. Row 0
 * shows only its image and every other row only its name.
 */
package com.velreren.youxi.business.addlog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.tag.model.SelectedTag;

import java.util.ArrayList;
import java.util.List;

public class CreateLogPeopleAdapter extends BaseAdapter {
    /**
     * Holds the caller's list itself, so changes the caller makes show up on the next redraw.
     */
    public List<SelectedTag> mData;
    public int mLayoutId;
    public Activity mActivity;
    public SelectedCallBack mSelectedCallBack;

    public CreateLogPeopleAdapter(List<SelectedTag> list, Activity activity, SelectedCallBack selectedCallBack) {
        this.mData = new ArrayList();
        this.mLayoutId = R.layout.item_person_tag_manage;
        mData = list;
        mActivity = activity;
        mSelectedCallBack = selectedCallBack;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View inflate;
        ViewHolder viewHolder;
        // Positions outside the list yield null instead of a row.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        if (convertView == null) {
            viewHolder = new ViewHolder();
            inflate = LayoutInflater.from(mActivity).inflate(mLayoutId, (ViewGroup) null, true);
            viewHolder.name = (TextView) inflate.findViewById(R.id.tv_person_tag);
            viewHolder.image = (ImageView) inflate.findViewById(R.id.iv_tag_add);
            inflate.setTag(viewHolder);
        } else {
            // A recycled row brings its ViewHolder in its tag, so the view lookups are not
            // repeated.
            viewHolder = (ViewHolder) convertView.getTag();
            inflate = convertView;
        }
        SelectedTag tag = mData.get(position);
        if (tag != null) {
            // The listener is set again on each bind, so a recycled row acts on the tag now at its
            // position.
            viewHolder.name.setOnClickListener(v -> {
                List<String> list = new ArrayList<>();
                tag.setSelected(!tag.isSelected());
                // The whole selection is recomputed after the toggle: with A selected and B
                // clicked, the callback gets ["A", "B"].
                list = getSelected();
                mSelectedCallBack.onSelectedPersonTagCallBack(list);
                notifyDataSetChanged();
            });
            String name = tag.getName();
            viewHolder.name.setText(name);
        }
        // Row 0 shows only the image. Every other row shows only the name.
        if (position == 0) {
            viewHolder.image.setVisibility(View.VISIBLE);
            viewHolder.name.setVisibility(View.GONE);
            viewHolder.image.setOnClickListener(v -> {
            });
        } else {
            viewHolder.image.setVisibility(View.GONE);
            viewHolder.name.setVisibility(View.VISIBLE);
        }
        return inflate;
    }

    /**
     * Collects the names of non-null selected tags in list order; the result is empty when the
     * list is empty.
     */
    private List<String> getSelected() {
        List<String> list = new ArrayList<>();
        if (CollectionUtils.isCollectionNotEmpty(mData)) {
            for (SelectedTag tag : mData) {
                if (tag != null && tag.isSelected()) {
                    list.add(tag.getName());
                }
            }
        }
        return list;
    }

    public List<SelectedTag> getData() {
        return mData;
    }

    /**
     * Does not notify the view; the caller must call notifyDataSetChanged for the change to show.
     */
    public void setData(List<SelectedTag> list) {
        mData = list;
    }

    public int getLayoutId() {
        return mLayoutId;
    }

    /**
     * Takes effect only for rows inflated afterwards; recycled rows keep the old layout.
     */
    public void setLayoutId(int i) {
        mLayoutId = i;
    }

    public interface SelectedCallBack {
        void onSelectedPersonTagCallBack(List<String> list);
    }

    public static class ViewHolder {
        ImageView image;
        TextView name;
    }
}
