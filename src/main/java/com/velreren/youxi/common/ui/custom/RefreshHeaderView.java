package com.velreren.youxi.common.ui.custom;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * The header pulled down above a list: it says to pull, then to let go, shows a spinner while the
 * list refreshes and says how it ended.
 */
public class RefreshHeaderView extends LinearLayout implements RefreshHeader {
    private final TextView label;
    private final ProgressBar progress;

    /**
     * @param showText whether the header says what is happening beside its spinner
     */
    public RefreshHeaderView(Context context, boolean showText) {
        super(context);
        setGravity(Gravity.CENTER);
        progress = new ProgressBar(context);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(48, 48));
        label = new TextView(context);
        label.setVisibility(showText ? VISIBLE : GONE);
        label.setText("下拉刷新");
        addView(label);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {
        label.setText(percent >= 1f ? "释放立即刷新" : "下拉刷新");
    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight) {
        progress.setVisibility(VISIBLE);
        label.setText("正在刷新");
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        progress.setVisibility(GONE);
        label.setText(success ? "刷新完成" : "刷新失败");
        return 300;
    }
}
