/*
 * Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh, not served by Maven Central): only
 * the members this app calls. It holds one content view (its first child in the layout) with the
 * header above and the footer below. Pulling the content down where it can't scroll further up
 * drags the header out; let go past the header's height, it refreshes (OnRefreshListener) until
 * finishRefresh(). Pulling up at the end drags the footer out the same way and loads more
 * (OnLoadMoreListener) until finishLoadMore(). A drag moves the content half as far as the finger.
 */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshInternal;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0;
    private static final int REFRESHING = 1;
    private static final int LOADING = 2;

    private final int touchSlop;
    private View content;
    private RefreshHeader header;
    private RefreshFooter footer;
    private int headerHeight;
    private final int footerHeight;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private int state = IDLE;
    /** how far the content is moved: down (header shown) above 0, up (footer shown) below 0 */
    private int offset;
    private float lastY;
    private boolean dragging;
    private boolean pullingDown;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = dp(100);
        footerHeight = dp(60);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            content = getChildAt(0);
        }
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (this.header != null) {
            removeView(this.header.getView());
        }
        this.header = header;
        addView(header.getView());
        return this;
    }

    public RefreshLayout setRefreshFooter(RefreshFooter footer) {
        if (this.footer != null) {
            removeView(this.footer.getView());
        }
        this.footer = footer;
        addView(footer.getView());
        return this;
    }

    /** the header's height in dp */
    public RefreshLayout setHeaderHeight(float heightDp) {
        headerHeight = dp(heightDp);
        requestLayout();
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    @Override
    public ViewGroup getLayout() {
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == REFRESHING) {
            postDelayed(this::reset, header.onFinish(this, true));
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore(int delayed) {
        postDelayed(() -> {
            if (state == LOADING) {
                postDelayed(this::reset, footer.onFinish(this, true));
            }
        }, delayed);
        return this;
    }

    private void reset() {
        state = IDLE;
        moveTo(0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        if (content != null) {
            content.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (header != null) {
            header.getView().measure(exactWidth, MeasureSpec.makeMeasureSpec(headerHeight, MeasureSpec.EXACTLY));
        }
        if (footer != null) {
            footer.getView().measure(exactWidth, MeasureSpec.makeMeasureSpec(footerHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (content != null) {
            content.layout(0, offset, width, height + offset);
        }
        if (header != null) {
            header.getView().layout(0, offset - headerHeight, width, offset);
        }
        if (footer != null) {
            footer.getView().layout(0, height + offset, width, height + offset + footerHeight);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            startDrag(ev);
        }
        return dragging;
    }

    /** starts a drag when the finger went far enough towards a side whose listener is set and the content can't scroll that way */
    private void startDrag(MotionEvent ev) {
        if (state != IDLE || content == null) {
            return;
        }
        float dy = ev.getY() - lastY;
        boolean pullDown = dy > touchSlop && header != null && refreshListener != null && !content.canScrollVertically(-1);
        boolean pullUp = dy < -touchSlop && footer != null && loadMoreListener != null && !content.canScrollVertically(1);
        if (pullDown || pullUp) {
            dragging = true;
            pullingDown = pullDown;
            lastY = ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    startDrag(ev);
                } else {
                    int moved = offset + (int) ((ev.getY() - lastY) / 2);
                    lastY = ev.getY();
                    // a drag stays on the side it started on
                    moveTo(pullingDown ? Math.max(moved, 0) : Math.min(moved, 0));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void release() {
        if (offset >= headerHeight) {
            state = REFRESHING;
            moveTo(headerHeight);
            header.onStartAnimator(this, headerHeight, headerHeight * 2);
            refreshListener.onRefresh(this);
        } else if (offset <= -footerHeight) {
            state = LOADING;
            moveTo(-footerHeight);
            footer.onStartAnimator(this, footerHeight, footerHeight * 2);
            loadMoreListener.onLoadMore(this);
        } else {
            moveTo(0);
        }
    }

    private void moveTo(int newOffset) {
        offset = newOffset;
        RefreshInternal part = offset >= 0 ? header : footer;
        int height = offset >= 0 ? headerHeight : footerHeight;
        if (part != null) {
            part.onMoving(dragging, Math.abs(offset) / (float) height, Math.abs(offset), height, height * 2);
        }
        requestLayout();
    }
}
