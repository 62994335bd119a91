/*
 * Adapts a list of SelectableItem rows for a RecyclerView as a single-choice list, showing each
 * name with a check icon that is visible only when the item is selected. convert binds each row's
 * text, icon and click handler. A click clears every item's flag, marks the tapped one, redraws
 * all rows and then notifies the listener. The selection state lives in the SelectableItem objects
 * themselves, so the caller's list sees the same flags.
 */
package com.velreren.dit.common.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.dit.R;
import com.velreren.youxi.common.selection.SelectableItem;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.LogUtils2;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.List;

public class DepartmentListAdapter extends LQRAdapterForRecyclerView<SelectableItem> {

    final String TAG = DepartmentListAdapter.class.getSimpleName();

    Context context;
    List<SelectableItem> items;
    private OnCardTypeItemClickListener itemClickListener = null;

    public DepartmentListAdapter(Context context, List<SelectableItem> items, final OnCardTypeItemClickListener listener) {
        super(context, items);
        this.context = context;
        this.items = items;
        itemClickListener = listener;
    }

    @Override
    public void setData(List<SelectableItem> items) {
        this.items = items;
        if (!CollectionUtils.isCollectionEmpty(items)) {
            notifyDataSetChanged();
        }
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView helper, SelectableItem bean, int position) {
        LogUtils2.log(TAG, "position=" + position);
        if (bean == null || helper == null) {
            return;
        }
        try {
            getItemViewType(position);
            bindDepartmentItem(helper, bean, position);
            bindItemClick(helper, bean, position);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    private void bindItemClick(final LQRViewHolderForRecyclerView helper,final SelectableItem bean,final int position) {
        RelativeLayout root = (RelativeLayout)helper.getView(R.id.rl_my_department);
        // Position and bean are captured when the row is bound; the notifyDataSetChanged in
        // onItemSelected rebinds visible rows, so the captured values follow the current list.
        root.setOnClickListener(v -> {
            onItemSelected(position, bean, v);
        });
    }

    private boolean hasSelection() {
        if( !CollectionUtils.isCollectionEmpty(items)) {
            for(SelectableItem item : items) {
                if(item != null && item.isSelected()) {
                    return true;
                }
            }
        }

        return false;
    }

    private void clearSelection() {
        // This is reached only after onItemSelected has read items.size(), so items is non-null
        // here.
        for(SelectableItem item : items) {
            if(item != null) {
                item.setSelected(false);
            }
        }
    }

    private void onItemSelected(int pos,final SelectableItem bean, final View view) {
        // Stale positions are ignored. For example, a position of 3 captured before the list
        // shrank to 3 items fails pos < 3, and the selection is left unchanged.
        if(pos >= 0 && pos < items.size()) {
            clearSelection();
            bean.setSelected(true);
            notifyDataSetChanged();
            // The listener is called without a null check, so the constructor must be given a real
            // listener.
            itemClickListener.onItemClick(pos, bean);
        }
    }

    private void bindDepartmentItem(LQRViewHolderForRecyclerView helper,SelectableItem bean,int position) {
        // The row's tag holds its adapter position at bind time.
        helper.itemView.setTag(position);

        if(bean != null) {
            TextView tvpartmentName = (TextView)helper.getView(R.id.tv_department_name);
            ImageView selectedIcon = (ImageView)helper.getView(R.id.iv_department_select);
            tvpartmentName.setText(bean.getName());
            selectedIcon.setVisibility(bean.isSelected()?View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the same layout id as its view type, so all rows share one holder
        // kind.
        return R.layout.item_my_department;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public List<SelectableItem> getData() {
        return items;
    }
}
