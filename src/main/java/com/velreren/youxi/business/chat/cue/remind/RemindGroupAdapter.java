/*
 * Feeds a ListView with group members, one row per LogMemberBean, showing uid, chosen display name
 * and avatar. Rows are recycled through a ViewHolder kept in the view's tag, and each bind
 * rewrites the text, image, divider and click listener so nothing from a previous member leaks
 * through. A row tap is forwarded with the member and its position to the ClickListener given at
 * construction. The adapter reads the list it was handed by reference and never copies it.
 */
package com.velreren.youxi.business.chat.cue.remind;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.loginfo.bean.LogMemberBean;
import com.velreren.youxi.common.permission.ProjectPermissionChecker;
import com.velreren.mixui.util.CollectionUtils;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.UserSession;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RemindGroupAdapter extends BaseAdapter {
    private final String TAG = RemindGroupAdapter.class.getSimpleName();

    /**
     * setData replaces this list without notifying the ListView, so notifyDataSetChanged must
     * follow for rows to change.
     */
    public List<LogMemberBean> data = new ArrayList<>();
    private Context context;
    private ClickListener clickListener;
    /**
     * Inflated once for each newly created row; recycled rows keep their first layout.
     */
    public int layoutId = R.layout.item_remind_member;

    private ProjectPermissionChecker uidFilter;

    /**
     * The list is stored as given, so getCount and getView read whatever the caller later puts in
     * it.
     */
    public RemindGroupAdapter(Context context, List<LogMemberBean> data, ClickListener clickListener) {
        this.context = context;
        this.data = data;
        this.clickListener = clickListener;
        uidFilter = new ProjectPermissionChecker();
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
        // The row position doubles as its id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means the ListView has no row to recycle; the views are looked up
        // once and cached in the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null parent the attach flag has no effect, and the row is returned unattached
            // for the ListView to add.
            convertView = LayoutInflater.from(context).inflate(layoutId, null, true);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_user_img);
            holder.uidView = convertView.findViewById(R.id.tv_uid);
            holder.roleView = convertView.findViewById(R.id.tv_role);
            holder.nameView = convertView.findViewById(R.id.tv_name);
            holder.itemLayout = convertView.findViewById(R.id.ll_item_remind_member);
            holder.dividerView = convertView.findViewById(R.id.v_item_remind_member);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LogMemberBean member = data.get(position);
        // Content and click handler are rebound on every call, because a recycled row still holds
        // the previous member's data and listener.
        bindItem(member, holder, position);
        bindItemClick(member, holder, position);
        return convertView;
    }

    private void bindItemClick(LogMemberBean data, ViewHolder holder, int position) {
        // The lambda captures this bind's member and position, replacing any listener set on an
        // earlier bind of the same row.
        holder.itemLayout.setOnClickListener(view -> {
            onItemClick(data, position, view);
        });
    }

    private void bindItem(LogMemberBean data, ViewHolder holder, int position) {
        // For a null member the row keeps the text and avatar of whatever it showed last; only the
        // divider is still updated.
        if (data != null) {

            holder.uidView.setText(data.getUid() + "");

            String realName = UserSession.getInstance().chooseRealName(data.getRealName(), data.getNickName());

            holder.nameView.setText(realName);
            ImageLoaderUtils.displayImageOrFile(data.getHeadImg(), holder.avatarView);
        }
        // the last row has no divider
        if (CollectionUtils.isCollectionNotEmpty(this.data) && position == this.data.size() - 1) {
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
    }

    private boolean isSpecialUser(LogMemberBean data) {
        // Returns whether the permission checker treats this member's uid as the project creator.
        return uidFilter.isProjectCreator(data.getUid());
    }

    private boolean isNormalUser(LogMemberBean data) {
        // Returns whether the permission checker treats this member's uid as the current project's
        // manager.
        return uidFilter.isCurrentProjectManager(data.getUid());
    }

    private void onItemClick(LogMemberBean data, int position, View view) {
        // Without a listener taps are silently ignored.
        if (clickListener != null) {
            clickListener.clickItem(data, position);
        }
    }

    public void setData(List<LogMemberBean> data) {
        this.data = data;
    }

    public List<LogMemberBean> getData() {
        return data;
    }

    /**
     * Caches the row's subviews so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        public ImageView avatarView;
        public TextView roleView;
        public TextView nameView;
        public TextView uidView;
        public LinearLayout itemLayout;
        public View dividerView;
    }

    /**
     * Receives the tapped member and the position it had when the row was bound.
     */
    public interface ClickListener {
        public void clickItem(final LogMemberBean data, final int position);
    }
}
