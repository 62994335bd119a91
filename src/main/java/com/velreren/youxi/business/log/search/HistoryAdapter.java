/*
 * Binds a list of saved search history records to list rows, each row showing one record's content
 * text. The list is held by reference and replaced as a whole through setRecords. Rows are
 * recycled through a holder stored in the view tag, so a reused row skips inflating and looking up
 * its text view.
 */
package com.velreren.youxi.business.log.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.common.db.bean.TBHistoryRecord;

import java.util.List;

public class HistoryAdapter extends BaseAdapter {

    private List<TBHistoryRecord> records;

    private Context context;

    public HistoryAdapter(Context mContext, List<TBHistoryRecord> records) {
        this.context = mContext;
        this.records = records;
    }

    /**
     * Swaps only the backing list; the list on screen redraws once notifyDataSetChanged is called
     * on this adapter.
     */
    public void setRecords(List<TBHistoryRecord> datas) {
        this.records = datas;
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int i) {
        return records.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        TBHistoryRecord record = records.get(i);
        HistoryViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated once and
        // its text view is cached in the tag; recycled rows reuse that holder.
        if (view == null) {
            holder = new HistoryViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.activity_search_history, null);
            holder.contentText = (TextView) view.findViewById(R.id.historyContent);
            view.setTag(holder);
        } else {
            holder = (HistoryViewHolder) view.getTag();
        }
        holder.contentText.setText(record.getContent());
        return view;
    }

    final static class HistoryViewHolder {
        TextView contentText;
    }
}
