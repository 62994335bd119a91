/*
 * Draws the writer list for ExportByWriterActivity from a list it shares with that activity. Each
 * row shows its catalog letter as a header only when it is the first row with that catalog, and
 * its checkbox mirrors the item's checked flag. Ticking a box flips that flag and reports the user
 * id back through selectWriter or removeWriter, which keep the activity's selected set and export
 * button in step.
 */
package com.velreren.youxi.business.chat.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.log.WriterItem;

import java.util.List;

public class WriterListAdapter extends BaseAdapter {

    private ExportByWriterActivity activity;
    private List<WriterItem> items;

    public WriterListAdapter(ExportByWriterActivity activity, List<WriterItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public List<WriterItem> getItems() {
        return items;
    }

    /**
     * Case-insensitive linear search for the first row with a matching catalog, or -1 if there is
     * none. Example: for rows with catalogs a, A, b, searching "A" gives 0.
     */
    public int findPositionByCatalog(String catalog) {
        for (int i = 0; i < getCount(); i++) {
            if (catalog.equalsIgnoreCase(items.get(i).getCatalog())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        WriterViewHolder holder = null;
        final WriterItem bean = items.get(position);
        if (convertView == null) {
            holder = new WriterViewHolder();
            /** 实例化自定义Item的View */
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_export_by_writer, null);
            /** 实例化自定义Item中组件 */
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_people);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.catalogText = (TextView) convertView.findViewById(R.id.catalog);
            convertView.setTag(holder);
        } else {
            holder = (WriterViewHolder) convertView.getTag();
        }
        // A row heads its section only if it is the first match for its catalog; with catalogs A,
        // A, B, rows 0 and 2 show headers A and B and row 1 hides its header.
        int section = findPositionByCatalog(bean.getCatalog());
        if (position == section) {
            holder.catalogText.setVisibility(View.VISIBLE);
            holder.catalogText.setText(bean.getCatalog().toUpperCase());
        } else {
            holder.catalogText.setVisibility(View.GONE);
        }
        // The checked state comes from the item, not the recycled view, so a reused row never
        // keeps the previous writer's tick.
        holder.checkBox.setChecked(bean.isChecked());
        holder.nameText.setText(bean.getName());
        // The listener is reset on every bind so a recycled row's box acts on the writer it now
        // shows.
        holder.checkBox.setOnClickListener(v -> toggleWriterSelection(bean, v));
        return convertView;
    }


    /**
     * The CheckBox has already toggled itself when its click listener runs, so flipping the flag
     * here keeps flag and box in agreement before the activity adds or drops the user id.
     */
    private void toggleWriterSelection(WriterItem bean, View v) {
        bean.setChecked(!bean.isChecked());
        if (bean.isChecked()) {
            activity.selectWriter(bean.getUserId());
        } else {
            activity.removeWriter(bean.getUserId());
        }
    }

    static final class WriterViewHolder {
        CheckBox checkBox;
        TextView nameText;
        TextView catalogText;
    }

}
