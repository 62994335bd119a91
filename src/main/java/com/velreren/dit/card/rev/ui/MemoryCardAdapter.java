/*
 * Feeds a list of selectable name chips to an AdapterView and keeps the selection on the beans
 * themselves, through their select flag, rather than in the adapter. A tap on a chip flips its
 * bean's flag and redraws; markSelected sets flags on beans whose ids match an incoming list;
 * getSelectedItems reads the flags back. The bean list is held by reference, so clear() and flag
 * changes are seen by whoever owns that list.
 */
package com.velreren.dit.card.rev.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreren.dit.R;
import com.velreren.dit.main.memory.bean.MemoryCardItemBean;
import com.velreren.youxi.common.ui.listener.OnItemClickListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

public class MemoryCardAdapter extends BaseAdapter {
    final String TAG = MemoryCardAdapter.class.getSimpleName();
    private List<MemoryCardItemBean> items;
    private Context context;
    private OnItemClickListener listener;
    private int layoutId = R.layout.item_classify_memory_card;
    private List<MemoryCardItemBean> selectedItems = new ArrayList<>();

    public MemoryCardAdapter(List<MemoryCardItemBean> data, Context context, OnItemClickListener listener) {
        this.items = data;
        this.context = context;
        this.listener = listener;
    }

    /**
     * Flips the flag on the bean and redraws every row, since getView derives background and text
     * colour from that flag.
     */
    private void toggleSelect(MemoryCardItemBean item, int pos, View view) {
        boolean isSeletectd = !item.isSelectFlag();
        item.setSelectFlag(isSeletectd);
        LogUtils2.log(TAG, "selected pos=" + pos + " isSeletectd=" + isSeletectd);
        notifyDataSetChanged();
    }

    public void setItems(List<MemoryCardItemBean> mData) {
        this.items = mData;
    }

    /**
     * Empties the caller's list itself, not a copy.
     */
    public void clear() {
        items.clear();
    }

    /**
     * Clears every flag and redraws; the beans are shared, so other holders also see them
     * unselected.
     */
    public void deselectAll() {
        for (MemoryCardItemBean itemBean : items) {
            itemBean.setSelectFlag(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    /**
     * Returns null for a position outside 0..count-1. Rows are recycled through the ViewHolder
     * stored in the tag, so each bind must reset the text, background, colour and click listener
     * for the current bean.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = null;
        if (position >= 0 && position < getCount()) {
            ViewHolder vh;
            if (convertView == null) {
                vh = new ViewHolder();
                view = LayoutInflater.from(this.context).inflate(this.layoutId, null, true);
                vh.nameView = (TextView) view.findViewById(R.id.tv_classify_memory_card);
                vh.container = (RelativeLayout) view.findViewById(R.id.rl_classify_memory_card);
                view.setTag(vh);
            } else {
                view = convertView;
                vh = (ViewHolder) view.getTag();
            }
            final MemoryCardItemBean item = (MemoryCardItemBean) getItem(position);
            vh.nameView.setText(item.getName());
            if (item.isSelectFlag()) {
                vh.nameView.setBackgroundResource(R.drawable.bg_round_6dp_light_green);
                vh.nameView.setTextColor(ResourceUtils.getColorValue(this.context, R.color.light_green));
            } else {
                vh.nameView.setBackgroundResource(R.drawable.bg_round_6_gray);
                vh.nameView.setTextColor(ResourceUtils.getColorValue(this.context, R.color.light_black));
            }
            // Set again on each bind so a recycled row toggles the bean it now shows, not the one
            // it showed before.
            vh.nameView.setOnClickListener(v -> {
                toggleSelect(item, position, v);
            });
        }
        return view;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    /**
     * Builds a new list of the flagged beans in list order; it is empty when nothing is selected.
     */
    public List<MemoryCardItemBean> getSelectedItems() {
        List<MemoryCardItemBean> datas = new ArrayList<>();
        for (MemoryCardItemBean itemBean : items) {
            if (itemBean.isSelectFlag()) {
                datas.add(itemBean);
            }
        }
        return datas;
    }

    /**
     * Only adds flags: beans already selected stay selected, and the method returns at once when
     * CollectionUtils reports the list empty. Ids match ignoring case, and items with null ids
     * never match; for example, an incoming id "ab" flags an item whose id is "AB".
     */
    public void markSelected(List<MemoryCardItemBean> list) {
        if (CollectionUtils.isCollectionEmpty(list)) return;
        selectedItems = list;
        for (MemoryCardItemBean itemBean1 : list) {
            for (MemoryCardItemBean itemBean : items) {
                if (itemBean != null && itemBean1 != null && itemBean.getId() != null) {
                    if (itemBean.getId().equalsIgnoreCase(itemBean1.getId())) {
                        itemBean.setSelectFlag(true);
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        TextView nameView;

        RelativeLayout container;
    }

    /**
     * The custom layout must contain tv_classify_memory_card as a TextView and
     * rl_classify_memory_card as a RelativeLayout, because getView looks both up and casts them.
     */
    public MemoryCardAdapter(List<MemoryCardItemBean> data, Context context, OnItemClickListener listener, final int layoutId) {
        this.items = data;
        this.context = context;
        this.listener = listener;
        this.layoutId = layoutId;
    }
}
