/*
 * Wires the notification ListView to a NotificationAdapter over a new empty list and asks the
 * activity to load into it. Further loads run whenever the last row becomes visible.
 * Pull-to-refresh and refresh() share one RefreshListener, which empties the adapter, calls
 * activity.clear() and loads again. setup must run before refresh(), because refreshListener is
 * only assigned there.
 */
package com.velreren.youxi.business.notification.view;

import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velreren.youxi.R;
import com.velreren.youxi.business.notification.NotificationActivity;
import com.velreren.youxi.common.db.bean.NotificationEntity;

import java.util.ArrayList;

public class NotificationListController {

    private boolean loading = false;

    private NotificationActivity activity;

    private RefreshListener refreshListener;

    public NotificationListController(NotificationActivity activity) {
        this.activity = activity;
    }

    public void setup() {
        final ArrayAdapter<NotificationEntity> adapter = new NotificationAdapter(this.activity, new ArrayList<NotificationEntity>());
        ListView listView = (ListView) activity.findViewById(R.id.notificationContent);
        listView.setAdapter(adapter);
        activity.load(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                System.out.println("notification list view scroll");
                // Fires when the visible rows reach the end. Example: first 10 + 5 visible == 15
                // total. An empty list (total 0) never triggers a load here.
                if (firstVisibleItem + visibleItemCount == totalItemCount && totalItemCount != 0) {
                    System.out.println("notification list view scroll load");
                    if (!loading) {
                        loading = true;
                        activity.load(adapter);
                        loading = false;
                    }
                }
            }
        });

        // 空页面
        TextView lvEmpty = (TextView) activity.findViewById(R.id.header_placeholder);
        lvEmpty.setText(activity.getHeaderPlaceHolder());

        // 下拉刷新
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) activity.findViewById(R.id.pullToRefresh);
        // Kept so refresh() can run the same reset as a pull gesture.
        refreshListener = new RefreshListener(adapter, activity, swipeRefreshLayout);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
    }

    public void refresh() {
        refreshListener.onRefresh();
    }

    public static class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {

        private ArrayAdapter<NotificationEntity> adapter;

        private NotificationActivity activity;

        private SwipeRefreshLayout layout;

        RefreshListener(ArrayAdapter<NotificationEntity> antivityNoticeList, NotificationActivity activity, SwipeRefreshLayout swipeRefreshLayout) {
            this.activity = activity;
            this.adapter = antivityNoticeList;
            this.layout = swipeRefreshLayout;
        }

        @Override
        public void onRefresh() {
            // The adapter is emptied before loading so the reload does not append after old rows.
            // setRefreshing(false) stops the spinner as soon as load returns.
            adapter.clear();
            activity.clear();
            activity.load(adapter);
            layout.setRefreshing(false);
        }
    }

}
