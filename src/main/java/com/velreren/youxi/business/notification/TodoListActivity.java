/*
 * Turns the notification list into the to-do list. It filters by type 101, clears the unread group
 * for type 101, and titles the page as pending items.
 */
package com.velreren.youxi.business.notification;

import android.widget.ArrayAdapter;

import com.velreren.youxi.business.notification.handler.NotificationHandler;
import com.velreren.youxi.common.db.bean.NotificationEntity;
import com.velreren.youxi.common.login.LoginManager;
import com.velreren.youxi.common.login.User;
import com.velreren.youxi.common.pingback.annotation.PageViewPingBack;
import com.velreren.youxi.common.pingback.annotation.StayingTimePingBack;

@PageViewPingBack(rpage = "pending")
@StayingTimePingBack(rpage = "pending")
public class TodoListActivity extends NotificationActivity {
    @Override
    protected boolean loadFromDb(User user, ArrayAdapter<NotificationEntity> adapter) {
        // Returning false sends every load to the server; loadFromServer still inserts the fetched
        // rows into the database.
        return false;
    }

    @Override
    public void clearCustom() {
        getUnReadMessageService().clear(NotificationHandler.groupIdFor(101), LoginManager.getLoginedUser().getUserId());
    }

    @Override
    protected String transType() {
        return NotificationActivity.TODO_TYPE;
    }

    @Override
    public String getHeaderPlaceHolder() {
        return "待办事项";
    }
}
