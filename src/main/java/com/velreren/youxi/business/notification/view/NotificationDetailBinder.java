/*
 * Fills the notification detail screen for one entity with its avatar, display name, user id and,
 * when present, its text. bind does nothing for a null entity. It looks its views up from the
 * activity, so it must run after the activity's layout is set.
 */
package com.velreren.youxi.business.notification.view;

import android.widget.TextView;

import com.velreren.youxi.R;
import com.velreren.youxi.business.notification.NotificationDetailActivity;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.youxi.common.utils.ImageLoaderUtils;
import com.velreren.youxi.common.utils.UserSession;

import de.hdodenhof.circleimageview.CircleImageView;

public class NotificationDetailBinder {

    private NotificationDetailActivity activity;

    private NotificationEntity entity;

    public static String APPROVE_TYPES = "102,103";

    public NotificationDetailBinder(NotificationDetailActivity activity, NotificationEntity entity) {
        this.activity = activity;
        this.entity = entity;
    }

    private boolean isDeletedType(String type) {
        // Compares string forms, so "109" matches but a null or padded type does not.
        return String.valueOf(109).equals(type);
    }

    /**
     * Type codes 101 to 105 and 109 get fixed labels. Any other value, null included, falls
     * through to the last label.
     */
    private String statusLabel(String type) {
        if ("101".equals(type)) {
            return "已申请";
        } else if ("102".equals(type)) {
            return "已同意";
        } else if ("103".equals(type)) {
            return "已拒绝";
        } else if ("104".equals(type)) {
            return "已邀请";
        } else if ("105".equals(type)) {
            return "已移除";
        } else if (isDeletedType(type)) {
            return "已删除";
        } else {
            return "已处理";
        }
    }

    public void bind() {
        if (entity == null) {
            return;
        }
        // 头像
        CircleImageView ivHeadImage = (CircleImageView) activity.findViewById(R.id.ivHeadImage);
        // The path goes straight to displayImageOrFile, with no blank-path branch here.
        ImageLoaderUtils.displayImageOrFile(entity.getHeadImage(), ivHeadImage);

        // 文本
        TextView userNameText = (TextView) activity.findViewById(R.id.userName);
        TextView userIdText = (TextView) activity.findViewById(R.id.tv_user_id_value);
        TextView msgText = (TextView) activity.findViewById(R.id.tv_msg_content);

        String realName = UserSession.getInstance().chooseRealName(entity.getExtField2(), entity.getUserName());
        userNameText.setText(realName);
        userIdText.setText(entity.getUserId());

        // A null text leaves whatever the TextView already shows.
        if (entity.getNotification() != null) {
            msgText.setText(entity.getNotification());
        }
    }
}
