/*
 * Backs a list or grid with a caller-supplied List held by reference, so changes the caller makes
 * to that list show after a redraw. refreshItems swaps the list and redraws, removeItem drops an
 * in-range position, and selectedPosition records one chosen row. The default getView only
 * inflates a project row and caches its widgets in a ProjectListItemHolder; the keyword export
 * screen overrides it to draw its own cells.
 */
package com.velreren.youxi.business.chat.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velreren.youxi.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class GenericListAdapter<T> extends BaseAdapter {
    private List<T> items;
    private Context context;
    /**
     * -1 means no row is chosen; the field is public, so writing it directly skips any redraw.
     */
    public int selectedPosition = -1;


    public GenericListAdapter(List<T> items, Context context) {
        this.items = items;
        this.context = context;
    }

    /**
     * Out-of-range positions, negatives included, are ignored without a redraw.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < items.size()) {
            items.remove(position);
            notifyDataSetChanged();
        }
    }

    public List<T> getItems() {
        return items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Passing the list already held, as the keyword screen does, just forces a redraw.
     */
    public void refreshItems(List<T> items) {
        setItems(items);
        notifyDataSetChanged();
    }


    /**
     * Swaps the list without notifying the view, so the caller must trigger a redraw itself.
     */
    public void setItems(List<T> items) {
        this.items = items;
    }

    /**
     * Only a non-negative position triggers a redraw; resetting to -1 stores the value without
     * one.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        if (selectedPosition >= 0) {
            notifyDataSetChanged();
        }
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
        // Ids are plain positions, so they shift when earlier items are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ProjectListItemHolder holder;
        if (convertView == null) {
            holder = new ProjectListItemHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.project_listview_item,
                    null, true);
            holder.radioButton = (RadioButton) convertView.findViewById(R.id.radioButton);
            holder.projectImage = (CircleImageView) convertView.findViewById(R.id.project_image);
            holder.projectName = (TextView) convertView.findViewById(R.id.project_name);
            holder.projectId = (TextView) convertView.findViewById(R.id.project_id);
            holder.currentProject = (TextView) convertView.findViewById(R.id.current_project);
            holder.projectArrow = (ImageView) convertView.findViewById(R.id.project_arrow);
            convertView.setTag(holder);
        } else {
            // A recycled row reuses the holder stored in its tag instead of looking the widgets up
            // again.
            holder = (ProjectListItemHolder) convertView.getTag();
        }

        return convertView;
    }

    public static class ProjectListItemHolder {
        RadioButton radioButton;
        CircleImageView projectImage;
        TextView projectName;
        TextView projectId;
        TextView currentProject;
        ImageView projectArrow;
    }


}
