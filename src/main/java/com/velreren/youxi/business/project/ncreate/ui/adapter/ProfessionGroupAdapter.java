/*
 * Shows profession groups as selectable cards, each with a name, a logo and a flow of tags split
 * from one string. Selection is stored in each item's selected flag, not in the adapter. A tap on
 * a card or its tag area clears every flag, sets the tapped item's flag, redraws the list and then
 * reports the item to the OnClickListener. The adapter keeps its own reference to the list, so
 * getItemCount, getData and clearSelection all use the list that setData last stored.
 */
package com.velreren.youxi.business.project.ncreate.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.youxi.R;
import com.velreren.youxi.common.profession.bean.ProfessionGroupDTO;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;
import com.velreren.youxi.ui.flowlayout.FlowLayout;
import com.velreren.youxi.ui.flowlayout.TagAdapter;
import com.velreren.youxi.ui.flowlayout.TagFlowLayout;

import java.util.Arrays;
import java.util.List;

public class ProfessionGroupAdapter extends LQRAdapterForRecyclerView<ProfessionGroupDTO> {

    String separator = "、";
    List<ProfessionGroupDTO> items;
    Context context;
    private int selectedIndex = 0;
    private OnClickListener itemClickListener = null;

    public ProfessionGroupAdapter(Context context, List<ProfessionGroupDTO> items, OnClickListener itemClickListener) {
        super(context, items);
        this.context = context;
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Sets the row tag to its position and draws both the selected and unselected state from
     * getSelected(). A recycled holder therefore always gets its background and overlay reset.
     */
    private void bindSceneItem(@NonNull LQRViewHolderForRecyclerView holder, @NonNull ProfessionGroupDTO item, final int position) {
        holder.itemView.setTag(position);
        TextView tvName = (TextView) holder.getView(R.id.tv_usage_sence_name);
        ImageView iconImg = (ImageView) holder.getView(R.id.iv_usage_sence);
        tvName.setText(item.getName());
        ImageLoaderUtils.displayImageOrFile(item.getLogo(), iconImg);
        TagFlowLayout tagFlowLayout = (TagFlowLayout) holder.getView(R.id.fl_usage_desc);
        bindTags(item, tagFlowLayout);
        RelativeLayout selectedLayout = (RelativeLayout) holder.getView(R.id.rl_usage_sence);
        selectedLayout.setBackgroundResource(item.getSelected() ? R.drawable.bg_8dp_usage_scene_selected : R.drawable.bg_8dp_border_stroke_halfdp_gray_fill_white);
        RelativeLayout selectedLayout1 = (RelativeLayout) holder.getView(R.id.rl_usage_sence_selected);
        // The overlay has to be set to GONE explicitly, because a reused holder that showed it
        // would otherwise keep it.
        if (item.getSelected()) {
            selectedLayout1.setVisibility(View.VISIBLE);
        } else {
            selectedLayout.setBackgroundResource(R.drawable.bg_8dp_border_stroke_halfdp_gray_fill_white);
            selectedLayout1.setVisibility(View.GONE);
        }
    }


    private void bindTags(ProfessionGroupDTO item, final TagFlowLayout tagLayout) {
        if (item.getTags() != null) {
            // The separator is passed to split as a regex, and it has no special meaning there.
            // Example: "a、b、c" gives three tags, while "、、" gives an empty array and leaves the
            // layout's adapter untouched.
            String[] tags = item.getTags().split(separator);
            if (tags != null && tags.length > 0) {
                List mVals = Arrays.asList(tags);
                TagAdapter<String> tagAdapter = new TagAdapter<String>(mVals) {
                    @Override
                    public View getView(FlowLayout parent, int position, String t) {
                        if (t == null) return null;
                        // Inflated against the tag layout but not attached, so the item XML's
                        // layout params apply and the flow layout adds the view itself.
                        TextView tv = (TextView) LayoutInflater.from(context).inflate(R.layout.usage_scene_desc_text, tagLayout, false);
                        tv.setText(t);
                        return tv;
                    }
                };
                tagLayout.setAdapter(tagAdapter);
            }
        }
    }

    /**
     * clearSelection runs first, so dto's flag is always false when it is negated. After a tap
     * only the tapped item is selected, and tapping the already selected card keeps it selected.
     * The whole list is redrawn because the previously selected row could be anywhere. The
     * listener is told afterwards.
     */
    private void toggleSelected(ProfessionGroupDTO dto, int position) {
        if (dto == null) return;
        clearSelection();
        dto.setSelected(!dto.getSelected());
        notifyDataSetChanged();
        notifyItemClick(dto, position);

    }

    private void onLayoutClick(ProfessionGroupDTO dto, int position, View view) {
        toggleSelected(dto, position);
    }

    private void onTagsClick(ProfessionGroupDTO dto, int position, View view) {
        toggleSelected(dto, position);
    }

    private void notifyItemClick(ProfessionGroupDTO model, int position) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(position, model);
        }
    }

    /**
     * Each bind captures that bind's item and position. Because convert runs on every rebind, a
     * recycled holder gets new closures.
     */
    private void bindClickListeners(LQRViewHolderForRecyclerView holder, ProfessionGroupDTO item, final int position) {
        RelativeLayout selectedLayout = (RelativeLayout) holder.getView(R.id.rl_usage_sence);
        TagFlowLayout tagFlowLayout = (TagFlowLayout) holder.getView(R.id.fl_usage_desc);
        selectedLayout.setOnClickListener(v -> {
            onLayoutClick(item, position, v);
        });
        tagFlowLayout.setOnClickListener(v -> {
            onTagsClick(item, position, v);
        });
    }

    @Override
    public void setData(List<ProfessionGroupDTO> items) {
        // The local field must be replaced as well, because getItemCount, getData and
        // clearSelection read it rather than the base class's copy.
        this.items = items;
        super.setData(items);
        notifyDataSetChanged();
    }

    /**
     * Only flips flags and does not refresh views, so callers must notify the adapter afterwards,
     * as toggleSelected does. A null items list throws NullPointerException in the loop.
     */
    public void clearSelection() {
        for (ProfessionGroupDTO dto : items) {
            if (dto != null && dto.getSelected() == true) {
                dto.setSelected(false);
            }
        }
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView holder, ProfessionGroupDTO item, final int position) {
        LogUtils2.debug("SceneAdapter", "position=" + position + " selected= " + item.getSelected());
        if (holder == null) return;
        // Binding errors go to UiUtils.handleException instead of being thrown out of convert.
        try {
            int viewType = getItemViewType(position);
            bindSceneItem(holder, item, position);
            bindClickListeners(holder, item, position);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public List<ProfessionGroupDTO> getData() {
        return items;
    }

    /**
     * Every position returns the same layout id, so all rows share one view type.
     */
    @Override
    public int getItemViewType(int position) {
        return R.layout.project_use_scene_item;
    }
}
