/*
 * Draws each SelectableItem as a row with a name and a radio button, and keeps at most one item
 * selected. convert sets the row's text and check state and attaches a click handler. A tap clears
 * every other item's flag, selects the tapped item, redraws all rows and reports the tap to the
 * listener. The items field points at the caller's list, so flag changes land in that list.
 */
package com.velreren.youxi.business.channel.change.ui;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.youxi.R;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.List;

public class ChannelSwitchAdapter extends LQRAdapterForRecyclerView<SelectableItem> {

    Context                   context;
    List<SelectableItem>      items;
    /**
     * Gets the position and item after every tap that passes the range check.
     */
    private OnItemClickListener itemClickListener = null;

    public ChannelSwitchAdapter(Context context, List<SelectableItem> items, OnItemClickListener itemClickListener) {
        super(context, items);
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    private void bindItem(LQRViewHolderForRecyclerView holder, SelectableItem bean, int position) {
        holder.itemView.setTag(position);
        if (bean != null) {
            TextView tvName = (TextView) holder.getView(R.id.tv_channel_name);
            tvName.setText(bean.getName());
            // 默认将第一个设置为选中
            if (!hasCheckedItem() && position == 0) {
                bean.setSelected(true);
            }
            RadioButton radioButton = (RadioButton) holder.getView(R.id.rb_channel);
            radioButton.setChecked(bean.isSelected());
        }
    }

    /**
     * Skips null entries and returns on the first selected item. A null or empty list gives false.
     */
    private boolean hasCheckedItem() {
        if (!CollectionUtils.isCollectionEmpty(items)) {
            for (SelectableItem item : items) {
                if (item != null) {
                    if (item.isSelected()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void onItemSelected(int pos, SelectableItem item, RadioButton radioButton, View itemView) {
        // A position outside [0, size) changes no flags and does not call the listener.
        if (pos >= 0) {
            if (pos < items.size()) {
                for (SelectableItem other : items) {
                    if (other != null) {
                        // The comparison is by identity, so only the tapped object stays selected.
                        // For example, tapping B in [A on, B off] gives [A off, B on].
                        other.setSelected(other == item);
                    }
                }
                item.setSelected(true);
                // The full refresh unchecks the radio of the previously selected row, and the
                // direct setChecked updates the tapped button at once.
                notifyDataSetChanged();
                radioButton.setChecked(item.isSelected());
                itemClickListener.onItemClick(pos, item);
            }
        }
    }

    private void bindClick(LQRViewHolderForRecyclerView holder, SelectableItem bean, int position) {
        RelativeLayout projectItemRoot = (RelativeLayout) holder.getView(R.id.rl_channel_list_item);
        RadioButton radioButton = (RadioButton) holder.getView(R.id.rb_channel);
        // The lambda keeps the position and bean from bind time, and each rebind replaces the
        // listener with fresh values.
        projectItemRoot.setOnClickListener(view -> onItemSelected(position, bean, radioButton, view));
    }

    @Override
    public void setData(List<SelectableItem> pItems) {
        this.items = pItems;
        // A null or empty list is stored but does not trigger a refresh.
        if (!CollectionUtils.isCollectionEmpty(pItems)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView holder, SelectableItem bean, int position) {
        // A null bean or holder skips the row, and exceptions thrown while binding go to
        // UiUtils.handleException instead of stopping the list.
        if (bean != null && holder != null) {
            try {
                getItemViewType(position);
                bindItem(holder, bean, position);
                bindClick(holder, bean, position);
            } catch (Exception e) {
                UiUtils.handleException(e);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same row layout id, so all rows share one view type.
        return R.layout.channel_item;
    }

    @Override
    public List<SelectableItem> getData() {
        return this.items;
    }
}
