/*
 * A FrameLayout whose first child can be dragged straight down and, if released far enough, slid
 * away so a listener can close the screen. On layout the first child becomes the content view, and
 * the first view in the tree that can scroll becomes the scroll check. onInterceptTouchEvent
 * watches the pointer from ACTION_DOWN and starts the drag once it has moved down past the touch
 * slop while that scrollable view is at its top. ViewDragHelper and dragCallback then move the
 * content, and computeScroll animates the settle or slide-off after release.
 */
package org.velreren.basecore.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ListViewCompat;
import androidx.customview.widget.ViewDragHelper;

import org.velreren.widget.R;

/**
 * 滑动关闭
 *
 * <org.velreren.basecore.widget.SlidingOffLayout
 *     android:orientation="vertical"
 *     android:layout_width="wrap_content"
 *     android:layout_height="wrap_content">
 *
 *         <LinearLayout
 *             android:layout_width="wrap_content"
 *             android:layout_height="wrap_content"
 *             android:orientation="vertical"
 *             android:id="@+id/contentLayout">
 *
 *             <androidx.recyclerview.widget.RecyclerView
 *                 android:id="@+id/list"
 *                 android:layout_width="match_parent"
 *                 android:layout_height="wrap_content">
 *             </androidx.recyclerview.widget.RecyclerView>
 *         </LinearLayout>
 * </org.velreren.basecore.widget.SlidingOffLayout>
 */
public class SlidingOffLayout extends FrameLayout {
    /**
     * With the default 0.25, a content view 800 px high must be dragged 200 px down before release
     * closes it.
     */
    protected final static float DEFAULT_FACTOR = 0.25f;
    protected final static int STATE_IDLE = 0;
    protected final static int STATE_DRAGGING = 1;
    protected final static String TAG = "SlidingOffLayout";

    protected float factor; // 下滑距离所占内容高度的比例 达到此比例后下滑的手势才生效
    protected boolean enabled = true;
    // know whether is dragging
    protected int dragState = STATE_IDLE;
    protected float lastTouchY;
    protected int activePointerId;

    protected int touchSlop;
    protected ViewDragHelper dragHelper;

    protected int capturedTop; // 记录view刚被capture时的top
    protected int capturedLeft;
    protected int dismissThreshold; // 滑动距离阈值 超过则关闭

    protected boolean inScrollArea = false;
    /**
     * 内容view，能否滑动查看设置view
     */
    protected View contentView, scrollableView, canScrollView;

    /**
     * Drag rules for the content view: it moves only vertically, never above where it was captured
     * and never below this layout's height. On release it either slides off or returns.
     */
    protected final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public void onViewCaptured(@NonNull View capturedChild, int activePointerId) {
            if (null != contentView && contentView == capturedChild) {
                capturedTop = contentView.getTop();
                capturedLeft = contentView.getLeft();
                // The threshold is taken at capture time, so a setFactor call takes effect from
                // the next drag; for example, height 600 and factor 0.25 give 150.
                dismissThreshold = (int) (contentView.getHeight() * factor);
            }
        }

        @Override
        public boolean tryCaptureView(@NonNull View child, int pointerId) {
            // Only contentView can be captured, and only by the pointer recorded on ACTION_DOWN in
            // onInterceptTouchEvent or onTouchEvent. After resetTouch the id is INVALID_POINTER_ID, which matches
            // no pointer.
            return null != contentView && contentView == child
                    && activePointerId == pointerId;
        }

        @Override
        public int clampViewPositionVertical(@NonNull View child, int top, int dy) {
            // For example, with capturedTop 0 and layout height 1000, a proposed top of -30
            // becomes 0 and 1200 becomes 1000, so an upward drag stops at the start position.
            return androidx.core.math.MathUtils.clamp(top, capturedTop, getHeight());
        }

        @Override
        public int clampViewPositionHorizontal(@NonNull View child, int left, int dx) {
            // Returning the current left keeps every drag purely vertical.
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(@NonNull View child) {
            // A positive range lets ViewDragHelper count vertical movement when it checks the
            // touch slop, and it scales the settle duration by this range.
            return getHeight();
        }

        @Override
        public void onViewReleased(@NonNull View releasedChild, float xvel, float yvel) {
            if (releasedChild == contentView) {
                final int top = releasedChild.getTop();
                // Only distance decides and the release velocity is ignored: with capturedTop 0
                // and threshold 150, a release at top 160 slides off, while one at 140 settles
                // back.
                if (top - capturedTop >= dismissThreshold) {
                    // top - initTop = capturedTop -initTop + offsetY
                    // offsetY = top - capturedTop
                    dragHelper.smoothSlideViewTo(contentView, capturedLeft, contentView.getHeight());
                    if (null != callback) {
                        // The listener is told as soon as the slide-off animation starts, not when
                        // it finishes.
                        callback.onSlideOff();
                    }
                } else {
                    dragHelper.settleCapturedViewAt(capturedLeft, capturedTop);
                }

                // Redraw so computeScroll runs and drives the settle animation that was just
                // started.
                invalidate();
            }
        }
    };

    public interface Callback {
        void onSlideOff();
    }

    protected Callback callback;

    public SlidingOffLayout(@NonNull Context context) {
        this(context, null);
    }

    public SlidingOffLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingOffLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // When no factor attribute is set in XML, or attrs is null, the factor falls back to
        // DEFAULT_FACTOR.
        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SlidingOffLayout);
        if (ta != null) {
            factor = ta.getFloat(R.styleable.SlidingOffLayout_factor, DEFAULT_FACTOR);
            ta.recycle();
        }
        enabled = true;
        final ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        // Sensitivity 1.0 uses ViewDragHelper's normal touch slop; this class does its own slop
        // check with touchSlop before capturing.
        dragHelper = ViewDragHelper.create(this, 1.f, dragCallback);
        setWillNotDraw(true);
    }

    /**
     * A view counts as scrollable if it can move in either direction right now, so a list whose
     * content fits on screen is not found.
     */
    private boolean isScrollable(View child) {
        return child.canScrollVertically(-1) || child.canScrollVertically(1);
    }

    // if content is able to scroll upwards
    protected boolean canScrollUp(View v) {
        // ListView goes through ListViewCompat; any other view uses its own canScrollVertically
        // check.
        if (v instanceof ListView) {
            final ListView lv = (ListView) v;
            return ListViewCompat.canScrollList(lv, -1);
        }
        return v.canScrollVertically(-1);
    }

    /**
     * A depth-first search that returns the first scrollable view in pre-order, the root included,
     * or null if none can scroll.
     */
    protected View findScrollableView(View root) {
        if (isScrollable(root)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            final ViewGroup vp = (ViewGroup) root;
            for (int i = 0; i <vp.getChildCount(); i++) {
                View scrollable = findScrollableView(vp.getChildAt(i));
                if (scrollable != null) {
                    return scrollable;
                }
            }
        }
        return null;
    }

    @Override
    public void computeScroll() {
        // Each frame advances the settle by one step, and redraws until ViewDragHelper reports
        // that the view has reached its target.
        if (dragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    /**
     * Clears the per-gesture state; an invalid pointer id makes tryCaptureView refuse every
     * pointer until the next ACTION_DOWN.
     */
    protected void resetTouch() {
        dragState = STATE_IDLE;
        lastTouchY = 0;
        activePointerId = MotionEvent.INVALID_POINTER_ID;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return super.onInterceptTouchEvent(ev);
        }
        final int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // A new gesture drops any state left over from the previous one before the switch
            // records the new down.
            resetTouch();
        }

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                activePointerId = ev.getPointerId(0); // first pointer's id
                break;
            case MotionEvent.ACTION_MOVE:
                // Only the pointer from ACTION_DOWN is checked. dy is measured from the down
                // position because lastTouchY is not updated on move: down at y 100 with slop 24
                // and a move to 130 gives dy 30, which starts the drag.
                for (int i = 0; i < ev.getPointerCount(); i++) {
                    if (ev.getPointerId(i) != activePointerId) {
                        continue;
                    }
                    final float dy = ev.getY(i) - lastTouchY;
                    boolean scrollableViewScrolled = false;
                    if (scrollableView != null) {
                        // If the list is not at its top, the downward move scrolls the list
                        // instead of dragging the content.
                        scrollableViewScrolled = canScrollUp(scrollableView);
                    }
                    // if there is a view scrolled, don't perform drag gesture
                    if (dy > touchSlop && scrollableViewScrolled == false) {
                        dragState = STATE_DRAGGING;
                        dragHelper.captureChildView(contentView, activePointerId);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                resetTouch();
                break;
            default:
                // do nothing
        }

        // ViewDragHelper sees every event so it can track down positions. Returning true only
        // after capture lets children keep the gesture until the drag starts.
        dragHelper.shouldInterceptTouchEvent(ev);
        return dragState == STATE_DRAGGING;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (getChildCount() > 0) {
            // Refreshed on every layout so the content view and the scroll check follow changes in
            // the children.
            contentView = getChildAt(0);
            scrollableView = findScrollableView(this);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // Reached when no child consumed the gesture; recording the pointer here lets
        // tryCaptureView accept it once ViewDragHelper sees it pass the slop.
        if (action == MotionEvent.ACTION_DOWN) {
            resetTouch();
            lastTouchY = event.getY();
            activePointerId = event.getPointerId(0);
        }
        dragHelper.processTouchEvent(event);
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    public void setCallback(Callback c) {
        callback = c;
    }

    public void setCanScrollView(View view){
        canScrollView = view;
    }

    /**
     * When false, both touch methods just defer to FrameLayout, so no new drag can start.
     */
    public void setEnable(boolean enable) {
        enabled = enable;
    }

    public void setFactor(float factor) {
        this.factor = factor;
    }
}
