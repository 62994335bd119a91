/*
 * Presenter for the notification list; it only hands the owning activity to BasePresenter.
 */
package com.velreren.youxi.business.notification;

import com.velreren.youxi.common.base.BaseActivity;
import com.velreren.youxi.common.base.BasePresenter;

/**
 * 消息处理页面控制
 */
public class NotificationPresenter extends BasePresenter<INotificationView> {

    public NotificationPresenter(BaseActivity context) {
        super(context);
    }
}
