/*
 * Relays RecyclerView scroll events to an optional delegate. Each scroll-state change is
 * forwarded. In addition, when scrolling has stopped and the list can no longer move downward, the
 * delegate's onScrollBottom is called. A null delegate turns both calls into no-ops.
 */
package com.velreren.youxi.business.chat.ui;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 消息滑动 监听
 */
public class QYRecyclerViewListener extends RecyclerView.OnScrollListener {

    @Nullable
    private ScorllChangeDelegate delegate;


    /**
     * For an idle event at the bottom, onScrollStateChanged is called first and onScrollBottom
     * right after it.
     */
    public interface ScorllChangeDelegate {
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        void onScrollBottom();
    }

    public QYRecyclerViewListener(@Nullable ScorllChangeDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (delegate != null) {
            delegate.onScrollStateChanged(recyclerView, newState);
        }

        //状态
        //SCROLL_STATE_IDLE, 空闲的、无状态的 //向下滚动到尽头，canScrollVertically(1) 这个参数是正数，如果是负数，则表示向上滑动。
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            //滚动到尽头
            if (delegate != null) {
                // This can fire repeatedly: each time scrolling stops while the list is already at
                // the bottom, onScrollBottom is called again.
                delegate.onScrollBottom();
            }
        }


    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }
}
