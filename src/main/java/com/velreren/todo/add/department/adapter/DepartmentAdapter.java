/*
 * Binds SelectableItem rows into the item_my_department layout and shows a check image on selected
 * rows. A tap on a row's container clears every selection flag, selects that item, asks for a full
 * redraw and passes the position and item to the listener with view type 0. The adapter holds its
 * own reference to the data list: setData replaces it, and getItemCount and clearSelection read
 * it.
 */
package com.velreren.todo.add.department.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.todo.R;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.youxi.common.ui.listener.OnDepartmentItemClickListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.List;

public class DepartmentAdapter extends LQRAdapterForRecyclerView<SelectableItem> {

    /**
     * The caller's list object, not a copy, so selection flags changed here are also seen by the
     * code that built it.
     */
    List<SelectableItem> items;

    Context context;

    private OnDepartmentItemClickListener itemClickListener = null;

    public DepartmentAdapter(Context context
            , List<SelectableItem> dataList
            , OnDepartmentItemClickListener itemClickListener) {
        super(context, dataList);

        this.context = context;
        this.items = dataList;

        this.itemClickListener = itemClickListener;
    }

    private void clearSelection() {
        for (SelectableItem item : items) {
            if (item != null) {
                item.setSelected(false);
            }
        }
    }

    private void bindItem(LQRViewHolderForRecyclerView helper, SelectableItem item, int position) {
        // The position tag is set even when item is null.
        helper.itemView.setTag(position);

        if (item == null) return;

        TextView tv = helper.getView(R.id.tv_department_name);
        ImageView iv = helper.getView(R.id.iv_department_select);
        TextView tvTips = helper.getView(R.id.tv_department_name_tips);
        View vGap = helper.getView(R.id.v_department_name_gap);

        tv.setText(item.getName());
        // The gap is always shown and the tips always hidden, so a recycled row never keeps
        // another row's state.
        vGap.setVisibility(View.VISIBLE);
        tvTips.setVisibility(View.GONE);
        iv.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
    }

    private void onItemSelected(int position, SelectableItem item, View v) {
        // Position is captured at bind time, so this check drops taps whose position is past the
        // end of the current list.
        if (position < items.size()) {
            clearSelection();
            item.setSelected(true);
            // Requests a full rebind so the check image moves from the old row to this one.
            notifyDataSetChanged();

            itemClickListener.onItemClick(position, item, 0);
        }
    }

    private void bindClickListener(LQRViewHolderForRecyclerView helper, SelectableItem item, int position) {
        RelativeLayout rl = helper.getView(R.id.rl_my_department);
        // The lambda captures position and item from this bind; the next bind of the row replaces
        // the listener.
        rl.setOnClickListener(v -> onItemSelected(position, item, v));
    }

    @Override
    public void setData(List<SelectableItem> datas) {
        // Notifies only when the new list has items; an empty or null list is stored without a
        // refresh call.
        this.items = datas;

        if (!CollectionUtils.isCollectionEmpty(datas)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public List<SelectableItem> getData() {
        return this.items;
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView helper, SelectableItem item, int position) {
        LogUtils2.log("DepartmentItemAdapter", "position=" + position);
        if (item == null || helper == null) return;

        try {
            getItemViewType(position);
            // 都绑定数据
            bindItem(helper, item, position);
            bindClickListener(helper, item, position);
        } catch (Exception e) {
            // Any exception thrown while binding goes to UiUtils instead of propagating out of the
            // adapter.
            UiUtils.handleException(e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row returns the same layout id as its view type, so there is only one row kind.
        return R.layout.item_my_department;
    }
}
