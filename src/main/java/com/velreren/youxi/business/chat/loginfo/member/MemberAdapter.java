/*
 * Renders a list of LogMemberBean entries as rows in a list or grid, each showing a display name
 * and an avatar. The adapter reads from the list it is given, not a copy, so the caller must call
 * notifyDataSetChanged after changing it or after setData. getView inflates layoutId once per new
 * row, keeps the two child views in a ViewHolder stored as the row's tag, and rebinds recycled
 * rows from that holder. setLayoutId only affects rows inflated afterwards, and the new layout
 * must still contain both child ids.
 */
package com.velreren.youxi.business.chat.loginfo.member;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.chat.loginfo.bean.LogMemberBean;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.UserSession;

import java.util.ArrayList;
import java.util.List;

public class MemberAdapter extends BaseAdapter {

    public Activity activity;
    /**
     * The default empty list is replaced by the constructor's argument; a null argument makes
     * getCount throw.
     */
    public List<LogMemberBean> data = new ArrayList<LogMemberBean>();
    public int layoutId = R.layout.item_log_info_member;

    public MemberAdapter(List<LogMemberBean> data, Activity activity) {
        this.data = data;
        this.activity = activity;
    }

    public List<LogMemberBean> getData() {
        return data;
    }

    public int getLayoutId() {
        return layoutId;
    }

    public void setData(List<LogMemberBean> data) {
        this.data = data;
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override public int getCount() {
        return data.size();
    }

    @Override public Object getItem(int position) {
        return data.get(position);
    }

    @Override public long getItemId(int position) {
        // Ids are just positions, so they are not stable when the list changes.
        return position;
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        View ret = null;

        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= getCount()) return ret;
        // A fresh row is inflated and its child views looked up once; recycled rows skip this and
        // reuse the cached holder.
        if (convertView == null) {
            holder = new ViewHolder();
            ret = LayoutInflater.from(activity).inflate(layoutId, null, true);
            holder.nameView = (TextView) ret.findViewById(R.id.tv_log_member_name);
            holder.avatarView = (ImageView) ret.findViewById(R.id.iv_log_member);
            ret.setTag(holder);
        } else {
            ret = convertView;
            holder = (ViewHolder) convertView.getTag();
        }

        LogMemberBean bean = data.get(position);
        // A null entry leaves the row's name and avatar as they were, including content from a
        // recycled row.
        if (bean != null) {
            String displayName;
            // The label comes from UserSession, given both the real name and the nickname.
            displayName = UserSession.getInstance().chooseRealName(bean.getRealName(), bean.getNickName());
            holder.nameView.setText(displayName);
            ImageLoaderUtils.displayImageOrFile(bean.getHeadImg(), holder.avatarView);
        }

        return ret;
    }

    public static class ViewHolder {
        TextView nameView;
        ImageView avatarView;
    }

}
