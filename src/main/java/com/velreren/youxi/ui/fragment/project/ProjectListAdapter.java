/*
 * Binds a list of projects to ListView rows in one of two modes chosen by projectManagePage.
 * Management mode shows an arrow and labels the current project; picking mode shows a radio button
 * checked only on selectedPosition. getView reuses rows through a ViewHolder kept in each row's
 * tag, and it asks ProjectServiceImpl for the current project on every bind. The adapter holds the
 * caller's list object itself, so removeItem changes that same list.
 */
package com.velreren.youxi.ui.fragment.project;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.common.db.bean.AppProject;
import com.velreren.youxi.common.project.ProjectServiceImpl;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.LogUtils2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class ProjectListAdapter<T> extends BaseAdapter{
  static final String TAG = ProjectListAdapter.class.getSimpleName();

  /**
   * Caches a row's child views so a recycled row skips the findViewById lookups; it is attached to
   * the row with setTag.
   */
  public static class ViewHolder {
      RadioButton radioButton;
      CircleImageView projectImage;  // 圆形头像
      TextView projectName;
      TextView projectId;
      TextView currentProjectLabel;
      ImageView arrowImage;
  }

  private List<T> data;
  private Context context;
  /**
   * The row whose radio button is checked in picking mode; -1 means none. Writing the field
   * directly skips the redraw that setSelectedPosition performs.
   */
  public int selectedPosition = -1;

  private boolean projectManagePage = false;

  public ProjectListAdapter(List<T> data, Context context) {
    this.data = data;
    this.context = context;
  }
  /**
   * Indices outside 0..size-1 are ignored; for example, with three items, pos 3 does nothing and
   * no redraw happens.
   */
  public void removeItem(int pos) {
    if (pos < 0 || pos >= data.size()) {
      return;
    }
    data.remove(pos);
    notifyDataSetChanged();
  }

  public List<T> getData() {
    return data;
  }

  public int getSelectedPosition() {
      return selectedPosition;
  }

  public boolean isProjectManagePage() {
    return projectManagePage;
  }

  public void updateData(List<T> data) {
    setData(data);
    notifyDataSetChanged();
  }

  /**
   * Replaces the list without notifying the view; use updateData when rows must redraw.
   */
  public void setData(List<T> data) {
    this.data = data;
  }

  public void setProjectManagePage(boolean projectManagePage) {
    this.projectManagePage = projectManagePage;
  }

  @Override
  public int getCount() {
    return data.size();
  }

  @Override
  public Object getItem(int position) {
    return data.get(position);
  }

  @Override
  public long getItemId(int position) {
    // Ids are plain positions, so after removeItem an id refers to whatever item shifted into that
    // slot.
    return position;
  }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.project_listview_item, null, true);
            holder.radioButton = view.findViewById(R.id.radioButton);
            holder.projectImage = view.findViewById(R.id.project_image);
            holder.projectName = view.findViewById(R.id.project_name);
            holder.projectId = view.findViewById(R.id.project_id);
            holder.currentProjectLabel = view.findViewById(R.id.current_project);
            holder.arrowImage = view.findViewById(R.id.project_arrow);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Items are cast to AppProject whatever T is, so the list must hold AppProject objects.
        AppProject project = (AppProject) getItem(position);
        holder.projectName.setText(project.getName());
        holder.projectId.setText(String.valueOf(project.getId()));
        ImageLoaderUtils.displayImageOrFile(project.getLogo(), holder.projectImage);

        AppProject currentProject = ProjectServiceImpl.getInstance().getCurrentProject();
        // When there is no current project, no row gets the label; ids are compared with equals,
        // not by reference.
        boolean isCurrentProject = currentProject != null && project.getId().equals(currentProject.getId());
        if (isProjectManagePage()) {
            holder.arrowImage.setVisibility(View.VISIBLE);
            if (isCurrentProject)
                holder.currentProjectLabel.setVisibility(View.VISIBLE);
            else
                holder.currentProjectLabel.setVisibility(View.INVISIBLE);
        }
        else {
            holder.radioButton.setVisibility(View.VISIBLE);
            // Example: after setSelectedPosition(2), only the third row is checked. Every other
            // bound row is set unchecked, which also clears checks left on recycled rows.
            if (position == selectedPosition) {
                LogUtils2.debug(TAG, "project selected=pos " + position);
                holder.radioButton.setChecked(true);
            } else {
                holder.radioButton.setChecked(false);
            }
        }

      return view;
  }

    /**
     * A negative value is stored without a redraw, so rows keep their old check until something
     * else refreshes the list.
     */
    public void setSelectedPosition(int selPosition) {
        selectedPosition = selPosition;
        if (selectedPosition >= 0)
            notifyDataSetChanged();
    }
}
