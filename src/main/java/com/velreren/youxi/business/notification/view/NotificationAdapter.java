package com.velreren.youxi.business.notification.view;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velreren.youxi.R;
import com.velreren.youxi.business.notification.NotificationActivity;
import com.velreren.youxi.business.notification.TodoDetailActivity;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.youxi.common.pingback.click.BiDataClickListener;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.StringUtils;
import com.velreren.youxi.common.utils.UserSession;
import com.velreren.youxi.common.utils.date.TimeFormatter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class NotificationAdapter extends ArrayAdapter<NotificationEntity> {

    private NotificationActivity activity;

    public NotificationAdapter(NotificationActivity context, List<NotificationEntity> objects) {
        super(context, 0, objects);
        activity = context;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        TextView userName;
        TextView content;
        TextView createTime;
        TextView spareText;
        CircleImageView avatar;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationEntity entity = getItem(position);
        ViewHolder holder;
        // A recycled row already carries its holder in its tag. A new row is inflated with
        // attachToRoot false, since the ListView adds it itself.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(getContext())
                    .inflate(R.layout.activity_notification_table_cell, parent, false);
            holder.userName = convertView.findViewById(R.id.userName);
            holder.content = convertView.findViewById(R.id.content);
            holder.createTime = convertView.findViewById(R.id.creatTime);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.ivHeadImage);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 头像、昵称处理
        String userImgPath = entity.getHeadImage();
        // Blank paths fall back to the bundled default avatar. Both branches set an image, so a
        // recycled row never keeps the previous row's avatar.
        if (StringUtils.isBlank(userImgPath)) {
            ImageLoaderUtils.showResourceImage(R.drawable.default_header, holder.avatar);
        } else {
            ImageLoaderUtils.displayImageOrFile(userImgPath, holder.avatar);
        }
        String realName = entity.getExtField2();
        String userName = entity.getUserName();
        String displayName = UserSession.getInstance().chooseRealName(realName, userName);
        holder.userName.setText(displayName);
        holder.content.setText(entity.getNotification());
        holder.createTime.setText(TimeFormatter.formatTimeAgo(entity.getCreate_time()));

        // A new listener replaces the previous one on every getView call, so the captured entity
        // always matches the row's current position.
        convertView.setOnClickListener(new BiDataClickListener() {
            @Override
            protected void doBusiness(View view) {
                // 行视图的 tag 是 ViewHolder，这里直接使用当前行的数据
                NotificationEntity notification = entity;
                if (NotificationActivity.TODO_TYPE.contains(notification.getType())) {
                    Intent intent = new Intent(activity, TodoDetailActivity.class);
                    intent.putExtra("data", JSON.toJSONString(notification));
                    activity.startActivity(intent);
                }
            }

            @Override
            protected JSONObject getBiData() {
                JSONObject data = new JSONObject();
                // getView() resolves to the listener's own method, because the adapter's getView
                // needs three arguments. With no view, an empty object is returned.
                View view = getView();
                if (view == null) {
                    return data;
                }
                NotificationEntity notification = entity;
                boolean isTodo = NotificationActivity.TODO_TYPE.contains(notification.getType());
                data.put("rseat", "message_view");
                data.put("rpage", isTodo ? "pending" : "news");
                data.put("ce", activity.getEventId());
                data.put("block", "");
                data.put("position", "1");
                return data;
            }
        });

        return convertView;
    }
}
