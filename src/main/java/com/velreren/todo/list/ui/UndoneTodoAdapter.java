/*
 * RecyclerView adapter for undone tasks, with selection kept in each item's selectedFlag. Binding
 * draws the detail text with highlight tags, colours the deadline by the expired flag, shows a
 * selected or unselected check image, and hides the manager pair when there is no principal name.
 * A click toggles the item through selectItem, which clears the first selected item found, stores
 * the new flag, refreshes the row, and calls the listener only when the item ends up selected.
 * undoneItems is the constructor's list, so the append and set methods change it in place without
 * notifying, and deselectById clears a selection from outside.
 */
package com.velreren.todo.list.ui;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lqr.adapter.LQRAdapterForRecyclerView;
import com.lqr.adapter.LQRViewHolderForRecyclerView;
import com.velreren.todo.R;
import com.velreren.todo.list.bean.TodoListItemBean;
import com.velreren.youxi.common.ui.listener.OnItemClickListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class UndoneTodoAdapter extends LQRAdapterForRecyclerView<TodoListItemBean> {

    /**
     * The constructor replaces this with the caller's list. clearSelection and deselectById pass
     * indexes from it to notifyItemChanged, so its order must match the rows the adapter shows.
     */
    private List<TodoListItemBean> undoneItems = new ArrayList<>();
    private Activity activity;
    private OnItemClickListener itemClickListener;

    public UndoneTodoAdapter(@NonNull Activity activity, @NonNull List<TodoListItemBean> data, OnItemClickListener listener) {
        super(activity, data);
        this.activity = activity;
        this.undoneItems = data;
        this.itemClickListener = listener;
    }

    /**
     * Stops after the first selected item, so it relies on only one flag being set at a time; any
     * later selected items would stay selected.
     */
    private void clearSelection() {
        final int size = undoneItems.size();
        for (int i = 0; i < size; i++) {
            TodoListItemBean item = undoneItems.get(i);
            if (item != null && item.getSelectedFlag()) {
                item.setSelectedFlag(false);
                notifyItemChanged(i);
                break;
            }
        }
    }

    private void bindUndoneItemView(LQRViewHolderForRecyclerView vh, TodoListItemBean item, int position) {
        try {
            TextView tvContent = (TextView) vh.getView(R.id.tv_dit_todo_content);
            String content = String.format("  %s", item.getDetailContent());

            // true selects the createHighlightTag drawables; the finished adapter passes false.
            TodoTagHelper.setDetailText(item, activity, tvContent, true);

            TextView tvDeadLineValue = (TextView) vh.getView(R.id.tv_dit_todo_deadline_value);
            tvDeadLineValue.setText(item.getDeadline());
            // Both branches set a colour, so a recycled row never keeps the previous item's
            // deadline colour.
            if (item.isExpired()) {
                tvDeadLineValue.setTextColor(ResourceUtils.getColorValue(activity, R.color.red_1));
            } else {
                tvDeadLineValue.setTextColor(ResourceUtils.getColorValue(activity, R.color.light_black));
            }

            ImageView ivSelect = (ImageView) vh.getView(R.id.iv_select_todo);
            // The check image follows selectedFlag, which is why every flag change is followed by
            // notifyItemChanged for that row.
            if (item.getSelectedFlag()) {
                ImageLoaderUtils.showResourceImage(R.drawable.dit_todo_select, ivSelect);
            } else {
                ImageLoaderUtils.showResourceImage(R.drawable.dit_todo_unselect, ivSelect);
            }

            TextView tvManager = (TextView) vh.getView(R.id.tv_dit_todo_manager);
            TextView tvManagerValue = (TextView) vh.getView(R.id.tv_dit_todo_manager_value);

            if (CommonUtils.isNullOrEmpty(item.getPrincipalUserName())) {
                tvManagerValue.setVisibility(View.GONE);
                tvManager.setVisibility(View.GONE);
            } else {
                tvManagerValue.setVisibility(View.VISIBLE);
                tvManager.setVisibility(View.VISIBLE);
                tvManagerValue.setText(item.getPrincipalUserName());
            }
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    /**
     * Example: A at position 0 is selected and B at position 2 is clicked. clearSelection clears A
     * and refreshes row 0, then B is set true, row 2 is refreshed, and the listener gets (2, B).
     * If A itself is clicked instead, clearSelection clears it, the flag is set false again, and
     * the listener is not called.
     */
    private void selectItem(int itemPosition, TodoListItemBean item, boolean selected) {
        clearSelection();
        item.setSelectedFlag(selected);
        notifyItemChanged(itemPosition);
        // The flag is read back after setting it, so a click that deselects never reaches the
        // listener.
        if (item.getSelectedFlag() && itemClickListener != null) {
            itemClickListener.onItemClick(itemPosition, item);
        }
    }

    /**
     * Passes the inverse of the current flag: a selected item becomes deselected, and an
     * unselected one becomes selected after the previous selection is cleared.
     */
    private void onUndoneItemClick(TodoListItemBean item, int itemPosition, View rootView) {
        selectItem(itemPosition, item, !item.getSelectedFlag());
    }

    private void bindClickListeners(LQRViewHolderForRecyclerView vh, TodoListItemBean item, int position) {
        RelativeLayout rlItem = (RelativeLayout) vh.getView(R.id.rl_dit_todo_whole);
        if (rlItem == null || item == null) {
            return;
        }

        // Returning true consumes the long press, so it does not also trigger the toggle.
        rlItem.setOnLongClickListener(view -> {
            return true;
        });
        // The lambda keeps the position captured at bind time until the row is bound again.
        rlItem.setOnClickListener(view -> onUndoneItemClick(item, position, view));
    }

    /**
     * Null or empty input is ignored.
     */
    public void appendUndoneItems(List<TodoListItemBean> items) {
        if (CollectionUtils.isCollectionNotEmpty(items)) {
            undoneItems.addAll(items);
        }
    }

    /**
     * Clears the flag on the first item with this id and refreshes its row. An unknown id changes
     * nothing, and unlike selectItem this never calls the listener.
     */
    public void deselectById(long id) {
        final int size = undoneItems.size();
        for (int i = 0; i < size; i++) {
            TodoListItemBean item = undoneItems.get(i);
            if (item != null && item.getId() == id) {
                item.setSelectedFlag(false);
                notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView vh, TodoListItemBean item, int position) {
        if (item == null || vh == null) {
            return;
        }

        try {
            int viewType = getItemViewType(position);
            bindUndoneItemView(vh, item, position);
            bindClickListeners(vh, item, position);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    public List<TodoListItemBean> getUndoneTasks() {
        return undoneItems;
    }

    /**
     * Empties the list and copies undoneTasks into the same list object, so undoneTasks must not
     * be null. Passing the list returned by getUndoneTasks leaves it empty, because it is cleared
     * before the copy.
     */
    public void setUndoneTasks(List<TodoListItemBean> undoneTasks) {
        if (CollectionUtils.isCollectionNotEmpty(undoneItems)) {
            undoneItems.clear();
        }
        undoneItems.addAll(undoneTasks);
    }

    // the view type doubles as the item layout id
    @Override
    public int getItemViewType(int position) {
        return R.layout.item_dit_todo;
    }
}
