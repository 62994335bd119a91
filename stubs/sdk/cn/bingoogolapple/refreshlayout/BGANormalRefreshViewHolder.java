/*
 * Stand-in for BGARefreshLayout's BGANormalRefreshViewHolder (cn.bingoogolapple.refreshlayout;
 * Central's 1.1.7 is built on the old support library): the line of text a QYRefreshLayout shows
 * above its content while it is pulled down and while it refreshes.
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class BGANormalRefreshViewHolder {
    final boolean loadingMoreEnabled;
    final TextView headerView;
    private String pullDownRefreshText = "下拉刷新";
    private String releaseRefreshText = "释放更新";
    private String refreshingText = "加载中...";

    public BGANormalRefreshViewHolder(Context context, boolean loadingMoreEnabled) {
        this.loadingMoreEnabled = loadingMoreEnabled;
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
    }

    public void setPullDownRefreshText(String pullDownRefreshText) {
        this.pullDownRefreshText = pullDownRefreshText;
    }

    public void setReleaseRefreshText(String releaseRefreshText) {
        this.releaseRefreshText = releaseRefreshText;
    }

    public void setRefreshingText(String refreshingText) {
        this.refreshingText = refreshingText;
    }

    void showPulled(boolean farEnough) {
        headerView.setText(farEnough ? releaseRefreshText : pullDownRefreshText);
    }

    void showRefreshing() {
        headerView.setText(refreshingText);
    }
}
