/*
 * Stand-in for the app's variant of BGARefreshLayout (cn.bingoogolapple.refreshlayout.QYRefreshLayout;
 * not served by Maven Central): only the members this app calls. Its first child is the content.
 * Pulled down 60dp where the content can't scroll further up and let go, it asks the delegate to
 * refresh; in search mode, pulled up at the end (and the view holder allows loading more), it asks
 * it to load more. It starts nothing new while loading (setIsLoadingData). The view holder's text
 * shows above the content while it is pulled and while it loads.
 */
package cn.bingoogolapple.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public class QYRefreshLayout extends LinearLayout {
    private final int touchSlop;
    private final int threshold;
    private RefreshLoadMoreDelegate delegate;
    private BGANormalRefreshViewHolder viewHolder;
    private boolean search;
    private boolean loading;
    private float downY;
    /** the pull under way: 1 down, -1 up, 0 none */
    private int pull;

    public QYRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
    }

    public void setDelegate(RefreshLoadMoreDelegate delegate) {
        this.delegate = delegate;
    }

    /** in search mode a pull up at the end loads more */
    public void setSearch(boolean search) {
        this.search = search;
    }

    public void setRefreshViewHolder(BGANormalRefreshViewHolder viewHolder) {
        if (this.viewHolder != null) {
            removeView(this.viewHolder.headerView);
        }
        this.viewHolder = viewHolder;
        viewHolder.headerView.setVisibility(GONE);
        addView(viewHolder.headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, threshold));
    }

    /** true while the delegate loads; false ends it and hides the header */
    public void setIsLoadingData(boolean loading) {
        this.loading = loading;
        if (!loading) {
            showHeader(false);
        }
    }

    private View content() {
        return getChildAt(viewHolder == null ? 0 : 1);
    }

    private void showHeader(boolean shown) {
        if (viewHolder != null) {
            viewHolder.headerView.setVisibility(shown ? VISIBLE : GONE);
        }
    }

    /** notes a pull that went past the touch slop towards a side that can start something */
    private void startPull(float dy) {
        View content = content();
        if (loading || delegate == null || content == null) {
            return;
        }
        if (dy > touchSlop && !content.canScrollVertically(-1)) {
            pull = 1;
        } else if (dy < -touchSlop && search && (viewHolder == null || viewHolder.loadingMoreEnabled)
                && !content.canScrollVertically(1)) {
            pull = -1;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pull = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pull == 0) {
            startPull(ev.getY() - downY);
        }
        return pull != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pull == 0) {
                    startPull(dy);
                } else if (pull == 1 && viewHolder != null) {
                    showHeader(true);
                    viewHolder.showPulled(dy >= threshold);
                }
                break;
            case MotionEvent.ACTION_UP:
                release(dy);
                break;
            case MotionEvent.ACTION_CANCEL:
                pull = 0;
                showHeader(false);
                break;
            default:
                break;
        }
        return true;
    }

    private void release(float dy) {
        int released = pull;
        pull = 0;
        if (released == 1 && dy >= threshold) {
            loading = true;
            if (viewHolder != null) {
                viewHolder.showRefreshing();
            }
            delegate.onRefresh();
        } else if (released == -1 && -dy >= threshold) {
            loading = true;
            delegate.onLoadMore();
        } else {
            showHeader(false);
        }
    }

    public interface RefreshLoadMoreDelegate {
        void onRefresh();

        void onLoadMore();
    }
}
