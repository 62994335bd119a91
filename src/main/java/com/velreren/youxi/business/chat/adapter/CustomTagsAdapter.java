/*
 * Shows a list of selectable tags in a RecyclerView, with the last row drawn as a plus icon
 * instead of text. Each bind styles the row from the item's selected flag and the tag type, then
 * installs a click handler that toggles the item. When isMultiSelect returns false, the other
 * selected items are cleared first, so at most one stays selected. The click reports the position
 * and the tag name, or an empty string once the tag is deselected, to the optional listener and
 * redraws the row. Subclasses change the selection mode, the row layout or the whole binding by
 * overriding isMultiSelect, onBindViewHolder and onCreateViewHolder.
 */
package com.velreren.youxi.business.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.youxi.R;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.chat.ui.bean.SelectableItem;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class CustomTagsAdapter extends RecyclerView.Adapter<CustomTagsAdapter.TagViewHolder> {
    /**
     * Style selector read by bindTagStyle: only the value 2 gives a selected look.
     * MultiSelectTagsAdapter fixes it to 2 and OftenPeopleTagsAdapter to 1.
     */
    protected int tagType;
    protected int itemLayoutId = R.layout.tag_layout_item;
    /**
     * Starts as an empty list, but the constructor and setItems replace it with the caller's list,
     * which the adapter then changes in place. It may become null, which getItemCount and
     * onBindViewHolder treat as no rows.
     */
    protected List<SelectableItem> items = new ArrayList<>();
    protected ItemClickListener itemClickListener;

    public CustomTagsAdapter(List<SelectableItem> items, int tagType) {
        super();
        this.items = items;
        this.tagType = tagType;
    }

    /**
     * deselect others
     */
    private void deselectOthers(int position) {
        // An out-of-range position changes nothing. Otherwise each other selected item is flipped
        // to unselected and only those rows are redrawn. For example, with A selected and B and C
        // not, tapping B clears A and refreshes row 0 only.
        if (position >= 0 && position < items.size()) {
            int length = items.size();
            for (int i = 0; i < length; i++) {
                if (i == position) {
                    continue;
                }
                SelectableItem item = items.get(i);
                if (item != null) {
                    if (item.isSelected()) {
                        item.setSelected(!item.isSelected());
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }

    /**
     * With tag type 2 the colours follow the selected flag: white text on the selected background,
     * or black on the normal one. Any other type always gets the normal look, so selection is not
     * visible.
     */
    private void bindTagStyle(SelectableItem item, final TagViewHolder holder) {
        // 常用标签，特殊处理
        if (2 == tagType) {
            if (item.isSelected()) {
                holder.title.setTextColor(ResourceUtils.getColorValue(BaseApp.getContext(), R.color.white));
                holder.title.setBackgroundResource(R.drawable.tag_selected_bg);

            } else {
                holder.title.setTextColor(ResourceUtils.getColorValue(BaseApp.getContext(), R.color.font_black));
                holder.title.setBackgroundResource(R.drawable.tag_normal_bg);
            }
        } else {
            holder.title.setTextColor(ResourceUtils.getColorValue(BaseApp.getContext(), R.color.font_black));
            holder.title.setBackgroundResource(R.drawable.tag_normal_bg);
        }
    }


    /**
     * Collects the selected, non-null items in list order. An item list with nothing in it yields
     * an empty result, never null.
     */
    private List<SelectableItem> getSelectedItems() {
        List<SelectableItem> result = new ArrayList<>();
        if (CollectionUtils.isCollectionNotEmpty(items)) {
            for (SelectableItem item : items) {
                if (item != null) {
                    if (item.isSelected()) {
                        result.add(item);
                    }
                }
            }
        }
        return result;
    }

    public List<SelectableItem> getItems() {
        return items;
    }

    @Override
    public int getItemCount() {
        if (null == items) {
            return 0;
        }
        return items.size();
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {
        if (items == null)
            return;

        // Positions outside the current list and null entries return early, leaving the recycled
        // row as it was last bound.
        if (position < 0 || position >= items.size()) {
            return;
        }
        final SelectableItem item = items.get(position);
        if (null == item) {
            return;
        }
        LogUtils2.log("CustomTagsAdapter", "position=" + position + " name=" + item.getName() + " selected" + item.isSelected());

        final String name = item.getName();
        bindTagStyle(item, holder);

        // The final position is reserved for the add button. Its title is hidden, so the item's
        // name is not shown there, though the row still gets the style and the click handler
        // below.
        if (items.size() - 1 == position) {
            // 显示加号按钮
            holder.icon.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setVisibility(View.VISIBLE);
            holder.title.setText(name);
            holder.icon.setVisibility(View.GONE);
        }
        // The handler captures this bind's position and item, so the row must be rebound after the
        // list changes for a click to act on the right entry.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<SelectableItem> selectableItems;
                // Without multi-select every other selection is cleared first, so at most one item
                // stays selected. The else branch lets several selections accumulate.
                if (!isMultiSelect()) {
                    deselectOthers(position);
                    item.setSelected(!item.isSelected());
                    selectableItems = new ArrayList<>();
                    selectableItems.add(item);
                } else {
                    item.setSelected(!item.isSelected());
                    selectableItems = getSelectedItems();
                }
                // 通知监听器
                if (null != itemClickListener) {
                    // Reports the name only when the click left the item selected. For example,
                    // tapping an unselected "Work" sends (pos, "Work"), and tapping it again sends
                    // (pos, "").
                    String txt = item.isSelected() ? name : "";
                    itemClickListener.onItemClick(position, txt);
                }
                // For named items the element is taken out and put back at the same index, so the
                // list keeps its size and order. Items with a null or empty name skip this step.
                if (!CommonUtils.isNullOrEmpty(name)) {
                    items.remove(position);
                    items.add(position, item);
                }
                // Redraws only this row so the new style shows. Rows cleared by deselectOthers
                // were already notified there.
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates itemLayoutId, the field a subclass may change, without attaching it to the
        // parent, as RecyclerView requires.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(itemLayoutId, parent, false);
        TagViewHolder holder = new TagViewHolder(view);
        return holder;
    }

    public void setItems(List<SelectableItem> items) {
        this.items = items;
    }

    /**
     * Subclasses override this to pick between the two click behaviours in onBindViewHolder; this
     * adapter keeps one selection.
     */
    public boolean isMultiSelect() {
        return false;
    }

    /**
     * Only one listener is kept. Passing null stops click reports, while selection still toggles.
     */
    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    // interface
    // ============================================================================
    // ItemClickListener
    public interface ItemClickListener {
        void onItemClick(final int pos, final String tagName);
    }

    // inner class ViewHolder
    // =============================================================================
    protected class TagViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView icon;

        public TagViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            icon = (ImageView) itemView.findViewById(R.id.im_item_icon);
        }
    }
}
