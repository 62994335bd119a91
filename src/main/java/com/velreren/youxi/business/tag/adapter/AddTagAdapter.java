/*
 * Adapter that shows each SelectedTag as a clickable name whose text color and background follow
 * its selected flag. A click toggles the tag in place on the list passed in, gathers the selected
 * names, hands them to the SelectedCallBack and redraws. isSingleSelect picks the mode: false here
 * gives multi-select, where the callback receives every selected name, while a subclass returning
 * true clears all selections first so only the clicked tag stays selected.
 */
package com.velreren.youxi.business.tag.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.tag.model.SelectedTag;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddTagAdapter extends BaseAdapter {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, so selection changes are
     * written straight into that list.
     */
    private List<SelectedTag> items = new ArrayList<>();

    private SelectedCallBack callback;

    /**
     * setLayoutId can swap the layout, but getView still looks up R.id.people_name, so any
     * replacement layout needs that id.
     */
    private int layoutId = R.layout.item_add_tag;

    public AddTagAdapter(List<SelectedTag> items, Context context, SelectedCallBack callBack) {
        this.items = items;
        this.context = context;
        this.callback = callBack;
    }

    /**
     * The inner do-while skips null entries; every selected tag ends up unselected.
     */
    private void clearSelection() {
        Iterator item = items.iterator();

        while(true) {
            SelectedTag itemData;
            do {
                if(!item.hasNext()) {
                    return;
                }

                itemData = (SelectedTag)item.next();
            } while(itemData == null);

            if(itemData.isSelected()) {
				itemData.setSelected(!itemData.isSelected());
            }
        }
    }

    /**
     * Returns names of selected tags in list order, skipping null entries; an empty list gives an
     * empty result.
     */
    private List<String> getSelectedTags() {
        List<String> selectedItems = new ArrayList();
        if(CollectionUtils.isCollectionNotEmpty(this.items)) {
            Iterator item = this.items.iterator();

            while(true) {
                SelectedTag itemData;
                do {
                    if(!item.hasNext()) {
                        return selectedItems;
                    }

                    itemData = (SelectedTag)item.next();
                } while(itemData == null);

                if(itemData.isSelected()) {
                    selectedItems.add(itemData.getName());
                }
            }
        } else {
            return selectedItems;
        }
    }


    /**
     * Subclasses override this to switch onItemClicked to single-select.
     */
    public boolean isSingleSelect() {
        return false;
    }

    private void onItemClicked(SelectedTag item, View view) {
        List selectedItems = new ArrayList();
        if(this.isSingleSelect()) {
            this.clearSelection();
            // clearSelection has already unset this tag, so the toggle always selects it; clicking
            // an already selected tag in this mode keeps it selected.
            item.setSelected(!item.isSelected());
            selectedItems.add(item.getName());
        } else {
            item.setSelected(!item.isSelected());
            selectedItems = this.getSelectedTags();
        }

        // callback is not checked for null, so the constructor must be given one.
        this.callback.onSelectedTagCallBack((List)selectedItems);
        // Redraw is needed so the changed colors and backgrounds show.
        this.notifyDataSetChanged();

    }

    public List<SelectedTag> getItems() {
        return this.items;
    }

    public int getLayoutId() {
        return this.layoutId;
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int i) {
        return this.items.get(i);
    }

    public long getItemId(int i) {
        // The position doubles as the id.
        return i;
    }

    public View getView(int i, View convertView, ViewGroup parent) {
        View result = null;
        // A position outside 0..count-1 returns a null view.
        if(i >= 0 && i < this.getCount()) {
            AddTagAdapter.ViewHolder holder;
            if(convertView == null) {
                holder = new ViewHolder();
                // With a null root, LayoutInflater returns the inflated view itself and ignores
                // attachToRoot.
                result = LayoutInflater.from(this.context).inflate(this.layoutId, (ViewGroup)null, true);
                holder.nameView = (TextView)result.findViewById(R.id.people_name);
                result.setTag(holder);
            } else {
                holder = (AddTagAdapter.ViewHolder)convertView.getTag();
                result = convertView;
            }

            SelectedTag item = this.items.get(i);
            // For a null entry the recycled view keeps whatever text and listener it had before.
            if(item != null) {
                // The listener is set again on every bind so a recycled view acts on its current
                // item, not the one it showed before.
                holder.nameView.setOnClickListener((view) ->
                {
                    this.onItemClicked(item, view);
                });

                if(item.isSelected()) {
                    holder.nameView.setTextColor(ResourceUtils.getColorValue(this.context, R.color.white));
					holder.nameView.setBackgroundResource(R.drawable.tag_selected_bg);
                } else {
                    holder.nameView.setTextColor(ResourceUtils.getColorValue(this.context, R.color.font_black));
					holder.nameView.setBackgroundResource(R.drawable.tag_normal_bg);
                }

                String name = item.getName();

                holder.nameView.setText(name);
            }
        }

        return result;
    }

    /**
     * Only swaps the reference; callers must call notifyDataSetChanged to redraw.
     */
    public void setItems(List<SelectedTag> items) {
        this.items = items;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    private static class ViewHolder {
        TextView nameView;
        CheckBox checkBox;

        private ViewHolder() {
        }
    }

    public interface SelectedCallBack {
        void onSelectedTagCallBack(List<String> tags);
    }
}
