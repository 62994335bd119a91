/*
 * A RecyclerView adapter that shows one tile per month with a count, drawn in log or notice style,
 * and tracks one selected month. Selection lives in each MonthLogBean's selected flag. The adapter
 * is itself the click and long-click listener for every item view and reads the row position from
 * the view's tag, which is set during binding. While nothing is selected, binding the current
 * month's tile selects it and reports it to the listener. A click clears all flags, selects the
 * clicked bean and notifies the listener, and selectMonth selects a month by its text.
 */
package com.velreren.youxi.common.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.youxi.common.R;
import com.velreren.youxi.common.date.bean.MonthLogBean;
import com.velreren.youxi.common.ui.listener.OnRecyclerViewItemClickListener;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.ResourceUtils;
import com.velreren.youxi.common.utils.date.DateHelper;

import java.util.List;

public class MonthListAdapter extends RecyclerView.Adapter<MonthListAdapter.MonthViewHolder> implements View.OnClickListener, View.OnLongClickListener {
    /**
     * In binding, TYPE_LOG picks the log icons; any other value, TYPE_NOTICE included, picks the
     * notice icons.
     */
    public static final int TYPE_LOG = 1;
    public static final int TYPE_NOTICE = 2;
    Context context;
    List<MonthLogBean> items;
    private int itemLayoutId = R.layout.month_list_log_item;

    public void appendItems(List<MonthLogBean> list) {
        // Appends to the existing list without notifying the RecyclerView, so callers must refresh
        // it themselves; items must not be null.
        if (CollectionUtils.isCollectionNotEmpty(list)) {
            this.items.addAll(list);
        }
    }

    public List<MonthLogBean> getItems() {
        return items;
    }

    public int getItemLayoutId() {
        return itemLayoutId;
    }


    int type = TYPE_LOG;//默认为log

    private OnRecyclerViewItemClickListener itemClickListener = null;

    public MonthListAdapter(Context c, List<MonthLogBean> list, int type, final OnRecyclerViewItemClickListener listener) {
        this.context = c;
        this.items = list;
        this.type = type;
        this.itemClickListener = listener;
    }

    public MonthListAdapter(Context c, List<MonthLogBean> list, int type, int layoutId, final OnRecyclerViewItemClickListener listener) {
        this.context = c;
        this.items = list;
        this.type = type;
        this.itemLayoutId = layoutId;
        this.itemLayoutId = layoutId;
        this.itemClickListener = listener;
    }

    public class MonthViewHolder extends RecyclerView.ViewHolder {
        TextView yearText;
        TextView logNumText;
        ImageView logIcon;
        RelativeLayout monthContainer;

        public MonthViewHolder(View itemView) {
            super(itemView);
            yearText = itemView.findViewById(R.id.tv_log_list_year);
            logNumText = itemView.findViewById(R.id.tv_log_list_log_num);
            logIcon = itemView.findViewById(R.id.iv_log_list_log_num);
            monthContainer = itemView.findViewById(R.id.rl_log_month);
        }
    }

    //清空选中状态
    private void clearSelection() {
        // Only resets the flags and does not redraw; onClick calls notifyDataSetChanged
        // afterwards.
        if (!CollectionUtils.isCollectionEmpty(items)) {
            for (MonthLogBean logBean : items) {
                if (logBean != null && logBean.isSelected()) {
                    logBean.setSelected(false);
                }
            }
        }
    }

    /**
     * 是否有选择
     *
     * @return
     */
    private boolean hasSelection() {
        if (!CollectionUtils.isCollectionEmpty(items)) {
            for (MonthLogBean logBean : items) {
                if (logBean != null && logBean.isSelected()) {
                    return true;
                }
            }
        }
        return false;
    }

    //将MonthViewHolder的内容进行填充
    @Override
    public void onBindViewHolder(final MonthViewHolder holder, final int position) {
        // 加载布局的内容
        holder.itemView.setTag(position);
        // The tag is set before this null check, so a row whose bean is null still handles clicks,
        // which then report a null month.
        MonthLogBean logBean = items.get(position);
        if (logBean == null) {
            return;
        }
        String month = logBean.getMonth();
        // The 月 suffix is added only when it is missing, so "3" shows as 3月 while "3月" is shown
        // unchanged.
        if (!month.contains("月")) {
            holder.yearText.setText(month + "月");
        } else {
            holder.yearText.setText(month);
        }
        holder.logNumText.setText(logBean.getLogNum() + "");
        // The current month is selected during binding only when no bean is selected yet and the
        // raw month text equals DateHelper's current month string, ignoring case. After that
        // hasSelection is true, so later binds do not call the listener again.
        if (!hasSelection() && itemClickListener != null && month.equalsIgnoreCase(DateHelper.getMonthOfYearString())) {
            logBean.setSelected(true);
            itemClickListener.onItemClick(position,logBean.getMonth());
        }
        // The flag is read after the auto-select, so a tile that was just chosen is drawn as
        // selected in this same bind.
        boolean isSelected = logBean.isSelected();
        if (isSelected) {
            holder.monthContainer.setBackgroundResource(R.drawable.bg_blue_12_selected);
            holder.yearText.setTextColor(ResourceUtils.getColorValue(context, R.color.white));
            holder.logNumText.setTextColor(ResourceUtils.getColorValue(context, R.color.white));
        } else {
            holder.monthContainer.setBackgroundResource(R.drawable.bg_round_12_month_white);
            holder.yearText.setTextColor(ResourceUtils.getColorValue(context, R.color.light_gray_1));
            holder.logNumText.setTextColor(ResourceUtils.getColorValue(context, R.color.light_gray_1));
        }

        if (TYPE_LOG == type) {
            ImageLoaderUtils.showResourceImage(isSelected?R.drawable.month_log_select:R.drawable.month_log, holder.logIcon);
        } else {
            ImageLoaderUtils.showResourceImage(isSelected?R.drawable.month_notice_select:R.drawable.month_notice, holder.logIcon);
        }
    }

    //创建holder，并为条目设置点击与长按监听
    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // One layout id serves every view type, and setItemLayoutId affects only holders created
        // after it is called.
        View view = LayoutInflater.from(context).inflate(itemLayoutId, parent, false);
        MonthViewHolder viewHolder = new MonthViewHolder(view);
        // The adapter is the listener for every row and finds the row through the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return viewHolder;
    }

    /**
     * 选中指定月份
     *
     * @param month
     */
    public void selectMonth(final String month) {
        if (CommonUtils.isNullOrEmpty(month)) {
            return;
        }
        for (MonthLogBean logBean : items) {
            // A null bean ends the method before notifyDataSetChanged, so beans after it keep
            // their old flags.
            if (logBean == null) {
                return;
            }
            // The match is on exact text ignoring case, so "3" does not match a bean that holds
            // "3月".
            if (logBean.getMonth().equalsIgnoreCase(month)) {
                logBean.setSelected(true);
            } else {
                logBean.setSelected(false);
            }
        }
        notifyDataSetChanged();
    }

    // 获取数量
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Stores the list reference, not a copy; a null list shows no rows.
     */
    public void setItems(List<MonthLogBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setItemLayoutId(int viewId) {
        this.itemLayoutId = viewId;
    }


    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        //清空选中状态
        clearSelection();
        // The flags were already cleared above, so a click with no listener still drops the
        // selection, but nothing redraws.
        if (itemClickListener == null) {
            return;
        }
        // The position comes from the tag set in the last bind; positions outside the list are
        // ignored.
        int position = (int) v.getTag();
        if (position >= 0 && position < items.size()) {
            String month = null;
            MonthLogBean logBean = items.get(position);
            if (logBean != null) {
                month = logBean.getMonth();
                //切换选中状态
                logBean.setSelected(!logBean.isSelected());
            }
            // Every flag was cleared first, so the toggle always turns the clicked bean on, and it
            // is left as the only selected bean.
            notifyDataSetChanged();
            // The listener is called after the redraw request; month is null when the bean is
            // null.
            itemClickListener.onItemClick(position,month);
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (itemClickListener == null) {
            return false;
        }
        // Returns the listener's own consumed flag; with no listener the method returns false and
        // the event is not consumed.
        int position = (int) v.getTag();
        return itemClickListener.onItemLongClick(v, position);
    }
}
