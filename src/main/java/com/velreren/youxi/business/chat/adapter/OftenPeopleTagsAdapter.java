/*
 * Tag adapter that shows every row, the last one included, as plain text in the normal style with
 * its own row layout. It reports clicks without changing any selection.
 */
package com.velreren.youxi.business.chat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velreren.youxi.R;
import com.velreren.youxi.app.base.BaseApp;
import com.velreren.youxi.business.chat.ui.bean.SelectableItem;
import com.velreren.youxi.common.utils.ResourceUtils;

import java.util.List;

public class OftenPeopleTagsAdapter extends CustomTagsAdapter {
    public OftenPeopleTagsAdapter(List<SelectableItem> items) {
        // Type 1 selects the normal look in the inherited bindTagStyle, though this class binds
        // its rows itself.
        super(items, 1);
    }

    /**
     * Resets visibility, text and colours on every bind, so a recycled row never keeps the icon or
     * the selected style.
     */
    private void bindTitle(final TagViewHolder holder,
                          final int pos,
                          final String value) {
        holder.title.setVisibility(View.VISIBLE);
        holder.title.setText(value);
        holder.icon.setVisibility(View.GONE);
        holder.title.setTextColor(ResourceUtils.getColorValue(BaseApp.getContext(), R.color.font_black));
        holder.title.setBackgroundResource(R.drawable.tag_normal_bg);
    }

    @Override
    public void onBindViewHolder(TagViewHolder holder, final int position) {
        if (items == null)
            return;

        if (position < 0 || position >= items.size()) {
            return;
        }

        final SelectableItem item = items.get(position);
        if (null == item) {
            return;
        }

        final String name = item.getName();
        bindTitle(holder, position, name);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Redraws the row, then passes the bound name to the listener. The item's selected
                // flag is left untouched.
                notifyItemChanged(position);
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(position, name);
                }
            }
        });
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses its own layout rather than itemLayoutId, so setting that field has no effect here.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.tag_often_people_layout_item, parent, false);
        TagViewHolder holder = new TagViewHolder(view);
        return holder;
    }
  }
