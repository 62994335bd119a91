/*
 * Shows month cells as a selectable list, choosing the icon set from a type fixed at construction:
 * TYPE_LOG gives log icons and any other value gives notice icons. Entries arrive through a
 * constructor, setData or addData, and selection lives in each bean's selected flag; binding tags
 * each row with its position for the click handlers. Binding also selects the current month while
 * no bean is selected and reports it to the listener, so simply displaying the list can call
 * onItemClick before any tap. Taps and selectMonth then move the selection and refresh the whole
 * list.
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
import com.velreren.youxi.common.utils.date.DateHelper;

import java.util.List;

public class TypedMonthAdapter extends RecyclerView.Adapter<TypedMonthAdapter.TypedMonthViewHolder> implements
        View.OnClickListener , View.OnLongClickListener
{
    /**
     * Only TYPE_LOG is compared against, so TYPE_NOTICE and any other number both lead to the
     * notice icons.
     */
    public final static int TYPE_LOG = 1;
    public final static int TYPE_NOTICE = 2;

    /**
     * Caches the label, count, icon and background views of one inflated row; any layout used must
     * contain these ids.
     */
    public class TypedMonthViewHolder extends RecyclerView.ViewHolder
    {
        TextView yearView;
        TextView logNumView;
        ImageView logImageView;
        RelativeLayout monthLayout;

        public TypedMonthViewHolder(View itemView)
        {
            super(itemView);
            yearView=itemView.findViewById(R.id.tv_log_list_year);
            logNumView=itemView.findViewById(R.id.tv_log_list_log_num);
            logImageView=itemView.findViewById(R.id.iv_log_list_log_num);
            monthLayout=itemView.findViewById(R.id.rl_log_month);
        }

    }

    Context context;
    List<MonthLogBean> data;
    int type = TYPE_LOG;
    private int layoutId = R.layout.month_list_log_item;

    private OnRecyclerViewItemClickListener itemClickListener=null;

    public TypedMonthAdapter(Context _context,List<MonthLogBean> _data,int _type,OnRecyclerViewItemClickListener _itemClickListener)
    {
        context = _context;
        data = _data;
        type = _type;
        itemClickListener=_itemClickListener;
    }

    /**
     * Runs the four-argument constructor and then replaces the default layout, so the given layout
     * needs the same view ids the holder looks up.
     */
    public TypedMonthAdapter(Context _context,List<MonthLogBean> _data,int _type,int _layoutId,OnRecyclerViewItemClickListener _itemClickListener)
    {
        this(_context,_data,_type,_itemClickListener);
        this.layoutId = _layoutId;
    }

    /**
     * Null or empty input is ignored; otherwise entries are appended to the held list in place,
     * which must be non-null and modifiable, and no refresh is issued.
     */
    public void addData(List<MonthLogBean> _data) {
        if (!CollectionUtils.isCollectionNotEmpty(_data)) {
            return;
        }
        data.addAll(_data);
    }

    /**
     * Clears every non-null bean's flag without refreshing; used by onClick before the tapped bean
     * is toggled.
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

    /**
     * Tells binding whether any non-null bean is flagged, so the current month is auto-selected
     * only while nothing is selected.
     */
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
    public void onBindViewHolder(TypedMonthViewHolder monthViewHolder, int position) {
        // Set before the null check so onClick and onLongClick can still find the position of a
        // row whose bean is null.
        monthViewHolder.itemView.setTag(position);
        MonthLogBean item=data.get(position);
        if (item == null) {
            return;
        }
        final String month = item.getMonth();
        if (!month.contains("月")) {
            monthViewHolder.yearView.setText(month + "月");
        } else {
            monthViewHolder.yearView.setText(month);
        }
        monthViewHolder.logNumView.setText( "" + item.getLogNum());
        // With nothing selected yet, the current month gets selected and reported
        if ((!hasSelection())&&(itemClickListener != null)) {
            // The month is compared ignoring case with the string DateHelper gives for the current
            // month, so both must use the same format; hasSelection is checked on each bind, so
            // once one row is flagged no later row is auto-selected.
            final String cur = DateHelper.getMonthOfYearString();
            if (month.equalsIgnoreCase(cur)) {
                item.setSelected(true);
                itemClickListener.onItemClick(position, item.getMonth());
            }
        }
        // Read after the auto-selection above, so a month chosen during this bind is drawn as
        // selected in the same pass.
        boolean selected=item.isSelected();
        if (selected) {
            monthViewHolder.monthLayout.setBackgroundResource(R.drawable.bg_blue_12_selected);
            monthViewHolder.yearView.setTextColor(ResourceUtils.getColorValue(context,R.color.white));
            monthViewHolder.logNumView.setTextColor(ResourceUtils.getColorValue(context,R.color.white));
        } else {
            monthViewHolder.monthLayout.setBackgroundResource(R.drawable.bg_round_12_month_white);
            monthViewHolder.yearView.setTextColor(ResourceUtils.getColorValue(context,R.color.light_gray_1));
            monthViewHolder.logNumView.setTextColor(ResourceUtils.getColorValue(context,R.color.light_gray_1));
        }
        int imageId;
        // With TYPE_LOG a selected cell shows month_log_select and an unselected one month_log;
        // with any other type the pair is month_notice_select and month_notice.
        if (TYPE_LOG == type) {
            imageId = selected ?R.drawable.month_log_select : R.drawable.month_log;
        } else {
            imageId = selected ?R.drawable.month_notice_select : R.drawable.month_notice;
        }
        ImageLoaderUtils.showResourceImage(imageId,monthViewHolder.logImageView);
    }

    @Override
    public TypedMonthViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Uses whatever layout id is current when the row is created, and registers the adapter
        // for both click and long click on the row.
        View view = LayoutInflater.from(context).inflate(layoutId, viewGroup, false);
        TypedMonthViewHolder monthViewHolder = new TypedMonthViewHolder(view);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return monthViewHolder;
    }

    @Override
    public int getItemCount()
    {
        // A null list gives zero rows instead of failing.
        return data == null ? 0 : data.size();
    }

    /**
     * Each bean whose month equals t ignoring case is flagged and every other bean cleared, then
     * the list refreshes; null or empty t is ignored.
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
     * A null or empty list is stored and the list is refreshed as well.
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
        // Flags are cleared before the listener and range checks, and the toggle below therefore
        // always leaves the tapped bean selected, so tapping a selected month keeps it selected.
        clearSelection();
        if (itemClickListener == null) {
            return;
        }

        int position = (int) view.getTag();
        if ((position < 0) || (position >= data.size())) {
            return;
        }
        MonthLogBean item=data.get(position);
        String t = item != null ? item.getMonth() : null;
        if (item != null) {
            item.setSelected(!item.isSelected());
        }
        // The whole list is refreshed because the old selection may be on any row; then the
        // listener gets the position and month, or a null month for a null bean.
        notifyDataSetChanged();
        itemClickListener.onItemClick(position, t);
    }

    @Override
    public boolean onLongClick(View v)
    {
        if (itemClickListener == null) {
            return false;
        }
        // Reads the position tag written during binding and returns the listener's answer as the
        // long-click result.
        int position = (int) v.getTag();
        return itemClickListener.onItemLongClick(v, position);
    }

}
