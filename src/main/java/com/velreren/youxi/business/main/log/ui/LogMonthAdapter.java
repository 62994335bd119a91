/*
 * Shows a list of MonthLogBean entries as month cells, each with a month label, a log count and an
 * icon, and keeps one highlighted month through each bean's selected flag. onBindViewHolder stores
 * the adapter position as the row view's tag, and onClick and onLongClick read that tag back to
 * find the bean, so both handlers rely on the row having been bound. Selection changes through a
 * tap or through selectMonth; both rewrite the flags on the held list and then refresh the whole
 * list, and a tap also reports its position and month to the listener.
 */
package com.velreren.youxi.business.main.log.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.main.log.OnRecyclerViewItemClickListener;
import com.velreren.youxi.common.date.bean.MonthLogBean;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.CommonUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.ResourceUtils;

import java.util.List;

public class LogMonthAdapter extends RecyclerView.Adapter<LogMonthAdapter.MonthViewHolder> implements
        View.OnClickListener , View.OnLongClickListener
{

    /**
     * Holds the label, count, icon and background views, found once when a row is inflated so
     * binding does not search the row again.
     */
    public class MonthViewHolder extends RecyclerView.ViewHolder
    {
        TextView yearView;
        TextView logNumView;
        ImageView logImageView;
        RelativeLayout monthLayout;

        public MonthViewHolder(View itemView)
        {
            super(itemView);
            yearView=itemView.findViewById(R.id.tv_log_list_year);
            logNumView=itemView.findViewById(R.id.tv_log_list_log_num);
            logImageView=itemView.findViewById(R.id.iv_log_list_log_num);
            monthLayout=itemView.findViewById(R.id.rl_log_month);
        }

    }

    Context context;
    /**
     * The list is used in place: addData appends to it and selection flags are written into its
     * beans, so the caller's list sees these changes.
     */
    List<MonthLogBean> data;
    private int layoutId = R.layout.month_list_log_item;

    /**
     * When this is null, taps do nothing and long presses return false, so no selection can be
     * made by touch.
     */
    private OnRecyclerViewItemClickListener itemClickListener=null;

    public LogMonthAdapter(Context _context,List<MonthLogBean> _data,OnRecyclerViewItemClickListener _itemClickListener)
    {
        context = _context;
        data = _data;
        itemClickListener=_itemClickListener;
    }

    /**
     * Null or empty input is ignored; otherwise the beans are appended to the held list, which
     * must be non-null and modifiable. No notify call is made here.
     */
    public void addData(List<MonthLogBean> _data) {
        if (!CollectionUtils.isCollectionNotEmpty(_data)) {
            return;
        }
        data.addAll(_data);
    }

    /**
     * Resets the selected flag of every non-null bean without refreshing; onClick calls it before
     * toggling the tapped bean.
     */
    private void clearSelection(){
        if (CollectionUtils.isCollectionEmpty(data)) {
            return;
        }
        for (MonthLogBean item : data) {
            if (item == null) {
                continue;
            }
            if (item.isSelected()) {
                item.setSelected(false);
            }
        }
    }

    private boolean hasSelection() {
        if (CollectionUtils.isCollectionEmpty(data)) {
            return false;
        }
        for (MonthLogBean item : data) {
            if (item == null) {
                continue;
            }
            if (item.isSelected()) {
               return true;
            }
        }
       return false;
    }

    public List<MonthLogBean> getData() {
        return data;
    }

    public int getLayoutId() {
        return layoutId;
    }

    @Override
    public void onBindViewHolder(MonthViewHolder monthViewHolder, int position) {
        // The position is kept on the row view for onClick and onLongClick, and is set before the
        // null check so a row with a null bean still carries it.
        monthViewHolder.itemView.setTag(position);
        MonthLogBean item=data.get(position);
        if (item == null) {
            return;
        }
        final String month = item.getMonth();
        // Labels without the month suffix get it appended, so "3" shows as "3月" while "3月" is
        // shown unchanged.
        if (!month.contains("月")) {
            monthViewHolder.yearView.setText(month + "月");
        } else {
            monthViewHolder.yearView.setText(month);
        }
        // The count is turned into text by concatenation, because passing the int straight to
        // setText would be taken as a resource id.
        monthViewHolder.logNumView.setText( "" + item.getLogNum());
        boolean selected=item.isSelected();
        // Each branch sets background and both text colors, so a recycled row never keeps styling
        // from the bean it showed before.
        if (selected) {
            monthViewHolder.monthLayout.setBackgroundResource(R.drawable.bg_blue_12_selected);
            monthViewHolder.yearView.setTextColor(ResourceUtils.getColorValue(context,R.color.white));
            monthViewHolder.logNumView.setTextColor(ResourceUtils.getColorValue(context,R.color.white));
        } else {
            monthViewHolder.monthLayout.setBackgroundResource(R.drawable.bg_round_12_month_white);
            monthViewHolder.yearView.setTextColor(ResourceUtils.getColorValue(context,R.color.light_gray_1));
            monthViewHolder.logNumView.setTextColor(ResourceUtils.getColorValue(context,R.color.light_gray_1));
        }
        int imageId = selected ?R.drawable.month_log_select : R.drawable.month_log;
        ImageLoaderUtils.showResourceImage(imageId,monthViewHolder.logImageView);
    }

    @Override
    public MonthViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // The layout id is read at creation time, so setLayoutId only affects rows created
        // afterwards; the adapter itself listens for clicks and long clicks on every row.
        View view = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        MonthViewHolder monthViewHolder = new MonthViewHolder(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return monthViewHolder;
    }

    @Override
    public int getItemCount()
    {
        // A null list gives zero rows, which lets setData(null) show an empty list.
        return data == null ? 0 : data.size();
    }

    /**
     * Flags each bean whose month equals t ignoring case and clears the rest, then refreshes; for
     * t "5月" only beans with month "5月" end up selected. A null or empty t changes nothing.
     */
    public void selectMonth(String t) {
        if (CommonUtils.isNullOrEmpty(t)) {
            return;
        }
        for (MonthLogBean item : data) {
            if (item == null ) {
                return;
            } else {
                final String month=item.getMonth();
                if (month.equalsIgnoreCase(t)) {
                    item.setSelected(true);
                    continue;
                }
            }
            item.setSelected(false);
        }
        notifyDataSetChanged();

    }

    /**
     * The list is stored as given, and a refresh is issued even when it is null or empty.
     */
    public void setData(List<MonthLogBean> _data) {
        this.data = _data;
        notifyDataSetChanged();
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public void onClick(View view)
    {
        if (view == null) {
            return;
        }
        if (itemClickListener == null) {
            return;
        }

        // All flags are cleared first, so the toggle below always ends with the tapped bean
        // selected: tapping an already selected month clears it and then sets it again instead of
        // deselecting it.
        clearSelection();
        int position = (int) view.getTag();
        if ((position < 0) || (position >= data.size())) {
            return;
        }
        MonthLogBean item=data.get(position);
        String t = item != null ? item.getMonth() : null;
        if (item != null) {
            item.setSelected(!item.isSelected());
        }
        // The whole list is refreshed because the previously selected row can be anywhere; the
        // listener then gets the position and the month, or null as the month when the bean is
        // null.
        notifyDataSetChanged();
        itemClickListener.onItemClick(position, t);
    }

    @Override
    public boolean onLongClick(View v)
    {
        if (itemClickListener == null) {
            return false;
        }
        // The position comes from the tag set during binding, and the listener's answer becomes
        // the long-click result.
        int position = (int) v.getTag();
        return itemClickListener.onItemLongClick(v, position);
    }

}
