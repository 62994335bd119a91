package com.velreren.todo.list.ui;

import android.app.Activity;
import android.view.View;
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
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.UiUtils;

import java.util.ArrayList;
import java.util.List;

public class FinishTodoAdapter extends LQRAdapterForRecyclerView<TodoListItemBean> {

    /**
     * The constructor replaces this empty ArrayList with the caller's list, so later changes the
     * caller makes to that list show up here as well.
     */
    private List<TodoListItemBean> finishedItems = new ArrayList<>();
    private Activity activity;
    private OnItemClickListener itemClickListener;

    public FinishTodoAdapter(@NonNull Activity activity, @NonNull List<TodoListItemBean> data, OnItemClickListener listener) {
        super(activity, data);
        this.activity = activity;
        this.finishedItems = data;
        this.itemClickListener = listener;
    }

    /**
     * Any exception from view lookup or binding is caught and passed to UiUtils.handleException
     * rather than reaching the RecyclerView.
     */
    private void bindFinishedItemView(LQRViewHolderForRecyclerView vh, TodoListItemBean item, int position) {
        try {
            TextView tvContent = (TextView) vh.getView(R.id.tv_dit_todo_content);
            // false selects the createNormalTag drawables; the undone adapter passes true for the
            // highlight set.
            TodoTagHelper.setDetailText(item, activity, tvContent, false);

            TextView tvDeadLineValue = (TextView) vh.getView(R.id.tv_dit_todo_deadline_value);
            tvDeadLineValue.setText(item.getDeadline());
            if (item.isExpired()) {
                tvDeadLineValue.setTextColor(ResourceUtils.getColorValue(activity, R.color.red_1));
            } else {
                tvDeadLineValue.setTextColor(ResourceUtils.getColorValue(activity, R.color.edit_hint_light_gray));
            }

            TextView tvManager = (TextView) vh.getView(R.id.tv_dit_todo_manager);
            TextView tvManagerValue = (TextView) vh.getView(R.id.tv_dit_todo_manager_value);

            // Both branches set visibility on the label and the value together, so a recycled row
            // never keeps the previous item's state.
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
     * Does nothing when there is no listener. Otherwise it sets the selected flag, redraws the row
     * and then notifies. This adapter never clears the flag again.
     */
    private void onFinishedItemClick(TodoListItemBean item, int itemPosition, View rootView) {
        if (itemClickListener != null) {
            item.setSelectedFlag(true);
            notifyItemChanged(itemPosition);
            itemClickListener.onItemClick(itemPosition, item);
        }
    }

    private void  bindClickListeners(LQRViewHolderForRecyclerView vh, TodoListItemBean item, int position) {
        RelativeLayout rlItem = (RelativeLayout) vh.getView(R.id.rl_dit_todo_finish_whole);
        // Returns without wiring any clicks if the row container or the item is null.
        if (rlItem == null || item == null) {
            return;
        }

        // Returning true consumes the long press, so releasing it does not also fire the click.
        rlItem.setOnLongClickListener(view -> {
            return true;
        });
        // position is captured at bind time and stays in the lambda until the row is bound again.
        rlItem.setOnClickListener(view -> onFinishedItemClick(item, position, view));
    }

    /**
     * Null or empty input is ignored.
     */
    public void appendFinishedItems(List<TodoListItemBean> items) {
        if (CollectionUtils.isCollectionNotEmpty(items)) {
            finishedItems.addAll(items);
        }
    }

    @Override
    public void convert(LQRViewHolderForRecyclerView vh, TodoListItemBean item, int position) {
        if (item == null || vh == null) {
            return;
        }

        try {
            int viewType = getItemViewType(position);
            bindFinishedItemView(vh, item, position);
            bindClickListeners(vh, item, position);
        } catch (Exception e) {
            UiUtils.handleException(e);
        }
    }

    public List<TodoListItemBean> getFinishedTasks() {
        return finishedItems;
    }

    /**
     * Empties the current list and copies finishedTasks into it, keeping the same list object.
     * finishedTasks must not be null. Passing the list returned by getFinishedTasks leaves it
     * empty, because it is cleared before the copy.
     */
    public void setFinishedTasks(List<TodoListItemBean> finishedTasks) {
        if (CollectionUtils.isCollectionNotEmpty(finishedItems)) {
            finishedItems.clear();
        }
        finishedItems.addAll(finishedTasks);
    }

    // the view type doubles as the item layout id
    @Override
    public int getItemViewType(int position) {
        return R.layout.item_dit_todo_finish;
    }
}
